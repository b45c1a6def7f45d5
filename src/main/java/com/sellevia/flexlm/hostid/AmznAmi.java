package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * The AmznAmi HostId class.
 */
public class AmznAmi extends SimpleHostId implements FlexlmConstants {
    public AmznAmi()
            throws FlexlmException {
        this("AMZN_AMI=ami-xxxx");
    }

    public AmznAmi(String hostid)
            throws FlexlmException {
        super(hostid);
    }

    public String getKeyword() {
        return "AMZN_AMI";
    }

    public int getType() {
        return 502;
    }

    public int getCryptCode() {
        return -1430585220;
    }
}
