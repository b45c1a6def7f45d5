/*
 * Leaves all parsing to BasicGroupLine and writes the line back with the "GROUP" keyword in front.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class GroupLine extends BasicGroupLine {

	public GroupLine(TokenizedOptionsLine line) throws FlexlmLicenseElementException
	{
		super(line);
	}
	
	
    public String toString() {
    	return "GROUP " + super.toString();
    }
}
