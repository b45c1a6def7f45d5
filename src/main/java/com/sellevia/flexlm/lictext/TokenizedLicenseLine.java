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
   * Constructs a TokenizedLicenseLine from the passed-in lineTxt.
   */
  protected TokenizedLicenseLine( LineNumberReader inputStream, String lineTxt ) throws IOException
  {
    super( inputStream, lineTxt );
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
        l_type = 1;
      }
      else if ( lineTxt.startsWith( "VENDOR " ) || lineTxt.startsWith( "DAEMON " ) || lineTxt.startsWith( "vendor " ))
      {
        l_type = 2;
      }
      else if ( lineTxt.startsWith( "PACKAGE " ) )
      {
        l_type = 3;
      }
      else if ( lineTxt.startsWith( "FEATURE " ) || lineTxt.startsWith( "INCREMENT " ) )
      {
        l_type = 4;
      }
      else if ( lineTxt.startsWith( "UPGRADE " ) )
      {
        l_type = 5;
      }
      else if ( lineTxt.equals( "USE_SERVER" ) ||
          lineTxt.startsWith( "USE_SERVER " ) )
      {
        l_type = 6;
      }
      else if ( lineTxt.startsWith( "#" ) )
      {
        l_type = 8;
      }
      else
      {
        l_type = 0;
      }
    }
    else
    {
      l_type = 0; // blank lines are of unknown type
    }
    return l_type;
  }

  public String typeString()
  {
    if ( type == 1 )
      return "SERVER";
    else if ( type == 2 )
      return "VENDOR";
    else if ( type == 3 )
      return "PACKAGE";
    else if ( type == 4 )
      return "FEATURE";
    else if ( type == 5 )
      return "UPGRADE";
    else if ( type == 6 )
      return "USE_SERVER";
    else if ( type == 8 )
      return "COMMENT";
    if ( type == 0 )
      return "UNKNOWN";
    else
      return "undefined type: " + type;
  }

}
