/*
 * Builds a reread request naming a user, a host and a daemon, and stamps it at construction with
 * the local machine's InetAddress. send has the CommRev revision encode this object and passes the
 * result, with the options, to Message.sendIt. The address is looked up once per object, so a
 * later network change is not seen unless setIpAddress is called.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class RereadMessage extends Message implements FlexlmConstants, FlexlmInternalConstants
{
	private String szUser;
	private String szHost;
	private String szDaemon;
	private InetAddress ipAddress;

	public RereadMessage( String szUserName, String szHostName, String szDaemonName )
	{
		szUser = szUserName;
		szHost = szHostName;
		szDaemon = szDaemonName;
		// The lookup runs in every constructor, so building the message can block while the local
		// host name resolves.
		ipAddress = getIp();
	}

	public RereadMessage()
	{
		szUser = null;
		szHost = null;
		szDaemon = null;
		ipAddress = getIp();
	}

	public void send( OutputStream outStream, int seed, CommRev Revision ) throws IOException
	{
		super.sendIt( outStream, Revision.encodeReread( this ), Revision, seed );
	}

	/**
	 * getUser
	 *
	 * @return String
	 */
	public String getUser()
	{
		return szUser;
	}

	/**
	 * setUser
	 *
	 * @param szUserName String
	 * @return String
	 */
	public String setUser( String szUserName )
	{
		szUser = szUserName;
		return getUser();
	}

	/**
	 * getHost
	 *
	 * @return String
	 */
	public String getHost()
	{
		return szHost;
	}

	/**
	 * setHost
	 *
	 * @param szHostName String
	 * @return String
	 */
	public String setHost( String szHostName )
	{
		szHost = szHostName;
		return getHost();
	}

	/**
	 * getDaemon
	 *
	 * @return String
	 */
	public String getDaemon()
	{
		return szDaemon;
	}

	/**
	 * setDaemon
	 *
	 * @param szDaemonName String
	 * @return String
	 */
	public String setDaemon( String szDaemonName )
	{
		szDaemon = szDaemonName;
		return getDaemon();
	}

	/**
	 * getIpAddress
	 *
	 * @return InetAddress
	 */
	public InetAddress getIpAddress()
	{
		return ipAddress;
	}

	/**
	 * setIpAddress
	 *
	 * @param ipAddrToUse InetAddress
	 * @return InetAddress
	 */
	public InetAddress setIpAddress( InetAddress ipAddrToUse )
	{
		// Replaces the address found at construction; a null argument is stored as is.
		ipAddress = ipAddrToUse;
		return getIpAddress();
	}

	/** Returns InetAddress for this site.*/
	private static InetAddress getIp()
	{
		InetAddress netAddress = null;
		try
		{
			// If the local host name cannot be resolved, the exception is swallowed and null is
			// returned, so getIpAddress may yield null.
			netAddress = InetAddress.getLocalHost();
		}
		catch ( UnknownHostException exc )
		{}
		return ( netAddress );
	}

}
