package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

public class VmwUuId extends SimpleHostId implements FlexlmConstants {
    /**
     * Default constructor for this class.
     * 
     * @exception FlexlmException
     *                Thrown when the string is invalid
     */
    public VmwUuId() throws FlexlmException {
        this("VMW_UUID=xxxx");
    }

    /**
     * Constructor for this class.
     * 
     * @param s String representing the VmwUuId in its encoded form
     * @exception FlexlmException
     *                Thrown when the string is invalid
     */
    public VmwUuId(String s) throws FlexlmException {
        super(s);
    }

    /**
     * Compare keywords that are used to identify the HostId type
     * 
     * @return String keyword that will indicate that a HostId is of this type
     */
    public String getKeyword() {
        return "VMW_UUID";
    }

    /**
     * This method returns the type that identifies this HostId.
     * 
     * @return int the type
     */
    public int getType() {
        return 124;
    }
}
