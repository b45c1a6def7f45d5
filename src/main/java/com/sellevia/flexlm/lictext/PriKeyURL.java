/*
 * Performs the same ECDSA license signature check as PriKey, but loads the Certicom classes
 * through a URLClassLoader built from caller-supplied URLs and reaches SystemConfig, ECDSA,
 * Conversion and the key spec classes by reflection. pubkeyVerify works in stages: register the
 * provider with initCerticomFromPropertiesFile, configure SystemConfig, build the PublicKey, then
 * verify, and each stage maps its failures to its own range of FlexlmException codes. The statics
 * certicomName and newCL are shared by all calls and are never cleared here. After the first
 * successful registration, later calls reuse the cached name and loader, and the URLs they pass
 * are not used to build a new loader.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class PriKeyURL implements FlexlmConstants, FlexlmInternalConstants
{
  final static String CVSId = "$Id";

  protected static String certicomName = null;

  protected final static String signatureAlgorithmName = "ECDSA";

  // Class loader for the Certicom classes found at the given URLs
  protected static ClassLoader newCL = null;

  /**
   * urls must locate the Certicom jars; the result is Signature.verify's, so a well-formed but
   * non-matching signature returns false instead of throwing.
   */
  public static boolean pubkeyVerify( byte[] data, byte[] sig, VendorInfo vendordeamon, int curve_index, URL[] urls )
      throws FlexlmException
  {
    System.setProperty( "JDK_1_3_Compatibility", "YES" );

    /*
     * specify Certicom as vendor
     */
    String localCertName = initCerticomFromPropertiesFile( urls );
    if ( localCertName == null )
    {
      // Certicom init failed - cannot do any crypto functions at all.
      throw new FlexlmException( -514, 4084 );
    }

    /*
     * now specify system configuration parameters
     */
    String curveToUse = null;
    // curveToUse stays null for index 2, whose curve comes from explicit parameters further down;
    // any index outside 2 to 4 throws 4085 before any reflection runs.
    switch ( curve_index )
    {
      case 2: /* legacy null key */
        break;
      case 3: /* 163 bit binary curve */
        curveToUse = "sect163k1";
        break;
      case 4: /* 239 bit binary curve */
        curveToUse = "sect239k1";
        break;
      default:
        throw new FlexlmException( -515, 4085 );
    }
    // Configure the Certicom system parameters through the URL class loader
    try
    {
      // The loader has a null parent, so it does not search the application classpath; it is
      // reused when registration already created it.
      if ( newCL == null )
        newCL = new URLClassLoader( urls, null );
      // first get the config system and set it up
      Class class_SystemConfig = newCL.loadClass( "com.certicom.ecc.system.SystemConfig" );
      Method m_getConfig = class_SystemConfig.getMethod( "getConfig" );
      // getConfig is static, so it is invoked with a null target.
      Object configuration = m_getConfig.invoke( null );
      // Index 2 skips setCurve; passing the null curveToUse for it is avoided this way.
      if ( curve_index != 2 )
      {
        // All except Null key need to set curve
        Method m_setCurve = class_SystemConfig.getMethod( "setCurve", new Class[] { String.class } );
        m_setCurve.invoke( configuration, curveToUse );
      }
      // These constants are read from the loaded class, not written as literals; getInt on a
      // static field ignores the object passed to it.
      Field f_SB = class_SystemConfig.getField( "SB" );
      Field f_COMPRESSED = class_SystemConfig.getField( "COMPRESSED" );
      Field f_RAW = class_SystemConfig.getField( "RAW" );

      // Conformance, point compression and format are set from the SB, COMPRESSED and RAW fields,
      // in that order.
      Method m_setConformalance = class_SystemConfig.getMethod( "setConformance", new Class[] { int.class } );
      m_setConformalance.invoke( configuration, f_SB.getInt( class_SystemConfig ) );

      Method m_setPtCompression = class_SystemConfig.getMethod( "setPtCompression", new Class[] { int.class } );
      m_setPtCompression.invoke( configuration, f_COMPRESSED.getInt( class_SystemConfig ) );

      Method m_setFormat = class_SystemConfig.getMethod( "setFormat", new Class[] { int.class } );
      m_setFormat.invoke( configuration, f_RAW.getInt( class_SystemConfig ) );
    }
    catch ( ClassNotFoundException cnfex )
    {
      throw new FlexlmException( -515, 4087 );
    }
    catch ( SecurityException seex )
    {
      throw new FlexlmException( -515, 4088 );
    }
    catch ( NoSuchMethodException nsmex )
    {
      throw new FlexlmException( -515, 4089 );
    }
    catch ( IllegalArgumentException iaex )
    {
      throw new FlexlmException( -515, 4090 );
    }
    catch ( IllegalAccessException iaex )
    {
      throw new FlexlmException( -515, 4091 );
    }
    catch ( InvocationTargetException itex )
    {
      throw new FlexlmException( -515, 4092 );
    }
    catch ( NoSuchFieldException nsfex )
    {
      throw new FlexlmException( -515, 4093 );
    }

    /*
     * now get the vendor daemon public key to verify data
     */
    PublicKey vpubkey = vendordeamon.getPublicKey( curve_index );
    if ( vpubkey == null )
      throw new FlexlmException( -515, 4094 );

    /*
     * convert key to byte format
     */
    byte[] x509encodedkey = vpubkey.getEncoded();

    Signature sig_instance = null;
    KeyFactory keygen = null;
    PublicKey publicKey = null;
    String signatureAlgorithmName = "ECDSA"; // private hard code.

    try
    {
      // No provider is named, so this uses the most preferred installed provider that supports
      // ECDSA.
      keygen = KeyFactory.getInstance( signatureAlgorithmName );

      if ( curve_index == 2 )
      {
        try
        {
          if ( newCL == null )
            newCL = new URLClassLoader( urls, null );
          Class cCertScheme = newCL.loadClass( "com.certicom.ecc.scheme.ECDSA" );
          Method m_setOldHashTruncate = cCertScheme.getMethod( "setThreadOldHashTruncate",
              new Class[] { Boolean.TYPE } );
          // setThreadOldHashTruncate is static, so the class object passed as target is ignored;
          // it is set before the verification stage below.
          m_setOldHashTruncate.invoke( cCertScheme, new Object[] { Boolean.TRUE } );
          /*
           * Allow the old hash truncation (truncated leading zeros)
           * for the legacy null key.
           */
          /*
           * Need to convert the X509 key to a NULL key
           * This is NOT a standard procedure, it is a flexlm feature.
           * get the parameters for the Legacy Null key
           */
          int[ ] k_cofactor = { 9 };
          String oid = "1.3.132.0.4";
          // HexString2OS is called reflectively with the same hex constants PriKey uses, so both
          // classes build the same curve.
          Class cConv = newCL.loadClass( "com.certicom.ecc.util.Conversion" );
          Method m_Hex2OS = cConv.getMethod( "HexString2OS", new Class[] { String.class } );
          byte[ ] a = (byte[]) m_Hex2OS.invoke( cConv, new Object[] { "3088250ca6e7c7fe649ce85820f7" } );
          byte[ ] acomp = (byte[]) m_Hex2OS.invoke( cConv, new Object[] { "e8bee4d3e2260744188be0e9c723" } );
          byte[ ] b = (byte[]) m_Hex2OS.invoke( cConv, new Object[] { "10e723ab14d696e6768756151756febf8fcb49a9" } );
          byte[ ] bcomp = (byte[]) m_Hex2OS.invoke( cConv, new Object[] { "9d73616f35f4ab1407d73562c10f" } );
          byte[ ] gx = (byte[]) m_Hex2OS.invoke( cConv, new Object[] { "a52830277958ee84d1315ed31886" } );
          // gy not used in raw public key spec!
          byte[ ] r = (byte[]) m_Hex2OS.invoke( cConv, new Object[] { "100000000000000d9ccec8a39e56f" } );

          Class cF2mParameterSpec = newCL.loadClass( "javax.security.spec.F2mParameterSpec" );
          Constructor cnF2mParameterSpec = cF2mParameterSpec.getConstructor( new Class[] { byte[].class,
              byte[].class, byte[].class, byte[].class, byte[].class, byte[].class, int.class, int.class,
              int[ ].class, String.class } );
          // The boxed Integers unwrap to the two int parameters, and k_cofactor is passed directly
          // as the int[] argument.
          Object F2mParameterSpec = cnF2mParameterSpec.newInstance( new Object[] { a, acomp, b, bcomp, gx, r,
              new Integer( 2 ), new Integer( 113 ), k_cofactor, oid } );
          Class cECParameterSpec = newCL.loadClass( "javax.security.spec.ECParameterSpec" );
          // This is a standard Legacy Null Key
          Class cECRawPublicKeySpec = newCL.loadClass( "javax.security.spec.ECRawPublicKeySpec" );
          // The constructor is looked up by its ECParameterSpec parameter, so the F2mParameterSpec
          // instance must be assignable to it, or newInstance throws IllegalArgumentException,
          // reported as 4103.
          Constructor cnnewECRawPublicKeySpec = cECRawPublicKeySpec.getConstructor( new Class[] { byte[].class,
              cECParameterSpec } );

          Object ecpubKeySpec = cnnewECRawPublicKeySpec.newInstance( new Object[] { x509encodedkey, F2mParameterSpec } );
          publicKey = keygen.generatePublic( (java.security.spec.KeySpec) ecpubKeySpec );
        }
        catch ( java.security.spec.InvalidKeySpecException ex )
        {
          throw new FlexlmException( -515, 4099 );
        }
        catch ( ClassNotFoundException cnfex )
        {
          throw new FlexlmException( -515, 4100 );
        }
        catch ( SecurityException seex )
        {
          throw new FlexlmException( -515, 4101 );
        }
        catch ( NoSuchMethodException nsmex )
        {
          throw new FlexlmException( -515, 4102 );
        }
        catch ( IllegalArgumentException iaex )
        {
          throw new FlexlmException( -515, 4103 );
        }
        catch ( IllegalAccessException iaex )
        {
          throw new FlexlmException( -515, 4104 );
        }
        catch ( InvocationTargetException itex )
        {
          throw new FlexlmException( -515, 4105 );
        }
        catch ( InstantiationException inex )
        {
          throw new FlexlmException( -515, 4106 );
        }
      }
      else
      {
        // Only this X.509 branch can reach the outer InvalidKeySpecException catch with 4096.
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec( x509encodedkey );
        publicKey = keygen.generatePublic( publicKeySpec );
      }
    }
    catch ( java.security.NoSuchAlgorithmException e )
    {
      throw new FlexlmException( -515, 4095 );
    }
    catch ( java.security.spec.InvalidKeySpecException e )
    {
      throw new FlexlmException( -515, 4096 );
    }

    try
    {
      // Verification runs in a separate try after the key is built; naming the provider makes a
      // provider that is not registered raise NoSuchProviderException, reported as 4107.
      sig_instance = Signature.getInstance( signatureAlgorithmName, localCertName );

      sig_instance.initVerify( publicKey );
      sig_instance.update( data );

      return sig_instance.verify( sig );
    }
    catch ( java.security.NoSuchProviderException ll )
    {
      throw new FlexlmException( -515, 4107 );
    }
    catch ( java.security.NoSuchAlgorithmException ee )
    {
      throw new FlexlmException( -515, 4108 );
    }
    catch ( java.security.InvalidKeyException eee )
    {
      throw new FlexlmException( -515, 4109 );
    }
    catch ( java.security.SignatureException ww )
    {
      throw new FlexlmException( -515, 4110 );
    }
  }

  /**
   * Returns the cached name without touching urls when one exists. Otherwise it creates newCL from
   * urls, instantiates the provider class with its public no-argument constructor, installs it and
   * caches its name. Every exception, including a loaded class that is not a Provider, collapses
   * to 4084.
   */
  protected static String initCerticomFromPropertiesFile( URL[] urls ) throws FlexlmException
  {
    try
    {
      if ( certicomName != null )
        return certicomName;

      // initialize certicom provider from the JCAE jar files
      newCL = new URLClassLoader( urls, null );
      Class cCert = newCL.loadClass( "com.certicom.ecc.jcae.Certicom" );
      Object o_Certicom = cCert.newInstance();
      Method m_getName = cCert.getMethod( "getName" );

      // addProvider returns -1 when a provider of that name is already installed; the name is read
      // and cached either way.
      if ( java.security.Security.addProvider( (Provider) o_Certicom ) < 0 )
      {
      }
      certicomName = (String) m_getName.invoke( o_Certicom );
    }
    catch ( Exception ex )
    {
      /*
       * any failure loading the provider is reported as a bad key
       */
      throw new FlexlmException( -514, 4084 );
    }
    return certicomName;
  }

  /**
   * Prints each byte as lowercase hex without padding plus a space; for example {0x05, -16} prints
   * "5 f0 ".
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
