/*
 * Parent of the replies that carry a single int, such as an error code. The decoders store it with
 * setIntData; each subclass provides its own send.
 */
package com.sellevia.flexlm.comm;

public class SimpleMessage extends Message
{
	private int intData;

	/**
	 * getIntData
	 *
	 * @return int
	 */
	public int getIntData()
	{
		return intData;
	}

	/**
	 * setIntData
	 *
	 * @param intDataToUse int
	 */
	public void setIntData( int intDataToUse )
	{
		intData = intDataToUse;
	}
}
