/*
 * Parses group lines: the token after the keyword is the group name and every later token is a
 * member, kept in order. toString rebuilds the name and members without the keyword, quoting
 * members that contain a space.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmLicenseElementException;

// Group lines are of the form:
// KEYWORD groupname member [member ...]

public class BasicGroupLine extends OptionsElement implements com.sellevia.flexlm.FlexlmConstants
{

    private String name;
    private String[] members;

    protected BasicGroupLine ( TokenizedOptionsLine etol )
            throws FlexlmLicenseElementException
    {
        super ( etol );

        // At least one member is required: "GROUP eng" has only two tokens and fails with 4067.
        if ( positionalParameters.size ( ) < 3 )
            super.throwSyntaxException ( 4067 );
        this.name = ( String ) positionalParameters.elementAt ( 1 );

        int numMembers = positionalParameters.size ( ) - 2;
        this.members = new String[numMembers];
        for ( int i = 0; i < numMembers; i++ )
        {
            String member = ( String ) positionalParameters.elementAt ( i + 2 );
            members[i] = member;
        }

        this.isDirty = false;
        return;
    }

    public String getGroupName ( )
    {
        return ( this.name );
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter this line.
     */
    public String[] getMembers ( )
    {
        return ( this.members );
    }

    @Override
    public String toString ( )
    {
        StringBuffer membersSB = new StringBuffer ( );
        String[] members = getMembers ( );
        // Each member gets a trailing space, and the trim drops the last one: members a and "b c"
        // yield a "b c".
        for ( int i = 0; i < members.length; i++ )
            membersSB.append ( addQuotes ( members[i] ) + " " );
        return ( this.getGroupName ( ) + " " + new String ( membersSB ).trim ( ) );
    }

    private static String addQuotes ( String s )
    {
        return ( s.indexOf ( " " ) == -1 ? s : "\"" + s + "\"" );
    }

}
