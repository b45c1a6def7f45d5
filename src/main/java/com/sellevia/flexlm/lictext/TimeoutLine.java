package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * The TIMEOUT line defines a timeout period, in seconds, for a feature. FeatureNumLine is a complete wrapper.
 */
public class TimeoutLine extends FeatureNumLine
{
  public TimeoutLine( TokenizedOptionsLine tokens ) throws FlexlmLicenseElementException
  {
    super( tokens );
  }
  public int getNSeconds()
  {
    return super.getNumber();
  }
  /**
   * @return "TIMEOUT feature time_interval"
   */
  public String toString()
  {
    return "TIMEOUT " + super.toString();
  }
}
