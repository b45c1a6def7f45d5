package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * A FlexId7 HostId class.
 */
public class FlexId7 extends FlexStringHostId {
    public FlexId7()
            throws FlexlmException {
        this("FLEXID=10-ffffffff");
    }

    public FlexId7(String hostid)
            throws FlexlmException {
        super(hostid);
    }

    public int getType() {
        return 51;
    }

    public int getCryptCode() {
        return -1430585220;
    }

    protected String getValuePrefix() {
        return "10";
    }

}
