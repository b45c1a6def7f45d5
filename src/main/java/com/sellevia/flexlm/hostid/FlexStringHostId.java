package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * A generic base class for FLEXID
 */
public abstract class FlexStringHostId extends SimpleHostId {
    public FlexStringHostId(String hostid)
            throws FlexlmException {
        super(hostid);
    }

    protected void initHostId(String hostid)
            throws FlexlmException {
        if (!hostid.startsWith("FLEXID=")) {
            throw new FlexlmException(-504,
                    2030);
        }
        initHostIdValue(hostid.substring(hostid.indexOf("=")+1));
    }

    protected void initHostIdValue(String hostid)
            throws FlexlmException {
        int idx = hostid.indexOf("-");
        if (idx < 0) {
            throw new FlexlmException(-503,
                    2027);
        }
        if (!hostid.substring(0, idx).equals(getValuePrefix())) {
            throw new FlexlmException(-503,
                    2028);
        }
        super.initHostIdValue(hostid.substring(idx+1));
    }

    public String getKeyword() {
        return "FLEXID="+getValuePrefix();
    }

    abstract String getValuePrefix();

    public String toString() {
        return getKeyword()+"-"+getValue();
    }
}
