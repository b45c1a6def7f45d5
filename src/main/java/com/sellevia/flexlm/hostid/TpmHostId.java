/*
 * Host id for "TPM_ID1=<value>". The base class stores any non-empty value, and the constructor
 * here then also requires the value to be four dash-separated groups of five characters. Any text
 * that breaks that layout throws 2131. The characters inside a group are not checked.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

public class TpmHostId extends SimpleHostId implements FlexlmConstants {
    public TpmHostId() throws FlexlmException {
        this("TPM_ID1=xxxxx-xxxxx-xxxxx-xxxxx");
    }
    
    public TpmHostId(String idString) throws FlexlmException {
        super(idString);
        boolean isValidIdString = true;
        // Takes the value again after the base constructor has run, using the same rule: the text
        // after the first '='.
        String value = idString.substring((idString.indexOf("=") + 1));
        // 23 is four groups of five plus three dashes.
        if (value.length() == 23 && value.contains("-")) {
            String[] segments = value.split("-");
            if (segments.length == 4) {
                for (String s : segments) {
                    // Each group is trimmed before its length is checked, so a group padded with
                    // spaces can fail even though the total length is 23.
                    if (s.trim().length() != 5) {
                        isValidIdString = false;
                        break;
                    }
                }
            } else {
                isValidIdString = false;
            }
        } else {
            isValidIdString = false;
        }
        if (!isValidIdString) {
            throw new FlexlmException(-503, 2131);
        }
    }
    
    public String getKeyword() {
        return "TPM_ID1";
    }
    
    public int getType() {
        return 301;
    }
    
    public int getCryptCode() {
        return 0xaabb007c;
    }
}
