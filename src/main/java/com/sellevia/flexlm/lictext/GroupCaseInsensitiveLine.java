/*
 * Parses a two-token options line whose argument is ON or OFF, in any letter case, into a flag.
 * The line is always written back in upper case.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class GroupCaseInsensitiveLine extends OptionsElement {
    private boolean isOn;
    
    public GroupCaseInsensitiveLine(TokenizedOptionsLine line)
        throws FlexlmLicenseElementException
    {
        super(line);
        // Token 0 is the keyword, and exactly one argument must follow it.
        if (positionalParameters.size() != 2) {
            throwSyntaxException(4072);
        }
        
        String token = (String)positionalParameters.elementAt(1);
        if (token.equalsIgnoreCase("on")) {
            isOn = true;
        }
        else if (token.equalsIgnoreCase("off")) {
            isOn = false;
        }
        else {
            // Any argument other than on or off is rejected, so isOn is set only on the two
            // accepted paths.
            throwSyntaxException(4073);
        }
        
        isDirty = false;
    }
    
    
    public boolean isOn() {
        return isOn;
    }
    
    
    public String toString() {
        return "GROUPCASEINSENSITIVE " + (isOn() ? "ON" : "OFF");
    }
}
