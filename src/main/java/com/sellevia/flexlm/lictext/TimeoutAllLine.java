package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * The TimeoutAll line defines a timeout period for all features. This is equivalent to providing a TIMEOUT override
 * for all possible features. NumLine is a complete wrapper for this class.
 */
public class TimeoutAllLine extends NumLine
{

  public TimeoutAllLine( TokenizedOptionsLine tokens ) throws FlexlmLicenseElementException
  {
    super( tokens );
  }
  public int getNSeconds()
  {
    return super.getNumber();
  }
  /**
   * @return "TIMEOUTALL time_interval"
   */
  public String toString()
  {
    return "TIMEOUTALL " + super.toString();
  }
}
