/*
 * Reads an ACTIVATION_EXPIRY_DAYS options line: all token checks and splitting live in
 * EntitlementFulfillmentCountLine, and this class exposes the count as days and puts the keyword
 * back when printing.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

// ACTIVATION_EXPIRY_DAYS lines are of the form:
// ACTIVATION_EXPIRY_DAYS entitlementID:FID=fulfillment_id count

public class ActivationExpiryDaysLine extends EntitlementFulfillmentCountLine
{

    protected ActivationExpiryDaysLine ( TokenizedOptionsLine etol ) throws FlexlmLicenseElementException
    {
        super ( etol );
    }

    public int getDaysCount()
    {
        return ( super.getCount ( ) );
    }

    @Override
    public String toString()
    {
        return ( "ACTIVATION_EXPIRY_DAYS " + super.toString ( ) );
    }

}
