/*
 * Holds a checkout reply: an available count that defaults to zero and a response buffer string
 * that defaults to null. It defines no send method of its own and only carries these two values.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

public class ReplyOkChkoutMessage extends Message implements FlexlmConstants
{
	private String oldMsgRespBuffer;
	private int nCoAvailCount = 0;
    
    public ReplyOkChkoutMessage()
	{
            oldMsgRespBuffer = null;
	}

	public int getnCoAvailCount()
	{
            return nCoAvailCount;
	}

	public void setnCoAvailCount( int nCoAvailCountToUse )
	{
            this.nCoAvailCount = nCoAvailCountToUse;
	}

	public String getOldMsgRespBuf()
	{
            return oldMsgRespBuffer;
	}

	public void setOldMsgRespBuf( String oldMsgRespBufToUse )
	{
            this.oldMsgRespBuffer = oldMsgRespBufToUse;
	}    
}
