/*
 * Holds a license line as plain text, writing its line text back unchanged and always reporting
 * itself authentic without checking anything.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;

public class OtherLine extends LicenseElement implements 
	FlexlmConstants
{
	private String line;

	public OtherLine(TokenizedLicenseLine l)
	{
		line     = l.getLineText();
		rawLineText = l.getRawLineText();
		isDirty     = false;
	}
	public void authenticate()
	{
		return;
	}
	public boolean isAuthentic()
	{
		return true;
	}
	public String toString()
	{
		return line;
	}
}
