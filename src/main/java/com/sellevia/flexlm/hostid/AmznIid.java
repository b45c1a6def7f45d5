package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * The AmznIid HostId class.
 */
public class AmznIid extends SimpleHostId implements FlexlmConstants {
    public AmznIid()
            throws FlexlmException {
        this("AMZN_IID=i-xxxx");
    }

    public AmznIid(String hostid)
            throws FlexlmException {
        super(hostid);
    }

    public String getKeyword() {
        return "AMZN_IID";
    }

    public int getType() {
        return 503;
    }

    public int getCryptCode() {
        return -1430585220;
    }
}
