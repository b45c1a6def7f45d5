/*
 * Fixes the LMB_FLEXID prefix to 10 and the type code to 205, leaving all parsing to
 * LmbFlexStringHostId; the no-argument constructor builds from LMB_FLEXID=10-ffffffff.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

public class LmbFlexId10 extends LmbFlexStringHostId
{
    public LmbFlexId10()
        throws FlexlmException
    {
        this("LMB_FLEXID=10-ffffffff");
    }

    public LmbFlexId10(String value)
        throws FlexlmException
    {
        super(value);
    }

    public int getType()
    {
        return 205;
    }

    protected String getValuePrefix()
    {
        return "10";
    }
}
