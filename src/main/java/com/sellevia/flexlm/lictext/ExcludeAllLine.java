/*
 * Reads an EXCLUDEALL options line; TypeWhoLine does all parsing, and this class only adds the
 * keyword when printing.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class ExcludeAllLine extends TypeWhoLine
{

    public ExcludeAllLine (TokenizedOptionsLine etol) throws FlexlmLicenseElementException
    {
        super (etol);
    }

    @Override
    public String toString ( )
    {
        return ( "EXCLUDEALL " + super.toString ( ) );
    }

}
