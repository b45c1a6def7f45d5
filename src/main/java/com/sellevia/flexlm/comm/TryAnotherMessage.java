/*
 * Carries the fields of a try-another reply: a host, a second host, a port, and two byte codes for
 * reason and protocol. Both constructors leave the second host null and both codes at zero. send
 * has the CommRev revision encode this object and passes the result to Message.sendIt.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class TryAnotherMessage extends Message implements FlexlmConstants, FlexlmInternalConstants
{
	private String szHost;
	private String szHost2;
	private int iPort;
	private byte reason;
	private byte protocol;

	public TryAnotherMessage()
	{
		szHost2 = null;
		szHost = null;
		iPort = 0;
		reason = 0;
		protocol = 0;
	}

	/**
	 * Constructor
	 *
	 * @param szHostToSet String
	 * @param iPortToSet int
	 */
	public TryAnotherMessage( String szHostToSet, int iPortToSet )
	{
		// Stores the port unchecked, unlike setPort, so a value outside 0 to 65535 is kept as
		// given here.
		szHost = szHostToSet;
		iPort = iPortToSet;
		reason = 0;
		protocol = 0;
		szHost2 = null;
	}

	public void send( OutputStream outStream, int seed, CommRev Revision ) throws IOException
	{
		super.sendIt( outStream, Revision.encodeTryAnother( this ), Revision, seed );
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
	 * @param newHost String
	 * @return String
	 */
	public String setHost( String newHost )
	{
		szHost = newHost;
		return getHost();
	}

	/**
	 * getHost2
	 *
	 * @return String
	 */
	public String getHost2()
	{
		return szHost2;
	}

	/**
	 * setHost2
	 *
	 * @param newHost2 String
	 * @return String
	 */
	public String setHost2( String newHost2 )
	{
		szHost2 = newHost2;
		return szHost2;
	}

	/**
	 * getPort
	 *
	 * @return int
	 */
	public int getPort()
	{
		return iPort;
	}

	/**
	 * setPort
	 *
	 * @param nPort int
	 * @return int
	 */
	public int setPort( int nPort )
	{
		// Ports outside 0 to 65535 are replaced by 0 instead of being rejected, so setPort(70000)
		// stores and returns 0, while setPort(1700) stores 1700.
		if ( ( nPort > 65535 ) || ( nPort < 0 ) )
			iPort = 0;
		else
			iPort = nPort;
		return getPort();
	}

	/**
	 * getProtocol
	 *
	 * @return byte
	 */
	public byte getProtocol()
	{
		return protocol;
	}

	/**
	 * setProtocol
	 *
	 * @param newProtocol byte
	 * @return byte
	 */
	public byte setProtocol( byte newProtocol )
	{
		protocol = newProtocol;
		return protocol;
	}

	/**
	 * getReason
	 *
	 * @return byte
	 */
	public byte getReason()
	{
		return reason;
	}

	/**
	 * setReason
	 *
	 * @param newReason byte
	 * @return byte
	 */
	public byte setReason( byte newReason )
	{
		reason = newReason;
		return reason;
	}
}
