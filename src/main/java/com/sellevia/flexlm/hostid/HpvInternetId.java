package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
   HPV_INTERNET.
*/
public class HpvInternetId extends HostId implements FlexlmConstants
{
    private static final int WILDCARD = -1;
    private int[] id;
/**
    Construct an HPV_INTERNET host identifier.
    @exception  FlexlmException
*/
    public HpvInternetId() throws FlexlmException
	{
	this("HPV_INTERNET=1.2.3.4");
	}
/**
    Construct an HPV_INTERNET host identifier.
    @param hostid_string    A string describing the host identifier.
    @exception  FlexlmException
*/
    public HpvInternetId(String hostid_string)  throws FlexlmException
	{
	if (!hostid_string.startsWith(getKeyword()+"="))
	    {
	    throw new FlexlmException(-504, 2049);
	    }
	String hostid = hostid_string.substring(hostid_string.indexOf("=") + 1);
	if (hostid.length() < 1)
	    {
	    throw new FlexlmException(-503, 2050);
	    }
	if (hostid.indexOf(":") != -1) 
	    {
	    id = parseV6AddrString(hostid);
	    }
	else
	    {
	    id = parseOctetString(hostid);
	    }
	}
    @Override
    public HostId createNew(String hostid_string) throws FlexlmException
	{
	return(new HpvInternetId(hostid_string));
	}
	    
/*
	Parse a dotted IPv4 address into 4 octets; "*" is a wildcard.
*/
    private static int[] parseOctetString(String hostid_string) throws FlexlmException
	{
	StringTokenizer tok = new StringTokenizer(hostid_string, ".");
	if (tok.countTokens() != 4)
	    {
	    throw new FlexlmException(-503, 2051);
	    }
	int[] retid = new int[4];
	String nextToken;
	int nextInt;
	for (int i = 0; i < 4; i++)
	    {
	    nextToken = tok.nextToken();
	    if (nextToken.equals("*"))
		{
		retid[i] = WILDCARD;
		}
	    else
		{
		nextInt = WILDCARD;
		try { nextInt = Integer.parseInt(nextToken); }
		catch (NumberFormatException e)
		    {
		    throw new FlexlmException(-503, 2052);
		    }
		if (nextInt < 0 || nextInt > 255)
		    {
		    throw new FlexlmException(-503, 2053);
		    }
		retid[i] = nextInt;
		}
	    }
	return(retid);
	}
/*
	!!! We're returning the IPv6 in a form of 32 4-bit pieces/nibbles.
*/
    private static int[] parseV6AddrString(String hostid_string)  throws FlexlmException
	{
	StringTokenizer tok = new StringTokenizer(hostid_string, ":");
	if (tok.countTokens() < 2 || tok.countTokens() > 8) 
	    {
	    throw new FlexlmException(-503, 2054);
	    }
	String hex = null;
	if (hostid_string.indexOf('.') != -1) 
	    {
	    if (hostid_string.indexOf('*') != -1)  // Handle wildcards
		{
		throw new FlexlmException(-503, 2055);
		}
	    String secondToken = hostid_string.substring(hostid_string.lastIndexOf(':') + 1);
	    return(parseOctetString(secondToken));
	    }
	int nextInt;
	int[] ret = new int[32]; // the hostid-value-array
	if (tok.countTokens() != 8)
	    {
	    String fullIP = hostid_string;
	    if (hostid_string.indexOf("::") == -1)
		{
		throw new FlexlmException(-503, 2056);
		}
	    int count = 0;
	    for (int i = 0; i < hostid_string.length(); i++)
		{
		if (hostid_string.charAt(i) == ':')
		    {
		    count++;
		    }
		}
	    // Add num 0's which is how many empty spots there are
	    int num = (8 - count);
	    StringBuffer temp = new StringBuffer();
	    for (int i = 0; i < num; i++)
		    {
		    temp.append(":0");
		    }
	    // Add in all 0's, + 1 to make up for that :: 
	    fullIP =  new StringBuffer(hostid_string).insert(hostid_string.indexOf("::"),temp).insert(hostid_string.indexOf("::")+1,"0").toString();
	    tok = new StringTokenizer(fullIP, ":"); // Redefine tok
	    if (tok.countTokens() != 8) 
		{
		// Check 8 again, should be fine
		throw new FlexlmException(-503, 2057);
		}
	    }
	String nextToken;
	for (int i = 0; i < 8; i++)
	    {
	    nextToken = tok.nextToken();
	    if (nextToken.equals("*") || nextToken.equals("****"))
		{
		ret[i*4 + 0] = WILDCARD;
		ret[i*4 + 1] = WILDCARD;
		ret[i*4 + 2] = WILDCARD;
		ret[i*4 + 3] = WILDCARD;
		}
	    else
		{
		StringBuffer temp = new StringBuffer(nextToken);
		if (nextToken.length() > 4)
		    {
		    throw new FlexlmException(-503, 2058);
		    }
		while (temp.length() < 4) // add leading zeroes if necessary
		    {
		    temp = temp.insert(0, "0");
		    }
		for (int j = 0; j < 4; j++)
		    {
		    hex = temp.substring(j, j+1);
		    if (hex.equals("*"))
			ret[i*4 + j] = WILDCARD;
		    else 
			{
			nextInt = WILDCARD;
			try { nextInt = Integer.parseInt(hex, 16); }
			catch (NumberFormatException e)
			    {
			    throw new FlexlmException(-503, 2059);
			    }
			if (nextInt < 0 || nextInt > 15)
			    {
			    throw new FlexlmException(-503, 2060);
			    }
			ret[i*4 + j] = nextInt;
			}
		    }
		}
	    }
	return(ret);
	}
/**
	Get the local IP for this host, or null if the local host cannot be resolved.
*/
	protected HpvInternetId getLocalIp()
	{
	InetAddress localInet = null;
	try { localInet = InetAddress.getLocalHost(); }
	catch (UnknownHostException e)
	    {
	    return(null);
	    }
	String localAddress = localInet.getHostAddress();
	HpvInternetId localIp = null;
	try { localIp = new HpvInternetId(getKeyword()+"="+localAddress); }
	catch (FlexlmException e)
	    {
	    throw new RuntimeException("unexpected FlexlmException in HpvInternetId.getLocalIp()");
	    }
	return(localIp);
	}
/**
    Return the current host ID. Gets a host ID for the current host (the host the JVM is on).
*/
    @Override
    public HostId[] getCurrentHostIds()
	{
	HpvInternetId localIp = getLocalIp();
	if (localIp != null)
	    {
	    HpvInternetId[] ret = new HpvInternetId[1];
	    ret[0] = localIp;
	    return(ret);
	    }
	return(null);
	}
/**
    Is this the current host?
*/
    @Override
    public boolean isCurrentHost()
	{
	HpvInternetId localIp = null;
	return (matches(getLocalIp()));
	}
/**
    The keyword.
*/
    @Override
    public String getKeyword()
	{
	return("HPV_INTERNET");
	}
/**
    The FLEXlm hostid type.
*/
    @Override
    public int getType()
	{
	return(143);
	}
/**
    Compare to another host id. Wildcard elements match anything.
*/
	@Override
    public boolean matches(HostId lock)
	{
	    if (lock == null || !(lock instanceof HpvInternetId))
	    {
	    return(false);
	    }
	int[] lockVal = (int[])((HpvInternetId)lock).getValue();
	if ((id.length != lockVal.length))
	    {
	    return(false);
	    }
	for (int i = 0; i < id.length; i++)
	    {
	    if (!(lockVal[i] == WILDCARD) && 
			!(id[i] == WILDCARD) &&
				!(id[i] == lockVal[i]))
		{
		return(false);
		}
	    }
	return(true);
	}
    /**
     * Compare to another host id value. Should only be called internally.
     */
    @Override
    public int compareValueTo(Object other) {
            int[] otherId = (int[]) other;
            if (id.length != otherId.length) {
                    return id.length - otherId.length;
            }
            for (int i = 0; i < id.length; i++) {
                    if (id[i] != otherId[i]) {
                            return (id[i] - otherId[i]);
                    }
            }
            return 0;
    }
/**
	Value.
	The value (int[]) on which this Host ID is based.
*/
    @Override
    public Object getValue()
	{
	return(id);
	}
/**
    Get the string. This returns the keyword HPV_INTERNET and the IP address.
*/
    @Override
    public String toString()
	{
	StringBuffer out = new StringBuffer();
	String separator = ".";
	if (id.length == 32)
	    {
	    separator = ":";
	    }
	if (id.length == 4)
	    {
	    for (int j = 0; j < id.length; j++)
		{
		if (j != 0)
		    {  
		    out.append( separator );
		    }
		if (id[j] == WILDCARD)
		    {
		    out.append("*");
		    }
		else 
		    {
		    out.append( id[j] );
		    }
		}
	    }
	else
	    {
	    for (int j = 0; j < id.length; j++)
		{
		if (j != 0 && (j % 4 == 0))
		    {  
		    out.append(separator);
		    }
		if (id[j] == WILDCARD)
		    {
		    out.append("*");
		    }
		else 
		    {
		    out.append( Integer.toHexString(id[j]) );
		    }
		}
	    }
	return(getKeyword()+"="+(new String(out)));
	}
/* 
	isIP -- return true if an IP address , false otherwise
*/
    public boolean isIP()
	{
	if (isIP4())
	    {
	    return true;
	    }
	if (isIP6())
	    {
	    return true;
	    }
	return false;
	}
/* 
	isIP4 -- return true if an IPv4 address , false otherwise
*/
    public boolean isIP4()
	{
	return checkOctets(4);
	}
/* 
	isIP6 -- return true if an IPv6 address , false otherwise
*/
    public boolean isIP6()
	{
	return checkOctets(32);
	}
/*
	True if the value has the given length and is not all zeros.
*/
    private boolean checkOctets(int num)
	{
	if (id.length != num)
	    {
	    return false;
	    }
	for (int i = 0; i < num; i++)
	    {
	    if (id[i] != 0)
		{
		return true;
		}
	    }
	return false;
	}
}

/* end HpvInternetId.java */
