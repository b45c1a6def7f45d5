/*
 * Parses ids written as PHY_FLEXID=<prefix>-<value>, with each subclass supplying the required
 * prefix through getValuePrefix. initHostId strips the keyword, and initHostIdValue checks the
 * prefix before passing only the text after the dash to SimpleHostId's value parsing.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

// ids of the form PHY_FLEXID=<prefix>-<value>
public abstract class PhyFlexStringHostId extends SimpleHostId {

    public PhyFlexStringHostId(String hostidString) throws FlexlmException {
        super(hostidString);
    }

    protected void initHostId(String hostidString) throws FlexlmException {
        if (!hostidString.startsWith("PHY_FLEXID=")) {
            throw new FlexlmException(-504, 2065);
        }
        initHostIdValue(hostidString.substring(hostidString.indexOf("=")+1));
    }

    protected void initHostIdValue(String s) throws FlexlmException {
        // The first dash splits: "10-ab-cd" checks prefix "10" and passes "ab-cd" on.
        int dashIdx = s.indexOf("-");
        if (dashIdx< 0) {
            throw new FlexlmException(-503, 2066);
        }
        String prefix = s.substring(0,dashIdx);
        if (!prefix.equals(this.getValuePrefix())) {
            throw new FlexlmException(-503, 2067);
        }
        super.initHostIdValue(s.substring(dashIdx + 1));
    }

    public String getKeyword() {
        return "PHY_FLEXID="+getValuePrefix();
    }

    abstract String getValuePrefix();

    public String toString() {
        // The keyword already holds the prefix, so this prints "PHY_FLEXID=10-" followed by the
        // value.
        return getKeyword() + '-' + getValue();
    }
}
