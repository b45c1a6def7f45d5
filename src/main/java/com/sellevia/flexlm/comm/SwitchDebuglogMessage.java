/*
 * Carries a debug log name, stored both in the SwitchMessage parent and in szDebugLog. send has
 * the CommRev revision encode this object and passes the result to Message.sendIt.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class SwitchDebuglogMessage extends SwitchMessage implements FlexlmConstants, FlexlmInternalConstants
{
	private String szDebugLog;

	public SwitchDebuglogMessage()
	{
           // The cast picks the String constructor of SwitchMessage when the argument is null.
           super( (String)null );
		szDebugLog = null;
	}

	public SwitchDebuglogMessage( String szDebugLogToUse )
	{
           super( szDebugLogToUse );
	   this.szDebugLog = szDebugLogToUse;
        }

	public void send( OutputStream outStream, int seed, CommRev Revision  ) throws IOException
	{
		super.sendIt( outStream, Revision.encodeSwitchDebuglog( this ) ,Revision, seed);
	}

	public String getLog()
	{
		return szDebugLog;
	}

	public String setLog( String szDebugLogToUse )
	{
		szDebugLog = szDebugLogToUse;
		return getLog();
	}
}
