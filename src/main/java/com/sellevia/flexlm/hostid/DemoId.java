package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * The DemoId HostId class.
 */
public class DemoId extends HostId {
    public DemoId()
            throws FlexlmException {
        this("DEMO");
    }

    public DemoId(String hostid)
            throws FlexlmException {
        if (!hostid.equalsIgnoreCase("DEMO")) {
            throw new FlexlmException(-504,
                    2007);
        }
    }

    public HostId createNew(String hostid)
            throws FlexlmException {
        return new DemoId(hostid);
    }

    public HostId[] getCurrentHostIds() {
        DemoId[] i_ret = new DemoId[1];
        try {
            i_ret[0] = new DemoId("DEMO");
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
        return "DEMO";
    }

    public String getKeyword() {
        return null;
    }

    public int getType() {
        return 13;
    }

    public int getCryptCode() {
        return 19018842;
    }

    public Object getValue() {
        return null;
    }

    protected int compareValueTo(Object o) {
        return 0;
    }

}
