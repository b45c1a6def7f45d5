/*
 * Carries a request for license file data: protocol version and revision, user, host, display and
 * vendor, plus a finder type chosen through one of four setter methods. send has the CommRev
 * revision encode this object and passes the result to Message.sendIt.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class SendLicenseFileDataMessage extends Message implements FlexlmConstants, FlexlmInternalConstants
{

	private int commVer;
	private int commRev;
	private String user;
	private String host;
	private String display;
	private String vendor;

	/**
	 * Stays null until one of the setGet methods picks one of the four string constants below; if
	 * several are called, the last call wins.
	 */
	private String finderType;
	private static final String LICENSE_FILE = "license_file";
	private static final String DAEMON_LIST = "dlist";
	private static final String LF_PATH = "lfpath";
	private static final String PATHS = "getpaths";

	/**
	 * Every parameter is stored as given with no checks, and null strings are kept as null.
	 */
	public SendLicenseFileDataMessage( int vers, int rev, String u, String h, String d, String v )
	{
		commVer = vers;
		commRev = rev;
		host = h;
		user = u;
		display = d;
		vendor = v;
	}

	public void setGetDaemonList()
	{
		finderType = DAEMON_LIST;
	}
	public void setGetLicenseFile()
	{
		finderType = LF_PATH;
	}
	public void setGetLicenseFilePaths()
	{
		finderType = PATHS;
	}
	public void setGetFile()
	{
		finderType = LICENSE_FILE;
	}

	public void send( OutputStream outStream, int seed, CommRev Revision ) throws IOException
	{
		super.sendIt( outStream, Revision.encodeSendLicenseFileData( this ), Revision, seed );
	}

	public int getVersion()
	{
		return commVer;
	}

	public int getRevision()
	{
		return commRev;
	}

	public String getUsername()
	{
		return user;
	}

	public String getHost()
	{
		return host;
	}

	public String getDisplay()
	{
		return display;
	}

	public String getVendor()
	{
		return vendor;
	}

	public String getFinderType()
	{
		return finderType;
	}
}
