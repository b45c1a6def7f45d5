package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * A FlexId4 HostId class.
 */
public class FlexId4 extends FlexStringHostId {
    public FlexId4()
            throws FlexlmException {
        this("FLEXID=A-ffffffff");
    }

    public FlexId4(String hostid)
            throws FlexlmException {
        super(hostid);
    }

    public int getType() {
        return 16;
    }

    public int getCryptCode() {
        return 18356564;
    }

    protected String getValuePrefix() {
        return "A";
    }

}
