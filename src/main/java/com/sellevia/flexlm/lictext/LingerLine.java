package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * A class corresponding to the LINGER options line. It holds a feature and a
 * number of seconds.
 */

public
class LingerLine extends FeatureNumLine
{
	public
	LingerLine(TokenizedOptionsLine tol) throws FlexlmLicenseElementException
	{
		super(tol);
	}

	public int
	getNSeconds()
	{
		return super.getNumber();
	}

	public String
	toString()
	{
		return "LINGER " + super.toString();
	}
}
