/*
 * Numeric serial-number host id under the keyword "ID", for text such as "ID=123-456". The
 * IntHostId constructor receives the full text, and this class's initHostIdValue turns its input
 * into the number stored in intHostid. The input is also kept as it was given, so toString can
 * reproduce the dashes.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

public class SernumId extends IntHostId implements FlexlmConstants
{

    /**
     * Keeps the text passed to initHostIdValue, dashes included, for toString.
     */
    String idString;
    
    public SernumId() throws FlexlmException
    {
        this("ID=123-456");
    }
    
    public SernumId(String idString) throws FlexlmException
    {
        super(idString);
    }
    
    protected void initHostIdValue(String idString) throws FlexlmException
    {
        this.idString = idString;
        //  remove - and validate
        StringBuffer sb = new StringBuffer();
        // Dashes are dropped wherever they appear and every other character must be a digit, so
        // "123-456" becomes 123456.
        for (int i = 0; i < idString.length(); i++)
        {
            char c = idString.charAt(i);
            if (c != '-')
            {
                if (!Character.isDigit(c))
                {
                    throw new FlexlmException(-503, 2020);
                }
                sb.append(c);
            }
        }
        try
        {
            // Empty or all-dash input leaves sb empty, and new Long("") throws, giving 2041. Digit
            // strings beyond the long range fail the same way.
            intHostid = (new Long(sb.toString())).longValue();
        }
        catch (NumberFormatException ex)
        {
            throw new FlexlmException(-503, 2041);
        }
        //  value must fit in 32 unsigned bits
        if ((intHostid < 0L) || (intHostid >= 0x100000000L))
        {
            throw new FlexlmException(-503, 2042);
        }
    }

    public String getKeyword()
    {
        return "ID";
    }

    public int getType()
    {
        return 18;
    }
    
    public int getCryptCode()
    {
        return 0x5c7b549c;
    }

    protected int getRadix()
    {
        return 10;
    }

    public String toString()
    {
        return getKeyword() + "=" + idString;
    }

}
