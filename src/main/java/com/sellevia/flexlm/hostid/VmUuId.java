package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
 * Used to specify VM UUID host id
 *
 * @see com.sellevia.flexlm.HostId
 */

public class VmUuId extends SimpleHostId implements FlexlmConstants {

    public VmUuId() throws FlexlmException {
        this("VM_UUID=xxxx");
    }

    public VmUuId(String idString) throws FlexlmException {
        super(idString);
    }

    /** 
     *  Returns the keyword for this hostid type
     *
     *  @return "VM_UUID"
     */
    
    public String getKeyword()
    {
        return "VM_UUID";
    }

    /**
     * Returns the type code of this hostid.
     *
     * @return 181
     */    
    
    public int getType()
    {
        return 181;
    }
}
