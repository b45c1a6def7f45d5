/*
 * Holds a user name parsed from "USER=<name>" and checks it against the user name in the current
 * connection data kept by the HostId base class. The constructor rejects text that lacks the
 * keyword prefix or has an empty value. isCurrentHost compares names without regard to case.
 * getCurrentHostIds wraps the current name in a new instance, which goes through the same checks.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

public class UserId extends HostId implements FlexlmConstants
{
    private String username;

    public UserId() throws FlexlmException
    {
        this("USER=xxxx");
    }

    public UserId(String idString) throws FlexlmException
    {
        if (!idString.startsWith(getKeyword() + "="))
        {
            throw new FlexlmException(-504, 2031);
        }
        // The value after the first '=' is stored as written. Case is kept because matching
        // ignores it.
        String value = idString.substring(idString.indexOf("=") + 1);
        if (value.length() < 1)
        {
            throw new FlexlmException(-503, 2032);
        }
        username = value;
    }

    public HostId createNew(String idString) throws FlexlmException
    {
        return new UserId(idString);
    }

    public boolean isCurrentHost()
    {
        // If the connection data gives a null name, equalsIgnoreCase returns false.
        return username.equalsIgnoreCase(getCurrent());
    }

    public HostId[] getCurrentHostIds()
    {
        HostId[] hostIds = new HostId[1];
        try
        {
            // An empty current user name fails the constructor's length check, and that surfaces
            // here as a RuntimeException.
            hostIds[0] = new UserId(getKeyword() + "=" + getCurrent());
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
        return "USER";
    }

    public int getType()
    {
        return 4;
    }

    public int getCryptCode()
    {
        return 0xba1584a2;
    }

    private String getCurrent()
    {
        return super.currentConnectionData().getUsername();
    }
}
