/*
 * Holds a user name parsed from "PHY_USER=<name>" and checks it against the user name in the
 * current connection data kept by the HostId base class. The constructor rejects text that lacks
 * the keyword prefix or has an empty value. isCurrentHost compares names without regard to case.
 * getCurrentHostIds wraps the current name in a new instance.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

public class PhyUserId extends HostId implements FlexlmConstants
{
    private String username;

    public PhyUserId() throws FlexlmException
    {
        this("PHY_USER=xxxx");
    }

    public PhyUserId(String idString) throws FlexlmException
    {
        if (!idString.startsWith(getKeyword() + "="))
        {
            throw new FlexlmException(-504, 2082);
        }
        // The name keeps its case here, because the comparison in isCurrentHost ignores case.
        String value = idString.substring(idString.indexOf("=") + 1);
        if (value.length() < 1)
        {
            throw new FlexlmException(-503, 2083);
        }
        username = value;
    }

    public HostId createNew(String idString) throws FlexlmException
    {
        return new PhyUserId(idString);
    }

    public boolean isCurrentHost()
    {
        return username.equalsIgnoreCase(getCurrent());
    }

    public HostId[] getCurrentHostIds()
    {
        HostId[] hostIds = new HostId[1];
        try
        {
            // An empty current user name makes the constructor throw, and this rethrows it as a
            // RuntimeException carrying only the message.
            hostIds[0] = new PhyUserId(getKeyword() + "=" + getCurrent());
        }
        catch (FlexlmException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
        return hostIds;
    }

    public Object getValue()
    {
        return username;
    }

    public String getKeyword()
    {
        return "PHY_USER";
    }

    public int getType()
    {
        return 106;
    }

    private String getCurrent()
    {
        // The name comes from the base class's connection data, not from the running process.
        return super.currentConnectionData().getUsername();
    }
}
