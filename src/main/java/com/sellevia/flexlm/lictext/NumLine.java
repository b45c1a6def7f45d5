package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * A class corresponding to an options line with only a single number
 * after the keyword.
 */

public
class NumLine extends OptionsElement
{
	private int number;

	protected NumLine(TokenizedOptionsLine tol) throws FlexlmLicenseElementException
	{
		super(tol);

		// accept the keyword and exactly one number for positionalParameters
		if (positionalParameters.size() != 2) {
			super.throwSyntaxException(4080);
		}

		try {
			number = Integer.parseInt((String)positionalParameters.elementAt(1));
		} catch (NumberFormatException NFE) {
			super.throwSyntaxException(4081);
		}

		isDirty = false;
	}

	protected int
	getNumber()
	{
		return number;
	}

	public String
	toString()
	{
		return "" + getNumber();
	}
}
