package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.ConnectionData;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.VendorInfo;

import java.util.StringTokenizer;

/**
   A space-separated list of host ids.
*/
public class HostIdList extends HostId implements FlexlmConstants
{
    private VendorInfo vendorInfo;
    private HostId[] hostIds;
/**
    Parse a string into a list of host ids, given the vendor information
*/
    public HostIdList(String hostidlist_string, VendorInfo vendorInfo)  throws FlexlmException
	{
	this.vendorInfo = vendorInfo;
	String nextHostId;
	StringTokenizer
	    tok = new StringTokenizer(hostidlist_string, " ");

	int count = tok.countTokens();
	hostIds = new HostId[count];
	for (int i = 0; i < count; i++)
	    {
	    nextHostId = tok.nextToken();
	    hostIds[i] = HostId.parseHostId(nextHostId, vendorInfo);
	    }
	}
/**
    Create a new host id consisting of a list of host ids, given the vendor information.
*/
    @Override
    public HostId createNew(String hostidlist_string) throws FlexlmException
	{
	return(new HostIdList(hostidlist_string, vendorInfo));
	}
/**
    Type.
*/
    @Override
    public int getType()
	{
	return(-1);
	}
/**
    Keyword. For this type, returns null.
*/
    @Override
    public String getKeyword()
	{
	return(null);
	}
/**
	The crypt code. Always 0 for a list.
*/
    @Override
    public int getCryptCode() {
        return 0;
    }
/**
    Hand the connection data on to each host id of the list: isCurrentHost asks them.
*/
    @Override
    public void setConnectionData(ConnectionData cd)
	{
	super.setConnectionData(cd);
	for (int i = 0; i < hostIds.length; i++)
	    {
	    hostIds[i].setConnectionData(cd);
	    }
	}
/**
    Is this host id the current host.
*/
    @Override
    public boolean isCurrentHost()
	{
	for (int i = 0; i < hostIds.length; i++)
	    {
	    if (hostIds[i].isCurrentHost())
		{
		return(true);
		}
	    }
	return(false);
	}
/**
    All supported current host ids. 
*/
    @Override
    public HostId[] getCurrentHostIds()
	{
	return(null);
	}
/**
	Value of object for list.
*/
    @Override
    public Object getValue()
	{
	return(hostIds);
	}
/**
    Do two HostIdLists match? This compares the toString() method, which gives a deterministic answer.
*/
    @Override
    public boolean equals(Object other)
	{
	if (other == null)
	    {
	    return(false);
	    }
	return(toString().equals(other.toString()));
	}
/**
    Get the string.
*/
    @Override
    public String toString()
	{
	StringBuffer ret = new StringBuffer();
	ret.append('"');
	for (int i = 0; i < hostIds.length; i++)
	    {
	    if (i > 0)
		{
		ret.append(" ");
		}
	    ret.append(hostIds[i].toString());
	    }
	ret.append('"');
	return(ret.toString());
	}
}

/* end HostIdList.java */
