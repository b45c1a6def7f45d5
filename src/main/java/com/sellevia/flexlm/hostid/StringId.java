/*
 * Free-form string host id under the keyword ID_STRING that also accepts the alias "IDS=". The
 * alias is rewritten to ID_STRING before the base class checks the prefix. The stored text keeps
 * its case, but getValue returns it in lower case, so anything that compares through getValue
 * ignores case.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

public class StringId extends SimpleHostId implements FlexlmConstants
{

    public StringId() throws FlexlmException
    {
        this("ID_STRING=xxxx");
    }
    
    public StringId(String idString) throws FlexlmException
    {
        super(idString);
    }
    
    protected void initHostId(String idString) throws FlexlmException
    {
        //  provide for IDS as an alias for ID_STRING
        if (idString.startsWith("IDS="))
        {
            // For example, "IDS=abc" becomes "ID_STRING=abc" before the base-class check.
            idString = "ID_STRING=" + idString.substring("IDS=".length());
        }
        super.initHostId(idString);
    }

    public String getKeyword()
    {
        return "ID_STRING";
    }

    public int getType()
    {
        return 9;
    }
    
    public int getCryptCode()
    {
        return 0xaabb007c;
    }

    public Object getValue()
    {
        String stringid = (String) super.getValue();
        // toLowerCase uses the default locale, so the result can depend on the platform's locale
        // settings.
        return stringid.toLowerCase();
    }
}
