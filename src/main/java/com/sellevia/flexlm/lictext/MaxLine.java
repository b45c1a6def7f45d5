package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * A class corresponding to the MAX options line: a number of licenses,
 * a feature, a type and whom it applies to.
 */

public
class MaxLine extends	NumFeatureTypeWhoLine
{
	public
	MaxLine(TokenizedOptionsLine tol) throws FlexlmLicenseElementException
	{
		// check syntax
		super(tol);
	}

	public String
	toString()
	{
		return "MAX " + super.toString();
	}
}
