/*
 * A four-token FeatureTypeWhoLine written back as "INCLUDE_BORROW feature type whom".
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class IncludeBorrowLine extends FeatureTypeWhoLine {

	public IncludeBorrowLine(TokenizedOptionsLine line) 
	throws FlexlmLicenseElementException
	{
		super(line);
	}

	
	public String toString() {
		return "INCLUDE_BORROW " + super.toString(); 
	}
}
