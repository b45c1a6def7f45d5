/*
 * Holds a host id request made of a type code and an offset, both zero until set. send asks the
 * CommRev revision to encode this object and hands the result, with the options, to Message.sendIt
 * for writing.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

public class NeedHostIdMessage extends Message implements FlexlmConstants
{
	private int iType;
	private int iOffset;

	public NeedHostIdMessage()
	{
		iType = 0;
		iOffset= 0;
	}

	/**
	 * Constructor
	 *
	 * @param Type int
	 */
	public NeedHostIdMessage( int Type )
	{
		// Runs the no-argument constructor first so the offset starts at zero before the type is
		// stored.
		this();
		iType = Type;
	}

	public void send( OutputStream outStream, int seed, CommRev Revision ) throws IOException
	{
		super.sendIt( outStream, Revision.encodeNeedHostId( this ), Revision, seed );
	}

	/**
	 * getHostIdType
	 *
	 * @return int
	 */
	public int getHostIdType()
	{
		return iType;
	}

	/**
	 * setHostIdType
	 *
	 * @param Type int
	 * @return int
	 */
	public int setHostIdType( int Type )
	{
		iType = Type;
		return getHostIdType();
	}

	public void setOffset( int Offset )
	{
		iOffset = Offset;
	}

	public int getOffset()
	{
		return iOffset;
	}
}
