package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * Line class for RESERVE entry. This entry "reserves" a certain number of license seats for the given feature.
 * NumFeatureTypeWhoLine is a complete wrapper.
 */
public class ReserveLine extends NumFeatureTypeWhoLine
{
  /**
   * Constructs a RESERVE line.
   */
  public ReserveLine( TokenizedOptionsLine tokens ) throws FlexlmLicenseElementException
  {
    super( tokens );
  }

  /**
   * @return "RESERVE Nseats feature (H | G | S)=who_id"
   */
  public String toString()
  {
    return "RESERVE " + super.toString();
  }
}
