/*
 * Builds a shutdown request that holds a user, a host, an optional daemon name, a force flag and a
 * quorum reset string, and records the local machine's InetAddress when constructed. All three
 * constructors start force at false and the quorum string at "noreset", and no setter changes the
 * quorum string afterwards. send has the CommRev revision encode this object and passes the result
 * to Message.sendIt.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ShutdownMessage extends Message implements FlexlmConstants, FlexlmInternalConstants
{
	private String szUser;
	private String szHost;
	private String szDaemon;
	private InetAddress ipAddress;
	private boolean force;
	/**
	 * Set to "noreset" by every constructor and never reassigned here, so getQuorum always returns
	 * that string.
	 */
	private String quorumReset;

	/**
	 * Leaves the daemon null, just as the no-argument constructor does for all three names.
	 */
	public ShutdownMessage( String szUserName, String szHostName )
	{
		szUser = szUserName;
		szHost = szHostName;
		szDaemon = null;
		ipAddress = getIp();
		force = false;
		quorumReset = "noreset";
	}

	public ShutdownMessage()
	{
		szUser = null;
		szHost = null;
		szDaemon = null;
		ipAddress = getIp();
		force = false;
		quorumReset = "noreset";
	}

	/**
	 * The only constructor that fills the daemon name; the others leave it null until setDaemon is
	 * called.
	 */
	public ShutdownMessage( String szUserName, String szHostName, String szDaemonName )
	{
		szUser = szUserName;
		szHost = szHostName;
		szDaemon = szDaemonName;
		ipAddress = getIp();
		force = false;
		quorumReset = "noreset";
	}

	public void send( OutputStream outStream, int seed, CommRev Revision ) throws IOException
	{
		super.sendIt( outStream, Revision.encodeShutdown( this ), Revision, seed );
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
	
	
	public String getQuorum()
	{
		return quorumReset;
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
		ipAddress = ipAddrToUse;
		return getIpAddress();
	}

	/**
	 * getForce
	 *
	 * @return boolean
	 */
	public boolean getForce()
	{
		return force;
	}

	/**
	 * setForce
	 *
	 * @param bForce boolean
	 * @return boolean
	 */
	public boolean setForce( boolean bForce )
	{
		// Returns the stored flag, so the result always equals the argument.
		force = bForce;
		return force;
	}

	/** Returns local InetAddress for this site.*/
	private static InetAddress getIp()
	{
		InetAddress netAddress = null;
		try
		{
			// A resolution failure is swallowed and leaves the address null, which getIpAddress
			// then returns.
			netAddress = InetAddress.getLocalHost();
		}
		catch ( UnknownHostException exc )
		{}
		return ( netAddress );
	}
}
