/*
 * Parses an AUTOMATIC_REREAD options line, which must carry exactly one value, ON or OFF, and
 * keeps that value for getAutomaticRereadValue and toString.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class AutomaticRereadLine extends OptionsElement
{

    private String value;

    protected AutomaticRereadLine ( TokenizedOptionsLine etol ) throws FlexlmLicenseElementException
    {
        super ( etol );

        // Index 0 holds the keyword, so two tokens means one value; any other count is error 4101.
        if ( positionalParameters.size ( ) != 2 )
            super.throwSyntaxException ( 4101 );

        // Matching ignores case but the token is stored as written, so "on" prints back as "on";
        // any other word gives 4102.
        if
                (
                !( positionalParameters.elementAt ( 1 ).toString ( ).equalsIgnoreCase ( "ON" ) )
                        &&
                        !( positionalParameters.elementAt ( 1 ).toString ( ).equalsIgnoreCase ( "OFF" ) )
                )
            super.throwSyntaxException ( 4102 );
        else
            value = ( String ) positionalParameters.elementAt ( 1 );

        this.isDirty = false;
        return;
    }

    @Override
    public String toString()
    {
        return ( "AUTOMATIC_REREAD " + this.getAutomaticRereadValue ( ) );
    }

    public String getAutomaticRereadValue()
    {
        return ( value );
    }

}
