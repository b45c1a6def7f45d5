/*
 * Builds a request whose sub-type byte selects a config, feature-list, key-check, generic-info or
 * feature-info query, and stores a feature string and a code string with it. Each constructor
 * fixes the sub-type. The two-string form picks it from the code's prefix, the one-string form
 * always asks for config, the three-argument form accepts only the two info types, and the empty
 * form asks for the feature list. send hands the whole object to the CommRev encoder and passes
 * the encoded result to the inherited sendIt, so all three fields should be set before send is
 * called.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
* This class implements the Message for get config and get feature list. This
* class is intended for internal use only.
*
* @see FlexlmConstants
* @see FlexlmInternalConstants
*/
public class VDInfoMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants, FlexlmInternalConstants
{
  /**
   * Feature string carried by the request; the no-argument constructor fills it with "1" rather
   * than a feature name.
   */
  private String szFeature;
  private String szCode;
  /**
   * Holds one of the five constants below when set by a constructor, but setSubType can later
   * replace it with any byte.
   */
  private byte subType;

  /**
  * This type tells the server to reply with info for a licenses matching a line type e.g. INCREMENT.
  */
  public static final byte GENERIC_INFO = 105;

  /**
  * This type tells the server to reply with info for a feature.
  */
  public static final byte FEATURE_INFO = 106;

  /**
  * This retrieves config information from the server.
  */
  public static final byte GET_CONFIG = 107;

  /**
  * This tells the server to reply with a list of features.
  */
  public static final byte GET_FEATLIST = 108;

  /**
  * This tells the server to reply with a daemon subkey of the key that was sent by the subcode.
  */
  public static final byte VERIFY_KEY = 116;

  /**
  * Creates a message containing a feature and daemon subkey. This sends a message
  * to check if the subkey has entitlement of the feature. A code starting with
  * "P=" requests config information instead.
  *
  * @param       szFeature, the feature to check for matching feature info.
  *
  * @param       szCode, the subcode from the CHECK_BASEKEY_RESP message.
  */
  public VDInfoMessage(String szFeature, String szCode) throws FlexlmException {
    // Both strings are required here; a null in either raises FlexlmException and no field is
    // assigned.
    if (szFeature != null && szCode != null)
    {
        this.szFeature = szFeature;
        this.szCode = szCode;

        // The prefix test is case-sensitive: "P=abc" yields GET_CONFIG, while "p=abc" or any other
        // text yields VERIFY_KEY.
        if(szCode.startsWith("P=")) subType = GET_CONFIG;
        else subType = VERIFY_KEY;
    }
    else
    {
        throw new FlexlmException (LM_INTERNALERROR, 1007);
    }
  }

  /**
  * Creates a message containing a feature, requesting for an entitlement of the feature.
  *
  *
  * @param       szFeature, the feature for which entitlement is enquired.
  */
  public VDInfoMessage(String szFeature) throws FlexlmException {
    if (szFeature == null) {
            throw new FlexlmException (LM_INTERNALERROR, 1010);
    }

    this.szFeature = szFeature;
    // The code is fixed to this literal, trailing spaces included, and the sub-type is set to
    // GET_CONFIG directly instead of going through the prefix test used by the two-argument
    // constructor.
    szCode = "PORT_AT_HOST_PLUS   ";
    this.subType = GET_CONFIG;

  }

    /**
    * Creates a message containing a feature, subcode and type. This allows
    * code to request generic or feature information from a server.
    *
    * @param       szFeature, the feature to check for matching feature info.
    *
    * @param       szCode, a parameter corresponding to the information type
    *              requested.
    *
    * @param       subType, the type of information requested about the feature.
    */
    public VDInfoMessage( String szFeature, String szCode, byte subType) throws FlexlmException {
      // Only GENERIC_INFO and FEATURE_INFO pass this check. Unlike the two-argument constructor,
      // feature and code are not null-checked here, so either may be stored as null.
      if ( subType == GENERIC_INFO || subType == FEATURE_INFO)
      {
        this.szFeature = szFeature;
        this.szCode = szCode;
        this.subType = subType;
      }
      else
      {
        throw new FlexlmException (LM_INTERNALERROR, 1015);
      }
    }

  /**
    * Creates a message containing no feature, specifying that the server should
    * send back a list of features.
    *
    */
 public VDInfoMessage() throws FlexlmException {
      this.szFeature = "1";
      this.szCode = null;
      this.subType = GET_FEATLIST;

  }


  /**
  * Encode and send this message.
  *
  * @param       out,  the output stream to send the message on
  *
  * @param       seed,  the encryption seed
  */
  @Override
  public void send
  (OutputStream out, int seed, CommRev theCommRev)
  throws IOException
  {
    // Encoding is delegated to theCommRev, so the bytes written depend on the CommRev object
    // passed in and not on this class.
    super.sendIt (out, theCommRev.encodeVDInfo (this), theCommRev, seed);
  }

  /**
  * Get the feature for this message.
  */
   public String getFeature()
   {
      return szFeature;
   }

  /**
  * Sets the feature for this message.
  */
   public String setFeature(String szFeature)
   {
      this.szFeature = szFeature;
      return getFeature();
   }

  /**
  * Get the subcode for this message.
  */
   public String getCode()
   {
      return szCode;
   }

  /**
  * Sets the code for this message.
  */
   public String setCode(String szCode)
   {
      this.szCode = szCode;
      return getCode();
  }

  /**
  * Get the type for this message.
  */
   public byte getSubType()
   {
      return subType;
   }

  /**
  * Sets the type for this message.
  */
   public byte setSubType(byte subType)
   {
      // Any byte is stored without being checked against the constants, and the new value is
      // returned by reading it back.
      this.subType = subType;
      return getSubType();
   }

}
