/*
 * Carries a byte array of checkout data, which is null by default. send has the CommRev revision
 * encode this object and passes the result to Message.sendIt.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

public class Username2Message extends Message implements FlexlmConstants
{
	private byte[] szCheckoutData;


	public Username2Message()
	{
		szCheckoutData = null;
	}

	public Username2Message( byte[] szCheckoutDataBytes )
	{
		// Keeps the caller's array itself rather than a copy, so later writes to that array change
		// what getCheckoutData returns.
		szCheckoutData = szCheckoutDataBytes;
	}


	public void send( OutputStream outStream, int seed, CommRev Revision ) throws IOException
	{
		super.sendIt( outStream, Revision.encodeUsername2( this ), Revision, seed );
	}

	/**
	 * getCheckoutData
	 *
	 * @return byte[]
	 */
	public byte[] getCheckoutData()
	{
		return szCheckoutData;
	}

	/**
	 * setCheckoutData
	 *
	 * @param szCheckOutDataBytes byte[]
	 * @return byte[]
	 */
	public byte[] setCheckoutData( byte[] szCheckOutDataBytes )
	{
		szCheckoutData = szCheckOutDataBytes;
		return getCheckoutData();
	}
}
