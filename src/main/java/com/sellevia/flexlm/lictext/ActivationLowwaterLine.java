/*
 * Reads an ACTIVATION_LOWWATER options line through EntitlementFulfillmentCountLine, exposing its
 * nonzero count as getNCount and prefixing the keyword in toString.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

// ACTIVATION_LOWWATER lines are of the form:
// ACTIVATION_LOWWATER entitlementID:FID=fulfillment_id n

public class ActivationLowwaterLine extends EntitlementFulfillmentCountLine
{

	protected ActivationLowwaterLine ( TokenizedOptionsLine etol ) throws FlexlmLicenseElementException
	{
		super ( etol );
	}

    public int getNCount()
    {
		return ( super.getCount ( ) );
	}

    @Override
    public String toString()
    {
		return ( "ACTIVATION_LOWWATER " + super.toString ( ) );
	}

}
