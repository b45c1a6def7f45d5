/*
 * Checks an ECDSA signature over license data against a vendor daemon public key, using the
 * Certicom provider on the classpath. pubkeyVerify registers the provider through initCerticom,
 * sets global SystemConfig options and the curve chosen by curve_index, rebuilds a PublicKey from
 * the vendor key's encoded bytes, and runs a provider-specific Signature. The static certicomName
 * carries the provider name between initCerticom and pubkeyVerify. The finally block removes the
 * provider and clears that name, so each call registers a fresh provider.
 */
package com.sellevia.flexlm.lictext;

import com.certicom.ecc.jcae.Certicom;
import com.certicom.ecc.scheme.ECDSA;
import com.certicom.ecc.system.SystemConfig;
import com.certicom.ecc.util.Conversion;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.security.spec.ECRawPublicKeySpec;
import javax.security.spec.F2mParameterSpec;

public class PriKey implements FlexlmConstants
{
  final static String CVSId = "$Id";

  protected static String certicomName = null;

  protected final static String signatureAlgorithmName = "ECDSA";

  /**
   * Returns the result of Signature.verify, so a well-formed signature that does not match gives
   * false; setup failures and checked crypto exceptions become FlexlmException, each with its own
   * secondary code.
   */
  public static boolean pubkeyVerify( byte[] data, byte[] sig, VendorInfo vendordeamon, int curve_index )
      throws FlexlmException
  {
    System.setProperty( "JDK_1_3_Compatibility", "YES" );

    /*
     * specify Certicom as vendor
     */
    String localCertName = initCerticom();
    if ( localCertName == null )
    {
      throw new FlexlmException( -514, 4026 );
    }

    /*
     * now specify system configuration parameters
     */
    SystemConfig configuration = SystemConfig.getConfig();
    // These options go on the object getConfig returns, before any key or Signature is created
    // below.
    configuration.setConformance( 16 );
    configuration.setPtCompression( 2 );
    configuration.setFormat( 10 );

    // Only indices 2, 3 and 4 pass; index 2 leaves the curve unset because its curve comes from
    // explicit parameters below, while index 5, for example, throws with 4027.
    switch ( curve_index )
    {
      case 2: /* legacy null key */
        break;
      case 3: /* 163 bit binary curve */
        configuration.setCurve( "sect163k1" );
        break;
      case 4: /* 239 bit binary curve */
        configuration.setCurve( "sect239k1" );
        break;
      default:
        throw new FlexlmException( -515, 4027 );
    }

    /*
     * now get the vendor daemon public key to verify data
     */
    PublicKey vpubkey = vendordeamon.getPublicKey( curve_index );
    if ( vpubkey == null )
      throw new FlexlmException( -515, 4028 );

    /*
     * convert key to byte format
     */
    byte[] x509encodedkey = vpubkey.getEncoded();

    Signature sig_instance = null;
    KeyFactory keygen = null;
    PublicKey publicKey = null;
    String signatureAlgorithmName = null;

    try
    {
      signatureAlgorithmName = "ECDSA";
      keygen = KeyFactory.getInstance( signatureAlgorithmName );

      if ( curve_index == 2 )
      {
        /*
         * Allow the old hash truncation (truncated leading zeros)
         * for the legacy null key.
         */
        ECDSA.setThreadOldHashTruncate( true );
        /*
         * Need to convert the X509 key to a NULL key
         * This is NOT a standard procedure, it is a flexlm feature.
         * get the parameters for the Legacy Null key
         */
        int[ ] k_cofactor = { 9 };
        String oid = "1.3.132.0.4";
        // Every argument is a fixed constant, including k0, k1, the k2 array and the oid; changing
        // any one gives a different curve, and existing keys no longer verify.
        F2mParameterSpec spec = new F2mParameterSpec( Conversion.HexString2OS( "3088250ca6e7c7fe649ce85820f7" ), //a
            Conversion.HexString2OS( "e8bee4d3e2260744188be0e9c723" ), //acomp
            Conversion.HexString2OS( "10e723ab14d696e6768756151756febf8fcb49a9" ), //b
            Conversion.HexString2OS( "9d73616f35f4ab1407d73562c10f" ), //bcomp
            Conversion.HexString2OS( "a52830277958ee84d1315ed31886" ), //gx
            Conversion.HexString2OS( "100000000000000d9ccec8a39e56f" ), //order r
            // This is a standard Legacy Null Key
            2, // k0
            113, // k1
            k_cofactor, // k2 = 9
            oid // equals curve_name = "1.3.132.0.4"
        );
        ECRawPublicKeySpec ecpubKeySpec = new ECRawPublicKeySpec( x509encodedkey, spec );
        publicKey = keygen.generatePublic( ecpubKeySpec );
      }
      else
      {
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec( x509encodedkey );
        publicKey = keygen.generatePublic( publicKeySpec );
      }
      // The provider is named here, while KeyFactory above takes any installed provider offering
      // ECDSA; a provider that is not installed raises NoSuchProviderException, reported as 4032.
      sig_instance = Signature.getInstance( signatureAlgorithmName, localCertName );

      sig_instance.initVerify( publicKey );
      sig_instance.update( data );

      return sig_instance.verify( sig );
    }
    catch ( java.security.NoSuchAlgorithmException e )
    {
      throw new FlexlmException( -515, 4029 );
    }
    catch ( java.security.spec.InvalidKeySpecException ee )
    {
      throw new FlexlmException( -515, 4030 );
    }
    catch ( java.security.InvalidKeyException eee )
    {
      throw new FlexlmException( -515, 4031 );
    }
    catch ( java.security.NoSuchProviderException ll )
    {
      throw new FlexlmException( -515, 4032 );
    }
    catch ( java.security.SignatureException ww )
    {
      throw new FlexlmException( -515, 4033 );
    }
    finally
    {
      // Runs on success and on every exception, so the provider is not left installed between
      // calls and the next call goes through initCerticom again.
      Security.removeProvider( certicomName );
      certicomName = null;
    }
  }

  /**
   * Returns the cached name if set; otherwise installs a new Certicom provider and caches its
   * name. addProvider returns -1 when a provider of that name is already installed, and the name
   * is cached either way.
   */
  protected static String initCerticom()
  {
    if ( certicomName != null )
      return certicomName;

    Certicom certicom = new Certicom();
    if ( java.security.Security.addProvider( certicom ) < 0 )
    {
    }
    certicomName = certicom.getName();

    return certicomName;
  }

  /**
   * Prints each byte as lowercase hex without zero padding, each followed by a space; masking with
   * 0xFF makes -1 print as ff, so {0x0A, -1} prints "a ff ".
   */
  public static void printBytes( byte[] data )
  {
    for ( int i = 0; i < data.length; i++ )
    {
      int bVal = data[i] & (int) 0xFF;
      System.out.print( Integer.toString( bVal, 16 ) );
      System.out.print( " " );
    }
  }

  /**
   * Frames the dump as header = { ... } and ends the line.
   */
  public static void printBytes( String header, byte[] data )
  {
    System.out.print( header + " = { " );
    printBytes( data );
    System.out.println( " }" );
  }

}
