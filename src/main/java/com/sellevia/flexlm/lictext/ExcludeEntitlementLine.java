/*
 * Reads an EXCLUDE_ENTITLEMENT options line through FeatureTypeWhoLine, which does all the
 * parsing; toString prepends the keyword.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class ExcludeEntitlementLine extends FeatureTypeWhoLine
{

    public ExcludeEntitlementLine (TokenizedOptionsLine etol) throws FlexlmLicenseElementException
    {
        super (etol);
    }

    @Override
    public String toString ( )
    {
        return ( "EXCLUDE_ENTITLEMENT " + super.toString ( ) );
    }

}
