/*
 * Response message whose only state is a private parameter fixed at -237, which getParameter
 * returns.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

public class VdCapacityMessageResp extends Message
implements FlexlmConstants,
  FlexlmInternalConstants
{
    private int VdMaxCapParameter = LM_VD_MAX_CLIENTS_REACHED;

    public int getParameter()
    {
        return VdMaxCapParameter;
    }
}
