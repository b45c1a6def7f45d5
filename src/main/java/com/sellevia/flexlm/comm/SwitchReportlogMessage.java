/*
 * Carries a report log name, stored both in the SwitchMessage parent and in szReportLog. send has
 * the CommRev revision encode this object and passes the result to Message.sendIt.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class SwitchReportlogMessage extends SwitchMessage implements FlexlmConstants, FlexlmInternalConstants
{
	private String szReportLog;

	public SwitchReportlogMessage()
	{
            // Casting null to String selects the String overload of the SwitchMessage constructor.
            super( (String)null );
	    szReportLog = null;
	}

	public SwitchReportlogMessage( String szReportlog )
	{
            super( szReportlog );
	    this.szReportLog = szReportlog;
        }

	public void send( OutputStream outStream, int seed, CommRev Revision ) throws IOException
	{
		super.sendIt( outStream, Revision.encodeSwitchReportlog( this ), Revision, seed );
	}

	public String getLog()
	{
		return szReportLog;
	}

	public String setLog( String szReportlogToUse )
	{
		szReportLog = szReportlogToUse;
		return getLog();
	}
}
