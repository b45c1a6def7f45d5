/*
 * Converts between DUP_GROUP text and an integer mask. Letters U, H, D and V set bits 1, 2, 4 and
 * 8, SITE maps to 0 and NONE to LM_DUP_NONE. Null or text without those letters maps to
 * LM_DUP_NOT_SPECIFIED. toString turns a mask back into text.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;

public class DupGroup implements com.sellevia.flexlm.FlexlmConstants
{

    private int duplicateGroup;

    public DupGroup ( int dupMask )
    {
        super ( );
        // An int of 0 is stored as LM_DUP_NOT_SPECIFIED, while the string SITE stores 0, so SITE
        // survives only the String constructor.
        if ( dupMask == 0 )
            this.duplicateGroup = LM_DUP_NOT_SPECIFIED;
        else
            this.duplicateGroup = dupMask;
        return;
    }

    public DupGroup ( String dupGroupString )
    {
        super ( );
        this.duplicateGroup = DupGroup.dupGroupStringToMask ( dupGroupString );
        return;
    }

    public int getDupMask ( )
    {
        return ( this.duplicateGroup );
    }

    public static int dupGroupStringToMask ( String dupGroupString )
    {

        int newMask = LM_DUP_NOT_SPECIFIED;

        if ( dupGroupString == null )
            return ( newMask );

        // SITE and NONE ignore case, but the letter tests below are case-sensitive, so "uh" stays
        // unspecified.
        if ( dupGroupString.equalsIgnoreCase ( "SITE" ) )
            newMask = 0;
        else if ( dupGroupString.equalsIgnoreCase ( "NONE" ) )
            newMask = LM_DUP_NONE;
        else
        {

            // Letters may appear anywhere, in any order and repeated; each one is ORed into the
            // starting value.
            if ( dupGroupString.indexOf ( "U" ) != -1 )
                newMask |= 1;

            if ( dupGroupString.indexOf ( "H" ) != -1 )
                newMask |= 2;

            if ( dupGroupString.indexOf ( "D" ) != -1 )
                newMask |= 4;

            if ( dupGroupString.indexOf ( "V" ) != -1 )
                newMask |= 8;

            // clear the "unset" bit once any selector letter was found
            if ( newMask != LM_DUP_NOT_SPECIFIED )
                newMask = newMask & 0xf7ffffff;

        }

        return ( newMask );

    }

    @Override
    public String toString ( )
    {

        String dupGroupString = null;

        // An unspecified mask prints as null.
        if ( duplicateGroup != LM_DUP_NOT_SPECIFIED )
        {

            if ( duplicateGroup == 0 )
                dupGroupString = "SITE";

            else if ( duplicateGroup == LM_DUP_NONE )
                dupGroupString = "NONE";

            else
            {
                // Only the low four bits are read, and letters come out in U, H, D, V order, so
                // input "VU" prints as "UV".
                StringBuffer dupGroupSB = new StringBuffer ( );
                if ( ( duplicateGroup & 1 ) != 0 )
                    dupGroupSB.append ( "U" );
                if ( ( duplicateGroup & 2 ) != 0 )
                    dupGroupSB.append ( "H" );
                if ( ( duplicateGroup & 4 ) != 0 )
                    dupGroupSB.append ( "D" );
                if ( ( duplicateGroup & 8 ) != 0 )
                    dupGroupSB.append ( "V" );
                dupGroupString = new String ( dupGroupSB );
            }

        }

        return ( dupGroupString );

    }

}
