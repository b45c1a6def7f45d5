package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
   INTEL 64-bit host identifier, written as four groups of hex digits.
*/
public class Intel64Id extends IntelHostId
{
/**
    Construct a INTEL 64-bit host identifier.
    @exception  FlexlmException
*/
	public Intel64Id() throws FlexlmException
	{
	this("ffff-ffff-ffff-ffff");
	}
/**
    Construct a INTEL 64-bit host identifier.
    @exception  FlexlmException
*/
	public Intel64Id(String hostid_string)  throws FlexlmException
	{
	super(hostid_string);
	}
/**
    Number of hex groups.
*/
	@Override
	protected int getGroupCount()
	{
	return(4);
	}
/**
    Get the FLEXlm type.
*/
	@Override
	public int getType()
	{
	return(25);
	}
}
/* end Intel64Id.java */
