/*
 * Declares the PHY_FLEXID kind whose value prefix is "9", type 84; PhyFlexStringHostId checks that
 * prefix and parses the text after the dash.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

public class PhyFlexId9 extends PhyFlexStringHostId {

    public PhyFlexId9() throws FlexlmException {
        this("PHY_FLEXID=9-ffffffff");
    }
    
    public PhyFlexId9(String hostidString) throws FlexlmException {
        super(hostidString);
    }

    public int getType()
    {
        return 84;
    }
    protected String getValuePrefix() {
        return "9";
    }

}
