/*
 * Holds the user details for a request: name, node, display and version as byte arrays, plus a
 * license count, flags, a time, a linger interval and a handle. send has the CommRev revision
 * encode this object and passes the result to Message.sendIt. Each setter stores its argument and
 * returns it read back through the matching getter, so a setter and its getter always agree.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class UsernameMessage extends Message implements FlexlmConstants, FlexlmInternalConstants
{
	private byte[] name;
	private byte[] node;
	private byte[] display;
	private byte[] version;
	private int iNumLic;
	private int iFlags;
	/**
	 * lTime and lLingerInterval are long while the other numbers are int, and all of them are
	 * stored unchanged with no range check.
	 */
	private long lTime;
	private long lLingerInterval;
	private int iHandle;

	/**
	 * Sets only the four arrays to null; the numeric fields keep Java's default of zero, so a
	 * message built this way has zero licenses, flags, time, linger and handle until they are set.
	 */
	public UsernameMessage()
	{
		name = null;
		node = null;
		display = null;
		version = null;
	}

	/**
	 * Takes every field in declaration order and stores each value unchanged.
	 */
	public UsernameMessage( byte[] outName, byte[] outNode, byte[] outDisplay,
							byte[] outVer, int lic, int flags, long time, long linger,
							int handle )
	{
		// The arrays are kept by reference, not copied, so changes the caller makes to them
		// afterwards are visible through the getters.
		name = outName;
		node = outNode;
		display = outDisplay;
		version = outVer;
		iNumLic = lic;
		iFlags = flags;
		lTime = time;
		lLingerInterval = linger;
		iHandle = handle;
	}

	public void send( OutputStream outStream, int seed, CommRev Revision ) throws IOException
	{
		super.sendIt( outStream, Revision.encodeUsername( this ), Revision, seed );
	}

	/**
	 * getName
	 *
	 * @return byte[]
	 */
	public byte[] getName()
	{
		return name;
	}

	/**
	 * setName
	 *
	 * @param szUserName byte[]
	 * @return byte[]
	 */
	public byte[] setName( byte[] szUserName )
	{
		name = szUserName;
		return getName();
	}

	/**
	 * getNode
	 *
	 * @return byte[]
	 */
	public byte[] getNode()
	{
		return node;
	}

	/**
	 * setNode
	 *
	 * @param szNodeName byte[]
	 * @return byte[]
	 */
	public byte[] setNode( byte[] szNodeName )
	{
		node = szNodeName;
		return getNode();
	}

	/**
	 * getDisplay
	 *
	 * @return byte[]
	 */
	public byte[] getDisplay()
	{
		return display;
	}

	/**
	 * setDisplay
	 *
	 * @param szDisplayName byte[]
	 * @return byte[]
	 */
	public byte[] setDisplay( byte[] szDisplayName )
	{
		display = szDisplayName;
		return getDisplay();
	}

	/**
	 * getVersion
	 *
	 * @return byte[]
	 */
	public byte[] getVersion()
	{
		return version;
	}

	/**
	 * setVersion
	 *
	 * @param szVersionName byte[]
	 * @return byte[]
	 */
	public byte[] setVersion( byte[] szVersionName )
	{
		version = szVersionName;
		return getVersion();
	}

	/**
	 * getNumLicenses
	 *
	 * @return int
	 */
	public int getNumLicenses()
	{
		return iNumLic;
	}

	/**
	 * setNumLic
	 *
	 * @param nNumLic int
	 * @return int
	 */
	public int setNumLic( int nNumLic )
	{
		// The setter is named setNumLic while the getter is getNumLicenses; both read and write
		// iNumLic.
		iNumLic = nNumLic;
		return getNumLicenses();
	}

	/**
	 * getFlags
	 *
	 * @return int
	 */
	public int getFlags()
	{
		return iFlags;
	}

	/**
	 * setFlags
	 *
	 * @param nFlags int
	 * @return int
	 */
	public int setFlags( int nFlags )
	{
		iFlags = nFlags;
		return getFlags();
	}

	/**
	 * getTime
	 *
	 * @return long
	 */
	public long getTime()
	{
		return lTime;
	}

	/**
	 * setTime
	 *
	 * @param lTimeToSet long
	 * @return long
	 */
	public long setTime( long lTimeToSet )
	{
		lTime = lTimeToSet;
		return getTime();
	}

	/**
	 * getLinger
	 *
	 * @return long
	 */
	public long getLinger()
	{
		return lLingerInterval;
	}

	/**
	 * setLinger
	 *
	 * @param lLingerToSet long
	 * @return long
	 */
	public long setLinger( long lLingerToSet )
	{
		lLingerInterval = lLingerToSet;
		return getLinger();
	}

	/**
	 * getHandle
	 *
	 * @return int
	 */
	public int getHandle()
	{
		return iHandle;
	}

	/**
	 * setHandle
	 *
	 * @param iHandleToSet int
	 * @return int
	 */
	public int setHandle( int iHandleToSet )
	{
		iHandle = iHandleToSet;
		return getHandle();
	}
}
