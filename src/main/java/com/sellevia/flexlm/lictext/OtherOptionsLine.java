/*
 * Keeps an options line as plain text with element type 0; OptionsFile uses it for unrecognized or
 * unparsable lines.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class OtherOptionsLine extends OptionsElement
{
	OtherOptionsLine(TokenizedOptionsLine tl) throws 
		FlexlmLicenseElementException
	{
		super(tl);
		this.elementType = 0;
		this.isDirty     = false;
	}

	public String toString()
	{
		return lineText;
	}
}
