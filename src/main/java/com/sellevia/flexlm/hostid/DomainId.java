package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * The DomainId HostId class.
 */
public class DomainId extends SimpleHostId implements FlexlmConstants {
    public DomainId()
            throws FlexlmException {
        this("DOMAIN=xxxx");
    }

    public DomainId(String hostid)
            throws FlexlmException {
        super(hostid);
    }

    public String getKeyword() {
        return "DOMAIN";
    }

    public int getType() {
        return 19;
    }

    public int getCryptCode() {
        return 1238783225;
    }
}
