package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * A generic base class for FLEXID
 */
public abstract class FlexIntHostId extends IntHostId {
    public FlexIntHostId(String hostid)
            throws FlexlmException {
        super(hostid);
    }

    protected void initHostId(String hostid)
            throws FlexlmException {
        if (!hostid.startsWith("FLEXID=")) {
            throw new FlexlmException(-504,
                    2029);
        }
        initHostIdValue(hostid.substring(hostid.indexOf("=")+1));
    }

    protected void initHostIdValue(String hostidValue)
            throws FlexlmException {
        int idx = hostidValue.indexOf("-");
        if (idx < 0) {
            throw new FlexlmException(-503,
                    2025);
        }
        if (!hostidValue.substring(0, idx).equals(getValuePrefix())) {
            throw new FlexlmException(-503,
                    2026);
        }
        super.initHostIdValue(hostidValue.substring(idx+1));
    }

    public String getKeyword() {
        return "FLEXID="+getValuePrefix();
    }

    protected int getRadix() {
        return 16;
    }

    abstract String getValuePrefix();

    public String toString() {
        return getKeyword()+"-"+Long.toString(getIntValue() & 0xFFFFFFFFL,
                getRadix());
    }
}
