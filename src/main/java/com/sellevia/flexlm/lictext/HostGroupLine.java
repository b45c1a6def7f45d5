/*
 * Parses through BasicGroupLine exactly as GroupLine does, but writes the line back with the
 * "HOST_GROUP" keyword.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class HostGroupLine extends BasicGroupLine {
	
	public HostGroupLine(TokenizedOptionsLine line) throws FlexlmLicenseElementException
	{
		super(line);
	}
	
	
	public String toString() {
		return "HOST_GROUP " + super.toString();
	}
}
