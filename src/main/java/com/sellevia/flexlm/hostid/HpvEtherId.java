package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
   HPV_ETHER
*/
public class HpvEtherId extends HostId implements FlexlmConstants
{
    private String ethernetAddress;
    private byte[] ethernetBytes;
/**
    Construct a HPV_ETHER host identifier.
    @exception  FlexlmException
*/
    public HpvEtherId() throws FlexlmException
	{
	this("HPV_ETHER=000000000000");
	}
/**
    Construct a HPV_ETHER host identifier.
    @param hostid_string    A string describing the host identifier.
    @exception  FlexlmException
*/
    public HpvEtherId(String hostid_string)  throws FlexlmException
	{
	if ((hostid_string == null) || !hostid_string.startsWith(getKeyword()+"="))
	    {
	    throw new FlexlmException(-503, 2046);
	    }
	String etherAddress = hostid_string.substring(hostid_string.indexOf("=") + 1).trim();
	if (etherAddress.length() != 12 || !isHex(etherAddress))
	    {
	    throw new FlexlmException(-503, 2045);
	    }
	this.ethernetAddress = etherAddress;
	this.ethernetBytes = getEtherBytes(etherAddress);
	}
/**
	Create a new HPV_ETHER host identifier.
	@param hostid_string    A string describing the host identifier.
	@exception  FlexlmException
*/
	@Override
    public HostId createNew(String hostid_string) throws FlexlmException
	{
	return(new HpvEtherId(hostid_string));
	}
/**
    Is this the current host?
*/
    @Override
    public boolean isCurrentHost()
	{
	return(false);
	}
/**
    null -- no matching hostids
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
	return("HPV_ETHER");
	}
/**
    The FLEXlm hostid type.
*/
    @Override
    public int getType()
	{
	return(141);
	}
/**
    The host ID value as a string.
*/
    @Override
    public String toString()
	{
	return(getKeyword()+"="+ethernetAddress);
	}
/**
    Value.
	An Object on which this Host ID is based. The object is a byte array.
*/
    @Override
    public Object getValue()
	{
	return(ethernetBytes);
	}
/**
    Convert a 12-digit hex ethernet address into six bytes.
*/
    private byte[] getEtherBytes(String e)
	{
	byte[] ret = new byte[6];
	for (int i = 0; i < 6; i++)
	    {
	    ret[i] = (byte)Integer.parseInt(e.substring(2*i, 2*i+2), 16);
	    }
	return(ret);
	}
/**
    Compare to another host id value. Should only be called internally.
*/
    @Override
    protected int compareValueTo(Object other)
	{
	byte[] thisVal = (byte[])getValue();
	byte[] otherVal = (byte[])other;
	for (int i = 0; i < 6; i++)
	    {
	    if (thisVal[i] != otherVal[i])
		{
				//we return byte difference in positive range as if it was an integer
		return((thisVal[i] & 0xff) - (otherVal[i] & 0xff));
		}
	    }
	return(0); // They are the same value
	}
}

/* end HpvEtherId.java */
