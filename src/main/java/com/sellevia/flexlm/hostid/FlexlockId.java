package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
    FLEXLOCK host identifier.
    It matches any other FLEXLOCK identifier and is never the current host.
*/
public class FlexlockId extends HostId
{
/**
    Construct a FLEXlock host identifier.
    @exception  FlexlmException
*/
    public FlexlockId() throws FlexlmException
	{
	this("FLEXLOCK");
	}
/**
    Construct a FLEXlock host identifier.
    @exception  FlexlmException
*/
    public FlexlockId(String hostid_string)  throws FlexlmException
	{
	if (!hostid_string.equalsIgnoreCase("FLEXLOCK"))
	    {
	    throw new FlexlmException(-504, 2025);
	    }
	}
/**
    Create a new FLEXlock host identifier.
    @exception  FlexlmException
*/
    @Override
    public HostId createNew(String value)  throws FlexlmException
	{
	return(new FlexlockId(value));
	}
/**
    Is this the current host? FLEXlock host IDs are never current hosts.
*/
    @Override
    public boolean isCurrentHost()
	{
	return(false);
	}
/**
    Does this id match another?
*/
    @Override
    public boolean matches(HostId other)
	{
	return(other instanceof FlexlockId);
	}
/**
    The host ID value as a string.
*/
    @Override
    public String toString()
	{
	return("FLEXLOCK");
	}
/**
    The keyword.
*/
    @Override
    public String getKeyword()
	{
	return(null);
	}
/**
    The FLEXlm hostid type.
*/
    @Override
    public int getType()
	{
	return(22);
	}
/**
    Crypt code.
*/
    @Override
    public int getCryptCode()
	{
	return(0x1C8C6F21);
	}
/**
    Value -- null
*/
    @Override
    public Object getValue()
	{
	return(null);
	}
/**
    Compare two host IDs. Should only be called internally.
    @param other other hostid value
*/
    @Override
    protected int compareValueTo(Object other)
	{
	return(0);
	}
/**
    Get the current host IDs. Returns null for this type.
*/
    @Override
    public HostId[] getCurrentHostIds()
	{
	return(null);
	}
}

/* end FlexlockId.java */
