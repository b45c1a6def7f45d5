/*
 * Reads a BORROW_LOWWATER options line; FeatureNumLine checks and parses the feature name and
 * integer, and this class names the integer and adds the keyword when printing.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

// BORROW_LOWWATER lines are of the form:
//
// BORROW_LOWWATER feature n

public class BorrowLowLine extends FeatureNumLine
{

    public BorrowLowLine ( TokenizedOptionsLine etol ) throws FlexlmLicenseElementException
    {
        super ( etol );
    }

    public int getNLicenses()
    {
        return ( super.getNumber ( ) );
    }

    @Override
    public String toString()
    {
        return ( "BORROW_LOWWATER " + super.toString ( ) );
    }

}
