package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * A class corresponding to the MAX_OVERDRAFT options line. It holds a
 * feature and a number of licenses.
 */

public
class MaxOverdraftLine extends FeatureNumLine
{
	public
	MaxOverdraftLine(TokenizedOptionsLine tol) throws FlexlmLicenseElementException
	{
		super(tol);
	}

	public int
	getNLicenses()
	{
		return super.getNumber();
	}

	public String
	toString()
	{
		return "MAX_OVERDRAFT " + super.toString();
	}
}
