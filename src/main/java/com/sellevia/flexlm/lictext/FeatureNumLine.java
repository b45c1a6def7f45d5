/*
 * Base parser for options lines of the form KEYWORD feature n. It needs exactly three tokens (else
 * 4068) and an integer n (else 4069), and accepts zero and negative values. toString gives the
 * feature and number without the keyword, which subclasses such as BorrowLowLine prepend.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class FeatureNumLine extends OptionsElement
{

    private String feature;
    private int number;

    protected FeatureNumLine (TokenizedOptionsLine etol) throws FlexlmLicenseElementException
    {

        super (etol);

        if (positionalParameters.size() != 3)
            super.throwSyntaxException(4068);

        feature = (String) positionalParameters.elementAt(1);

        try {
            number = Integer.parseInt((String)positionalParameters.elementAt(2));
        } catch (NumberFormatException nfe) {
            super.throwSyntaxException(4069);
        }

        this.isDirty = false;

    }

    public String getFeature ( )
    {
        return ( this.feature );
    }

    protected int getNumber ( )
    {
        return ( this.number );
    }

    @Override
    public String toString ( )
    {
    	return ( this.getFeature ( ) + " " + this.getNumber ( ) );
    }

}
