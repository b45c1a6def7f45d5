/*
 * Reuses TypeWhoLine's parsing unchanged and writes the line back with "INCLUDEALL" in front of
 * the superclass text.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class IncludeAllLine extends TypeWhoLine {
	
    public IncludeAllLine(TokenizedOptionsLine line)
        throws FlexlmLicenseElementException
    {
        super(line);
    }
    
    
    public String toString() {
        return "INCLUDEALL " + super.toString();
    }
}
