/*
 * A four-token FeatureTypeWhoLine written back as "INCLUDE feature type whom".
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class IncludeLine extends FeatureTypeWhoLine {
	
	public IncludeLine(TokenizedOptionsLine line) 
	throws FlexlmLicenseElementException
	{
		super(line);
	}
	

	public String toString() {
		return "INCLUDE " + super.toString();
	}
}
