/*
 * Reads an EXCLUDE_BORROW options line; FeatureTypeWhoLine parses it, and toString only adds the
 * keyword in front.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class ExcludeBorrowLine extends FeatureTypeWhoLine
{

    public ExcludeBorrowLine (TokenizedOptionsLine etol) throws FlexlmLicenseElementException
    {
        super (etol);
    }

    @Override
    public String toString ( )
    {
        return ( "EXCLUDE_BORROW " + super.toString ( ) );
    }
    
}
