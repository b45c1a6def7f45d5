package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmLicenseElementException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.VendorInfo;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A representation of a SERVER line in a license. This entry specifies the host name, host id, and port number
 * (optional) associated with a particular license.
 * <p>
 * Note: This class is not always a complete wrapper of this license line. If the host id value specified
 * in the license file is not of a recognized type (e.g. if it is unrecognized vendor defined), then the HostId
 * object may be null, but the string containing the unrecognized host id will still be available through the
 * {@link #getHostIdString()} method. The {@link #toString()} method composes its return string out of the HostID
 * object and port number, so cannot be used to test the formatting of this line.
 */
public class ServerLine extends LicenseElement implements FlexlmConstants
{
  private String serverName;
  private int port;
  private String spxPort;
  private String protocol;
  private String hostIdString; // raw host id text as found in the line

  /**
   * Constructs a ServerLine from a TokenizedLicenseLine.
   *
   * @throws FlexlmLicenseElementException
   *         if no host name is specified, if no host id value is specified, or if there is a syntax or parsing
   *         error in the port specification.
   */
  public ServerLine( TokenizedLicenseLine tokens, LicenseCertificate containingCert, VendorInfo v_info )
      throws FlexlmLicenseElementException
  {
    lineText = tokens.getLineText();
    rawLineText = tokens.getRawLineText();
    tokens.findPositionalsAndKeywordValues( null );
    Vector v = tokens.getPositionalParameters();
    if ( v.size() < 3 )
      throw new FlexlmLicenseElementException( -508, 4019, tokens.getFilename(), tokens.getLineNumber(),
          tokens.getLineText(), null );

    serverName = (String) v.elementAt( 1 );
    hostIdString = (String) v.elementAt( 2 );
    hostid = HostId.parseHostId( hostIdString, v_info );

    if ( v.size() > 3 )
    {
      String portSpec = (String) v.elementAt( 3 );
      StringTokenizer st = new StringTokenizer( portSpec, ":" );
      switch ( st.countTokens() )
      {
        case 1:
          port = parsePort( st.nextToken(), tokens );
          break;
        case 2:
          protocol = st.nextToken();
          if ( protocol.equalsIgnoreCase( "TCP" ) )
          {
            port = parsePort( st.nextToken(), tokens );
          }
          else if ( protocol.equalsIgnoreCase( "SPX" ) )
          {
            spxPort = st.nextToken();
          }
          else
          {
            throw new FlexlmLicenseElementException( -500, 4060, tokens.getFilename(), tokens.getLineNumber(),
                tokens.getLineText(), null );
          }
          break;
        default:
          throw new FlexlmLicenseElementException( -500, 4059, tokens.getFilename(), tokens.getLineNumber(),
              tokens.getLineText(), null );
      }
    }
    isDirty = false;
  }

  private static int parsePort( String portnumberstring, TokenizedLicenseLine tokens )
      throws FlexlmLicenseElementException
  {
    int portnumber = 0;
    try
    {
      portnumber = Integer.parseInt( portnumberstring );
    }
    catch ( NumberFormatException nfe )
    {
      throw new FlexlmLicenseElementException( -500, 4018, tokens.getFilename(), tokens.getLineNumber(),
          tokens.getLineText(), null );
    }
    return portnumber;
  }

  /**
   * In this class, this method does nothing.
   */
  public void authenticate() throws FlexlmException
  {
  }

  /**
   * Always returns true from a successfully parsed ServerLine. See the {@link #getHostId() host ID} or the
   * {@link #getHostIdString() host ID as a string} returned by this class.
   */
  public boolean isAuthentic()
  {
    return true;
  }

  public String getServerName()
  {
    return serverName;
  }

  public void setServerName( String serverName )
  {
    isDirty = true;
    this.serverName = serverName;
  }

  public HostId getHostId()
  {
    return hostid;
  }

  /**
   * Returns the host id as a string.
   *
   * @return the parsed host id, or the raw host id text if it could not be parsed
   */
  public String getHostIdString()
  {
    return ( hostid == null ) ? convertEncoding( hostIdString ) : convertEncoding( hostid.toString() );
  }

  /**
   * @return "TCP" or "SPX", or null if no protocol spec was present
   */
  public String getProtocol()
  {
    return protocol;
  }

  /**
   * Sets the protocol; the value is not validated here.
   */
  public void setProtocol( String protocolin )
  {
    isDirty = true;
    this.protocol = protocolin;
  }

  /**
   * @return the port number, or 0 if none was present. This will be 0 if the previous call to {@link #getProtocol()}
   * for this property returned anything except "TCP".
   */
  public int getPortNumber()
  {
    return port;
  }

  public void setPortNumber( int portNo )
  {
    isDirty = true;
    port = portNo;
  }

  /**
   * If the protocol returned from a previous call to {@link #getProtocol()} returned "SPX", then this would be the
   * String after the last ":".
   *
   * @return the String value of the port specification, or null if none was present.
   */
  public String getSpxPort()
  {
    return spxPort;
  }

  /**
   * The value is not parsed.
   */
  public void setSpxPort( String spxPort )
  {
    isDirty = true;
    this.spxPort = spxPort;
  }

  /**
   * @return "SERVER hostName hostIDString port" or "SERVER hostName hostIDString protocol:port"
   */
  public String toString()
  {
    String portSpec = "";
    if ( protocol != null )
    {
      if ( protocol.equalsIgnoreCase( "TCP" ) )
        portSpec = ( protocol + ":" + Integer.toString( port ) );
      else
        portSpec = ( protocol + ":" + spxPort );
    }
    else if ( port > 0 )
    {
      portSpec = Integer.toString( port );
    }

    String hostIdString;
    if ( getHostId() == null )
    {
      hostIdString = this.hostIdString;
    }
    else
    {
      hostIdString = getHostId().toString();
    }
    return "SERVER " + getServerName() + " " + hostIdString + " " + portSpec;
  }
}
