package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
   HP hostid types HPV_DISK_SERIAL_NUM and HPV_VSN.
*/
public class HpvDiskSerialId extends HostId implements FlexlmConstants
{
    private long serialNumber;
    public static final String HOSTID_DISK_SN_KEYWORD = "HPV_DISK_SERIAL_NUM";
    public static final String HOSTID_DISK_SN_KEYWORD2 = "HPV_VSN";
/**
    Construct a HPV_DISK_SERIAL_NUM or HPV_VSN host identifier.
    @exception  FlexlmException
*/
    public HpvDiskSerialId() throws FlexlmException
	{
	this(HOSTID_DISK_SN_KEYWORD+"="+"fffffff");
	}
/**
    Construct a HPV_DISK_SERIAL_NUM or HPV_VSN host identifier.
    @param hostid_string    A string describing the host identifier.
    @exception  FlexlmException
*/
    public HpvDiskSerialId(String hostid_string)  throws FlexlmException
	{
	if (hostid_string != null)
	    {
	    hostid_string = hostid_string.trim();
	    if (hostid_string.startsWith(HOSTID_DISK_SN_KEYWORD+"=") ||
		hostid_string.startsWith(HOSTID_DISK_SN_KEYWORD2+"="))
		{
		String serial = hostid_string.substring(hostid_string.indexOf("=") + 1);
		if (serial.length() > 0)
		    {
		    try
			{
			serialNumber = Long.parseLong(serial, 16);
			}
		    catch (NumberFormatException e)
			{
			throw new FlexlmException(-503, 2043);
			}
		    }
		}
	    }
	if ((serialNumber <= 0) || (serialNumber >= 0x100000000L))
	    {
	    throw new FlexlmException(-503, 2044);
	    }
	}
/**
    Create a new HpvDiskSerialId
*/
    @Override
    public HostId createNew(String hostid_string) throws FlexlmException
	{
	return(new HpvDiskSerialId(hostid_string));
	}
/**
    @return false; the host is never the current host
*/
    @Override
    public boolean isCurrentHost()
	{
	return(false);
	}
/**
    @return null; no current host ids
*/
    @Override
    public HostId[] getCurrentHostIds()
	{
	return(null);
	}
/**
    The keyword.
*/
    @Override
    public String getKeyword()
	{
	return(HOSTID_DISK_SN_KEYWORD);
	}
/**
    The FLEXlm hostid type.
*/
    @Override
    public int getType()
	{
	return(145);
	}
/**
    Convert to a string.
*/
    @Override
    public String toString()
	{
	return(getKeyword()+"="+Long.toString(serialNumber, 16));
	}
/**
    Value.
	An Object on which this Host ID is based. The object is a Integer.
*/
    @Override
    public Object getValue()
	{
	return(new Integer((int)serialNumber));
	}
/**
    Compare to another host id. Should only be called internally.
*/
    @Override
    protected int compareValueTo(Object other)
	{
	long otherVal = ((Integer)other).intValue() & 0xFFFFFFFFL;
	long thisVal = ((Integer)getValue()) & 0xFFFFFFFFL;
	if (thisVal < otherVal)
	    {
	    return(-1);
	    }
	if (thisVal > otherVal)
	    {
	    return(1);
	    }
	return(0);
	}
}

/* end HpvDiskSerialId.java */
