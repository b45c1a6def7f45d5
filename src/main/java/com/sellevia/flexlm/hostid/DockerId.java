package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * The DockerId HostId class.
 */
public class DockerId extends SimpleHostId implements FlexlmConstants {
    public DockerId()
            throws FlexlmException {
        this("CONTAINER_ID=xxxxxxxxxxx");
    }

    public DockerId(String hostid)
            throws FlexlmException {
        super(hostid);
    }

    public String getKeyword() {
        return "CONTAINER_ID";
    }

    public int getType() {
        return 351;
    }

    public int getCryptCode() {
        return -1430585220;
    }
}
