/*
 * Declares the PHY_FLEXID kind whose value prefix is "11", type 86; PhyFlexStringHostId checks
 * that prefix and parses the text after the dash.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

public class PhyFlexId11 extends PhyFlexStringHostId {

    public PhyFlexId11() throws FlexlmException {
        this("PHY_FLEXID=11-ffffffff");
    }
    
    public PhyFlexId11(String hostidString) throws FlexlmException {
        super(hostidString);
    }

    public int getType()   {
        return 86;
    }
 
    protected String getValuePrefix() {
        return "11";
    }
}
