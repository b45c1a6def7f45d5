package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * A base class for options lines of the form
 * <code>KEYWORD number feature type whom</code>.
 */

public
class NumFeatureTypeWhoLine extends OptionsElement
{
	// Number of licenses
	private int	numLicenses;
	// Which feature
	private String feature;
	// Which type
	private String type;
	// and whom
	private String whom;

	protected
	NumFeatureTypeWhoLine(TokenizedOptionsLine tol) throws FlexlmLicenseElementException
	{
		super(tol);

		if (positionalParameters.size() != 5) {
			super.throwSyntaxException(4077);
		}

		// get the numLicenses
		try {
			numLicenses = Integer.parseInt((String)positionalParameters.elementAt(1));
		} catch (NumberFormatException NFE) {
			super.throwSyntaxException(4078);
		}

		feature = (String)positionalParameters.elementAt(2);

		type = (String)positionalParameters.elementAt(3);
		if (!typeOk(type)) {
			super.throwSyntaxException(4079);
		}

		whom = (String)positionalParameters.elementAt(4);

		isDirty = false;
	}

	public int
	getNLicenses()
	{
		return numLicenses;
	}

	public String
	getFeature()
	{
		return feature;
	}

	public String
	getType()
	{
		return type;
	}

	public String
	getWhom()
	{
		return whom;
	}

	public String
	toString()
	{
		return getNLicenses() + " " + getFeature() + " " +
		getType() + " " + getWhom();
	}
}
