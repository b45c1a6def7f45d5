package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * The REPORTLOG line of an options file. This class is a complete wrapper around LogLine.
 */
public class ReportLogLine extends LogLine
{

  /**
   * Constructs a ReportLogLine from a TokenizedOptionsLine
   */
  public ReportLogLine( TokenizedOptionsLine tokenizer ) throws FlexlmLicenseElementException
  {
    super( tokenizer );
  }

  /**
   * @return "REPORTLOG **logfile** ...opts"
   */
  public String toString()
  {
    return "REPORTLOG " + super.toString();
  }
}
