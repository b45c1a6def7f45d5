/*
 * Base for host ids whose value is one non-empty string taken from "KEYWORD=value". The
 * constructor calls initHostId, which checks the prefix built from the subclass's getKeyword and
 * hands the rest to initHostIdValue; subclasses may override either step. createNew makes a new
 * object of the runtime class and initialises it from the given text. isCurrentHost matches this
 * id against each id from getCurrentHostIds, which wraps getCurrentHostId. getCurrentHostId
 * returns null here, so an id is never current unless a subclass overrides it.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

public abstract class SimpleHostId extends HostId implements FlexlmConstants
{

    private String value;
    
    public SimpleHostId(String idString) throws FlexlmException
    {
        // Runs before subclass field initialisers, so overrides of initHostId and initHostIdValue
        // must not depend on subclass fields.
        initHostId(idString);
    }

    protected void initHostId(String idString) throws FlexlmException
    {
        String keyword = getKeyword();
        if (!idString.startsWith(keyword + "="))
        {
            throw new FlexlmException(-504, 2014);
        }
        // The value is the text after the first '='.
        String value = idString.substring(idString.indexOf("=") + 1);
        initHostIdValue(value);
    }

    protected void initHostIdValue(String value) throws FlexlmException
    {
        if (value == null || value.length() < 1)
        {
            throw new FlexlmException(-503, 2015);
        }
        this.value = value;
    }

    public HostId createNew(String idString) throws FlexlmException
    {
        try
        {
            // Needs a public no-argument constructor. That constructor initialises from its own
            // sample string first, and the next call then replaces that value.
            SimpleHostId newId = (SimpleHostId) this.getClass().newInstance();
            newId.initHostId(idString);
            return newId;
        }
        catch (InstantiationException ex)
        {
            //  should never happen
            throw new RuntimeException(ex.getClass().getName()+": "+ex.getMessage());
        }
        catch (IllegalAccessException ex)
        {
            //  should never happen
            throw new RuntimeException(ex.getClass().getName()+": "+ex.getMessage());
        }
    }

    public boolean isCurrentHost()
    {
        // A null result means no current id, which counts as not current.
        HostId[] hids = getCurrentHostIds();
        if (hids == null)
        {
            return false;
        }
        for (int i = 0; i < hids.length; i++)
        {
            if (matches(hids[i]))
            {
                return true;
            }
        }
        return false;
    }

    public HostId[] getCurrentHostIds()
    {
        try
        {
            HostId hid = getCurrentHostId();
            return(hid == null ? null : new HostId[] { hid });
        }
        catch (FlexlmException ex)
        {
            // A failure to get the current id is treated the same as having none.
            return null;
        }
    }

    protected HostId getCurrentHostId() throws FlexlmException
    {
        //  derived classes override as needed
        return null;
    }

    public Object getValue()
    {
        return value;
    }
}
