/*
 * Carries a report log name to send. send asks the CommRev revision to encode this object and
 * passes the result, with the options, to Message.sendIt.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class NewReportlogMessage extends SwitchMessage implements FlexlmConstants, FlexlmInternalConstants
{
	private String szReportlog;

	public NewReportlogMessage( String szReportlogToUse )
	{
           // The same string goes to the SwitchMessage parent and to szReportlog; setReportlog
           // later changes only this class's field, not what was handed to the parent.
           super( szReportlogToUse );
	   szReportlog = szReportlogToUse;
        }

	public void send( OutputStream outStream, int seed, CommRev Revision ) throws IOException
	{
		super.sendIt( outStream, Revision.encodeNewReportlog( this ) ,Revision, seed);
	}

	/**
	 * getReportlog
	 *
	 * @return String
	 */
	public String getReportlog()
	{
		return szReportlog;
	}

	/**
	 * setReportlog
	 *
	 * @param szReportlogToUse String
	 * @return String
	 */
	public String setReportlog( String szReportlogToUse )
	{
		szReportlog = szReportlogToUse;
		return getReportlog();
	}
}
