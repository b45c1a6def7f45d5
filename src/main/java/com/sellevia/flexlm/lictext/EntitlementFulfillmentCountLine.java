/*
 * Base parser for lines of the form KEYWORD entitlementID[:FID=fulfillment_id] count. It splits
 * the identifier at the first :FID= marker, parses the count and keeps both for subclasses, whose
 * toString adds the keyword.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class EntitlementFulfillmentCountLine extends OptionsElement
{

    private String entID;
    private String fID;
    private int count;
    private int posFID;
    private int lenFID;

    protected EntitlementFulfillmentCountLine ( TokenizedOptionsLine etol ) throws FlexlmLicenseElementException
    {
        super ( etol );

        // Exactly three tokens are needed, keyword included; any other count gives 5051.
        if ( positionalParameters.size ( ) != 3 )
            super.throwSyntaxException ( 5051 );

        String idField = ( String ) positionalParameters.elementAt ( 1 );
        posFID = idField.indexOf ( ":FID=" );
        lenFID = ":FID=".length ( );
        // "E1:FID=F9" gives entID "E1" and fID "F9"; without the marker the whole field is entID
        // and fID stays null; a field starting with the marker has no entitlement and gives 5052.
        if ( posFID > 0 ) {
            fID = idField.substring ( posFID + lenFID );
            entID = idField.substring ( 0, posFID );
        } else {
            if ( posFID == 0 )
                super.throwSyntaxException ( 5052 );
            else {
                entID = idField.substring ( 0 );
            }
        }


        try {
            // Non-integers give 5054 and zero gives 5055; negative counts are accepted.
            count = Integer.parseInt ( ( String ) positionalParameters.elementAt ( 2 ) );
        } catch ( NumberFormatException nfe ) {
            super.throwSyntaxException ( 5054 );
        }

        if ( count == 0 )
            super.throwSyntaxException ( 5055 );

        this.isDirty = false;
        return;
    }

    public String getentID ( )
    {
        return ( this.entID );
    }

    public String getfID ( )
    {
        return ( this.fID );
    }

    protected int getCount()
    {
        return ( count );
    }

    @Override
    public String toString()
    {
        return ( this.getentID ( ) + ( this.getfID ( ) != null ? ":FID=" + this.getfID ( ) : "" ) + " " + this.getCount ( ) );
    }

}
