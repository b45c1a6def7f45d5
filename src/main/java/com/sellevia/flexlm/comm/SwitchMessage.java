/*
 * Parent of the messages that carry a log file name. The name given to the constructor is kept
 * here; subclasses that keep their own copy override getLog.
 */
package com.sellevia.flexlm.comm;

public class SwitchMessage extends Message
{
	private String szLog;

	public SwitchMessage( String szLogToUse )
	{
		szLog = szLogToUse;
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
}
