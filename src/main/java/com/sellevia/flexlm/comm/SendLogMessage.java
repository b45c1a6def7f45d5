/*
 * Carries a log string, which is null when the object is built with no argument. send has the
 * CommRev revision encode this object and hands the result to Message.sendIt.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class SendLogMessage extends Message implements FlexlmConstants, FlexlmInternalConstants
{
	private String szLog;

	public SendLogMessage()
	{
		szLog = null;
	}

	public SendLogMessage( String szLogOut )
	{
		szLog = szLogOut;
	}

	public void send( OutputStream outStream, int seed, CommRev Revision ) throws IOException
	{
		super.sendIt( outStream, Revision.encodeSendLog( this ), Revision, seed );
	}

	/**
	 * getLog
	 *
	 * @return String
	 */
	public String getLog()
	{
		return szLog;
	}

	/**
	 * setLog
	 *
	 * @param szLogToSet String
	 * @return String
	 */
	public String setLog( String szLogToSet )
	{
		szLog = szLogToSet;
		// Reads the stored value back through getLog, so the return always equals the argument.
		return getLog();
	}

}
