package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
   INTEL 96-bit host identifier, written as six groups of hex digits.
*/
public class Intel96Id extends IntelHostId
{
/**
    Construct a INTEL 96-bit host identifier.
    @exception  FlexlmException
*/
	public Intel96Id() throws FlexlmException
	{
	this("ffff-ffff-ffff-ffff-ffff-ffff");
	}
/**
    Construct a INTEL 96-bit host identifier.
    @exception  FlexlmException
*/
	public Intel96Id(String hostid_string)  throws FlexlmException
	{
	super(hostid_string);
	}

/**
    Number of hex groups.
*/
	@Override
	protected int getGroupCount()
	{
	return(6);
	}
/**
    Get the FLEXlm type.
*/
	@Override
	public int getType()
	{
	return(26);
	}
}

/* end Intel96Id.java */
