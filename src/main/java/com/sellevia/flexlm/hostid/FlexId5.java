package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * A FlexId5 HostId class
 */
public class FlexId5 extends IntHostId implements FlexlmConstants {
    public FlexId5()
            throws FlexlmException {
        this("SENTINEL_KEY=ffffffff");
    }

    public FlexId5(String hostid)
            throws FlexlmException {
        super(hostid);
    }

    public String getKeyword() {
        return "SENTINEL_KEY";
    }

    public int getType()
    {
        return 17;
    }

    public int getCryptCode() {
        return 101982385;
    }

    protected int getRadix() {
        return 16;
    }

}
