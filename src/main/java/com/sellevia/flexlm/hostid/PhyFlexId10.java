/*
 * Declares the PHY_FLEXID kind whose value prefix is "10", type 85; PhyFlexStringHostId checks
 * that prefix and parses the text after the dash.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

public class PhyFlexId10 extends PhyFlexStringHostId {

    public PhyFlexId10() throws FlexlmException {
        this("PHY_FLEXID=10-ffffffff");
    }
    
    public PhyFlexId10(String hostidString) throws FlexlmException {
        super(hostidString);
    }

    public int getType()   {
        return 85;
    }

    protected String getValuePrefix() {
        return "10";
    }

}
