/*
 * Reads an EXCLUDE options line through FeatureTypeWhoLine and prepends EXCLUDE when printing it.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class ExcludeLine extends FeatureTypeWhoLine
{

    public ExcludeLine (TokenizedOptionsLine etol) throws FlexlmLicenseElementException
    {
        super (etol);
    }

    @Override
    public String toString ( )
    {
        return ( "EXCLUDE " + super.toString ( ) );
    }

}
