package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * The AnyId HostId class.
 */
public class AnyId extends HostId {
    public AnyId()
            throws FlexlmException {
        this("ANY");
    }

    public AnyId(String hostid)
            throws FlexlmException {
        if (!hostid.equalsIgnoreCase("ANY")) {
            throw new FlexlmException(-504,
                    2007);
        }
    }

    public HostId createNew(String hostid)
            throws FlexlmException {
        return new AnyId(hostid);
    }

    public HostId[] getCurrentHostIds() {
        AnyId[] i_ret = new AnyId[1];
        try {
            i_ret[0] = new AnyId("ANY");
        }
        catch (FlexlmException e) {
            // Should never happen.
        }
        return i_ret;
    }

    public boolean isCurrentHost() {
        return true;
    }

    public boolean matches(HostId hostid) {
        return true;
    }

    public String toString() {
        return "ANY";
    }

    public String getKeyword() {
        return null;
    }

    public int getType() {
        return 3;
    }

    public int getCryptCode() {
        return -1422454830;
    }

    public Object getValue() {
        return null;
    }
}
