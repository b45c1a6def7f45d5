/*
 * Host-name id for "VMW_HOSTNAME=<name>", stored in lower case. isCurrentHost first compares the
 * stored name as text with the host name from the current connection data. If they differ, it
 * resolves both names and compares the addresses, and a name that cannot be resolved counts as not
 * current. getCurrentHostIds wraps the connection's host name in a new instance, which lowercases
 * it too.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class VmwHostnameId extends HostId implements FlexlmConstants
{
    private String hostname;

    public VmwHostnameId() throws FlexlmException
    {
        this("VMW_HOSTNAME=host.foo.com");
    }

    public VmwHostnameId(String idString) throws FlexlmException
    {
        if (!idString.startsWith(getKeyword() + "="))
        {
            throw new FlexlmException(-504, 2086);
        }
        String value = idString.substring(idString.indexOf("=") + 1);
        if (value.length() < 1)
        {
            throw new FlexlmException(-503, 2087);
        }
        // Only the stored name is lowercased here; the name from getCurrent is not. A connection
        // name in capitals therefore fails the text test in isCurrentHost and falls through to
        // address resolution.
        hostname = value.toLowerCase();
    }

    public HostId createNew(String idString) throws FlexlmException
    {
        return new VmwHostnameId(idString);
    }

    public boolean isCurrentHost()
    {
        boolean isCurrent = false;
        String current = getCurrent();

        if (hostname.equals(current))
        {
            isCurrent = true;
        }
        else
        {
            try
            {
                // Each call can make two blocking name lookups. InetAddress.equals compares only
                // the addresses, so two names for one address count as the same host.
                InetAddress nameAddress = InetAddress.getByName(hostname);
                InetAddress currentAddress = InetAddress.getByName(current);
                if (nameAddress.equals(currentAddress))
                {
                    isCurrent = true;
                }
            }
            catch (UnknownHostException ex) 
            {
                // not resolvable, so not the current host
            }
        }

        return isCurrent;
    }

    public HostId[] getCurrentHostIds()
    {
        HostId[] hostIds = new HostId[1];
        try
        {
            // An empty host name in the connection data makes the constructor throw, and this
            // rethrows it as a RuntimeException.
            hostIds[0] = new VmwHostnameId(getKeyword() + "=" + getCurrent());
        }
        catch (FlexlmException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
        return hostIds;
    }

    public String getKeyword()
    {
        return "VMW_HOSTNAME";
    }

    public int getType()
    {
        return 122;
    }

    public Object getValue()
    {
        return hostname;
    }

    /**
     * Protected so a subclass can supply the host name from somewhere other than the connection
     * data.
     */
    protected String getCurrent()
    {
        return super.currentConnectionData().getHostname();
    }
}
