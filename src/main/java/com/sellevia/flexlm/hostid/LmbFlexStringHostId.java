/*
 * Checks an LMB_FLEXID= string whose value starts with the subclass's getValuePrefix and a dash,
 * then hands the rest to SimpleHostId.initHostIdValue.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

public abstract class LmbFlexStringHostId extends SimpleHostId
{
    public LmbFlexStringHostId(String stringId)
        throws FlexlmException
    {
        super(stringId);
    }

    protected void initHostId(String string) throws FlexlmException
    {
        if (!string.startsWith("LMB_FLEXID=")) {
            throw new FlexlmException(-504, 2128);
        }

        initHostIdValue(string.substring(string.indexOf("=") + 1));
    }

    protected void initHostIdValue(String val) throws FlexlmException
    {
        // Example: for 9-ffffffff the first dash is at index 1, the prefix 9 must equal
        // getValuePrefix, and ffffffff is passed on.
        int firstDash = val.indexOf("-");
        if (firstDash < 0) {
            throw new FlexlmException(-503, 2129);
        }
        if (!val.substring(0, firstDash).equals(getValuePrefix())) {
            throw new FlexlmException(-503, 2130);
        }
        super.initHostIdValue(val.substring(firstDash + 1));
    }

    public String getKeyword()
    {
        // The keyword includes the = and the prefix, so toString prints LMB_FLEXID=9- followed by
        // the value.
        return "LMB_FLEXID=" + getValuePrefix();
    }

    abstract String getValuePrefix();

    public String toString()
    {
        return getKeyword() + "-" + getValue();
    }
}
