/*
 * A four-token FeatureTypeWhoLine, written back as "INCLUDE_ENTITLEMENT feature type whom".
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class IncludeEntitlementLine extends FeatureTypeWhoLine {
	
	public IncludeEntitlementLine(TokenizedOptionsLine line) 
	throws FlexlmLicenseElementException
	{
		super(line);
	}
	

	public String toString() {
		return "INCLUDE_ENTITLEMENT " + super.toString();
	}
}
