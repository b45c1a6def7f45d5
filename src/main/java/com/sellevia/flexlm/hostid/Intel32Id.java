package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
   INTEL 32-bit host identifier, written as two groups of hex digits.
*/
public class Intel32Id extends IntelHostId
{
/**
    Construct a INTEL 32-bit host identifier.
    @exception  FlexlmException
*/
	public Intel32Id() throws FlexlmException
	{
	this("ffff-ffff");
	}
/**
    Construct a INTEL 32-bit host identifier.
    @exception  FlexlmException
*/
	public Intel32Id(String hostid_string)  throws FlexlmException
	{
	super(hostid_string);
	}
/**
    Number of hex groups.
*/
	@Override
	protected int getGroupCount()
	{
	return(2);
	}
/**
    Get the FLEXlm type.
*/
	@Override
	public int getType()
	{
	return(24);
	}
}
/* end Intel32Id.java */
