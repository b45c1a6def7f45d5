package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * The CompositeId HostId class.
 */
public class CompositeId extends SimpleHostId implements FlexlmConstants {
    public CompositeId()
            throws FlexlmException {
        this("COMPOSITE=xxxx");
    }

    public CompositeId(String hostid)
            throws FlexlmException {
        super(hostid);
    }

    public String getKeyword() {
        return "COMPOSITE";
    }

    public int getType() {
        return 31;
    }

    public int getCryptCode() {
        return 596128796;
    }
}
