package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.LineNumberReader;

/**
 * A tokenization scheme for a license file line.
 */
public class TokenizedLicenseLine extends TokenizedLine implements FlexlmInternalConstants, LineType
{
  /**
   * Constructs a TokenizedLicenseLine from the next line of the passed-in reader.
   */
  protected TokenizedLicenseLine( LineNumberReader reader, String filename ) throws IOException
  {
    super( reader, filename );
    super.doNextLine( this );
  }

  /**
   * @return the line type code: 1 for SERVER, 2 for VENDOR, 3 for PACKAGE, 4 for FEATURE or INCREMENT,
   * 5 for UPGRADE, 6 for USE_SERVER, 8 for a comment, or 0 for an unknown or blank line.
   */
  public int getLineType( String lineTxt )
  {
    int l_type;
    lineTxt = lineTxt.trim();
    if ( lineTxt.length() > 0 ) // not blank or empty
    {
      lineTxt = lineTxt.replace( '\t', ' ' );
      if ( lineTxt.startsWith( "SERVER " ) )
      {
        l_type = SERVER_T;
      }
      else if ( lineTxt.startsWith( "VENDOR " ) || lineTxt.startsWith( "DAEMON " ) || lineTxt.startsWith( "vendor " ))
      {
        l_type = VENDOR_T;
      }
      else if ( lineTxt.startsWith( "PACKAGE " ) )
      {
        l_type = PACKAGE_T;
      }
      else if ( lineTxt.startsWith( "FEATURE " ) || lineTxt.startsWith( "INCREMENT " ) )
      {
        l_type = FEATURE_T;
      }
      else if ( lineTxt.startsWith( "UPGRADE " ) )
      {
        l_type = UPGRADE_T;
      }
      else if ( lineTxt.equals( "USE_SERVER" ) ||
          lineTxt.startsWith( "USE_SERVER " ) )
      {
        l_type = USE_SERVER_T;
      }
      else if ( lineTxt.startsWith( "#" ) )
      {
        l_type = COMMENT_T;
      }
      else
      {
        l_type = UNKNOWN_T;
      }
    }
    else
    {
      l_type = UNKNOWN_T; // blank lines are of unknown type
    }
    return l_type;
  }

  public String typeString()
  {
    if ( type == SERVER_T )
      return "SERVER";
    else if ( type == VENDOR_T )
      return "VENDOR";
    else if ( type == PACKAGE_T )
      return "PACKAGE";
    else if ( type == FEATURE_T )
      return "FEATURE";
    else if ( type == UPGRADE_T )
      return "UPGRADE";
    else if ( type == USE_SERVER_T )
      return "USE_SERVER";
    else if ( type == COMMENT_T )
      return "COMMENT";
    if ( type == UNKNOWN_T )
      return "UNKNOWN";
    else
      return "undefined type: " + type;
  }

}
