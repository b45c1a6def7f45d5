package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * A FlexId8 HostId class
 */
public class FlexId8 extends FlexStringHostId {
    public FlexId8()
            throws FlexlmException {
        this("FLEXID=11-ffffffff");
    }

    public FlexId8(String hostid)
            throws FlexlmException {
        super(hostid);
    }

    public int getType() {
        return 52;
    }

    public int getCryptCode() {
        return -1430585220;
    }

    protected String getValuePrefix() {
        return "11";
    }

}
