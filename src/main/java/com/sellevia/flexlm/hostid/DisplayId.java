package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * The DisplayId HostId class.
 */
public class DisplayId extends SimpleHostId implements FlexlmConstants {
    public DisplayId()
            throws FlexlmException {
        this("DISPLAY=xxxx");
    }

    public DisplayId(String hostid)
            throws FlexlmException {
        super(hostid);
    }

    public String getKeyword() {
        return "DISPLAY";
    }

    public int getType() {
        return 5;
    }

    public int getCryptCode() {
        return -1417329716;
    }
}
