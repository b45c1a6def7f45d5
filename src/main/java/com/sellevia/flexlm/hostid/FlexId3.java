package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * A FlexId3 HostId class
 */
public class FlexId3 extends FlexStringHostId {
    public FlexId3()
            throws FlexlmException {
        this("FLEXID=9-ffffffff");
    }

    public FlexId3(String hostid)
            throws FlexlmException {
        super(hostid);
    }

    public int getType() {
        return 15;
    }

    public int getCryptCode() {
        return 699101796;
    }

    protected String getValuePrefix() {
        return "9";
    }

}
