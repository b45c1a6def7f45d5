/*
 * Fixes the LMB_FLEXID prefix to 9 and the type code to 204, leaving all parsing to
 * LmbFlexStringHostId; the no-argument constructor builds from LMB_FLEXID=9-ffffffff.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

public class LmbFlexId9 extends LmbFlexStringHostId
{
    public LmbFlexId9()
        throws FlexlmException
    {
        this("LMB_FLEXID=9-ffffffff");
    }

    public LmbFlexId9(String value)
        throws FlexlmException
    {
        super(value);
    }

    public int getType()
    {
        return 204;
    }

    protected String getValuePrefix()
    {
        return "9";
    }
}
