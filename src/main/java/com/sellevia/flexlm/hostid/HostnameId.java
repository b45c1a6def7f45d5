package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
	Hostname. "HOSTNAME=name".
*/
public class HostnameId extends HostId implements FlexlmConstants
{
    private String hostname;
/**
    Construct a Hostname host identifier.
    @exception  FlexlmException
*/
    public HostnameId() throws FlexlmException
	{
	this("HOSTNAME=host.foo.com");
	}
/**
    Construct a hostname host identifier.
    @param hostid_string    A string describing the host identifier.
    @exception  FlexlmException
*/
    public HostnameId(String hostid_string)  throws FlexlmException
	{
	if (!hostid_string.startsWith(getKeyword()+"="))
	    {
	    throw new FlexlmException(-504, 2008);
	    }
	String hostid = hostid_string.substring(hostid_string.indexOf("=") + 1);
	if (hostid.length() < 1)
	    {
	    throw new FlexlmException(-503, 2009);
	    }
	hostname = hostid.toLowerCase();
	}
/**
    Create a new hostname.
    @param hostname A string describing the host identifier, for example "HOSTNAME=host.foo.com"
    @exception  FlexlmException
*/
    @Override
    public HostId createNew(String hostname) throws FlexlmException
	{
	return(new HostnameId(hostname));
	}
/**
    Is this the current host?
    @return true if the given hostid is this host
*/
    @Override
    public boolean isCurrentHost()
	{
	boolean ret = false;
	String hn = getCurrent();
	if (hostname.equals(hn))
	    {
	    ret = true;
	    }
	else
	    {
	    try 
		{
		ret = InetAddress.getByName(hostname).equals(InetAddress.getByName(hn));
		}
	    catch (UnknownHostException e)
		{
		// an unresolvable name is not this host
		}
	    }
	return(ret);
	}
/**
    Return the current host ID. Gets the host ID for the current host (the host the JVM is on).
*/
    @Override
    public HostId[] getCurrentHostIds()
	{
	HostId[] ret = new HostId[1];
	try 
	    {
	    ret[0] = new HostnameId(getKeyword()+"="+getCurrent());
	    }
	catch (FlexlmException e)
	    {
	    throw new RuntimeException(e.getMessage());
	    }
	return(ret);
	}
/**
    The keyword.
*/
    @Override
    public String getKeyword()
	{
	return("HOSTNAME");
	}
/**
    The FLEXlm hostid type.
*/
    @Override
    public int getType()
	{
	return(6);
	}
/**
    Value.
	An Object on which this Host ID is based. The object is a String.
*/
    @Override
    public Object getValue()
	{
	return(hostname);
	}
/**
    Crypt code.
*/
    @Override
    public int getCryptCode()
	{
	 return(0xBADAEF01);
	}
/**
    Get the hostname from the parent class. Allows for testing.
*/
    protected String getCurrent()
	{
	return(super.currentConnectionData().getHostname());
	}
}

/* end HostnameId.java */
