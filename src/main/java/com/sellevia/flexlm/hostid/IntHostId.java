package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
   Base for host ids whose value is a 32-bit integer.
*/
public abstract class IntHostId extends SimpleHostId
{
	protected long intHostid;

/**
    Base for IntHostIds.
*/
    public IntHostId(String hostid_string)  throws FlexlmException
	{
	super(hostid_string);
	}
/**
    Init value from string.
*/
    @Override
	protected void initHostIdValue(String hostid_string)  throws FlexlmException
	{
	if (hostid_string == null)
	    {
	    throw new FlexlmException(-503, 2016);
	    }
	int radix = getRadix();
	hostid_string = hostid_string.trim();
	if (radix == 16 &&
	    (hostid_string.startsWith("0x") || hostid_string.startsWith("0X")))
	    {
	    hostid_string = hostid_string.substring(2);
	    }
	try 
	    {
	    intHostid = Long.parseLong(hostid_string, getRadix());
	    }
	catch (NumberFormatException e)
	    {
	    throw new FlexlmException(-503, 2018);
	    }
	if (intHostid <= 0 || intHostid >= 0x100000000L)
	    {
	    throw new FlexlmException(-503, 2017);
	    }
	}
/**
    Get the radix (16 or 10) for this type.
*/
    protected abstract int getRadix();
/**
	The host ID value as a string. Overrides the method in the HostId class.
*/
    @Override
    public String toString()
	{
	String keyword = getKeyword();
	String ret = "";
	if (keyword != null)
	    {
	    ret = keyword + "=";
	    }
	return(ret + Long.toString(intHostid, getRadix()));
	}
/** 
    Value.
	An Object on which this Host ID is based.
	The object is an Integer holding the low 32 bits of the value.
*/
    @Override
    public Object getValue()
	{
	return(new Integer((int)intHostid));
	}
/**
    Get int value. Should only be called internally.
*/
    protected int getIntValue()
	{
	return((int)intHostid);
	}
/**
    Compare to another host id value. Should only be called internally.
*/
    @Override
    protected int compareValueTo(Object other)
	{
	int otherVal = ((Integer)other).intValue();
	long cmp = (long)getIntValue() - otherVal;
	if (cmp < 0)
	    {
	    return(-1);
	    }
	else if (cmp > 0)
	    {
	    return(1);
	    }
	return(0);
	}
}

/* end IntHostId.java */
