/*
 * Declares the PHY_DISPLAY host id kind with type 102, leaving parsing, matching and values to
 * SimpleHostId, whose constructor receives the whole keyword=value string.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * an xhost (x display) based hostid.
 * 
 *
 */
public class PhyDisplayId extends SimpleHostId implements FlexlmConstants {

    public PhyDisplayId() throws FlexlmException {
        this("PHY_DISPLAY=xxxx");
    }
    
    public PhyDisplayId(String hostidString) throws FlexlmException {
        super(hostidString);
    }

    public String getKeyword() {
        return "PHY_DISPLAY";
    }

    public int getType() {
        return 102;
    }
}
