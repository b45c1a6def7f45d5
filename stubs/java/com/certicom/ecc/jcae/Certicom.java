// Stand-in for Certicom's class com.certicom.ecc.jcae.Certicom (a JCA provider). It hands
// the work on to BouncyCastle through a private BouncyCastleProvider instance, so
// BouncyCastle need not be registered in java.security.Security, and it still works when
// this class is loaded by a separate class loader (BouncyCastle must then be reachable
// from that same loader).
package com.certicom.ecc.jcae;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyFactorySpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.security.spec.ECRawPublicKeySpec;
import javax.security.spec.F2mParameterSpec;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;

import com.certicom.ecc.scheme.ECDSA;

/** Offers KeyFactory.ECDSA and Signature.ECDSA (verification only). */
public class Certicom extends Provider
{
  private static final long serialVersionUID = 1L;

  public Certicom()
  {
    super( "Certicom", "1.0", "Stand-in: ECDSA verification through BouncyCastle" );
    putService( new EcService( this, "KeyFactory" ) );
    putService( new EcService( this, "Signature" ) );
  }

  /** Creates the engines directly, so no class lookup by name is involved. */
  private static final class EcService extends Provider.Service
  {
    EcService( Provider provider, String type )
    {
      super( provider, type, "ECDSA",
          type.equals( "KeyFactory" ) ? EcKeyFactory.class.getName() : ECDSA.class.getName(), null, null );
    }

    @Override
    public Object newInstance( Object constructorParameter ) throws NoSuchAlgorithmException
    {
      return getType().equals( "KeyFactory" ) ? new EcKeyFactory() : new ECDSA();
    }
  }

  private static final class Bc
  {
    static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();
  }

  /**
   * Public keys only: X.509 SubjectPublicKeyInfo (named curves such as sect163k1 and
   * sect239k1), or a raw encoded point with F2mParameterSpec, whose curve is taken from
   * BouncyCastle's named curve for the spec's OID (e.g. sect113r1, 1.3.132.0.4).
   */
  private static final class EcKeyFactory extends KeyFactorySpi
  {
    @Override
    protected PublicKey engineGeneratePublic( KeySpec keySpec ) throws InvalidKeySpecException
    {
      try
      {
        KeyFactory bc = KeyFactory.getInstance( "EC", Bc.PROVIDER );
        if ( keySpec instanceof X509EncodedKeySpec )
          return bc.generatePublic( keySpec );
        if ( keySpec instanceof ECRawPublicKeySpec )
        {
          ECRawPublicKeySpec raw = (ECRawPublicKeySpec) keySpec;
          if ( !( raw.getParams() instanceof F2mParameterSpec ) )
            throw new InvalidKeySpecException( "F2mParameterSpec expected" );
          String oid = ( (F2mParameterSpec) raw.getParams() ).getOid();
          ECNamedCurveParameterSpec curve = oid == null ? null : ECNamedCurveTable.getParameterSpec( oid );
          if ( curve == null )
            throw new InvalidKeySpecException( "unknown curve " + oid );
          return bc.generatePublic(
              new ECPublicKeySpec( curve.getCurve().decodePoint( raw.getEncodedPoint() ), curve ) );
        }
        throw new InvalidKeySpecException( "unsupported key spec" );
      }
      catch ( NoSuchAlgorithmException | RuntimeException e )
      {
        throw new InvalidKeySpecException( e.toString(), e );
      }
    }

    @Override
    protected PrivateKey engineGeneratePrivate( KeySpec keySpec ) throws InvalidKeySpecException
    {
      throw new InvalidKeySpecException( "this stand-in only handles public keys" );
    }

    @Override
    protected <T extends KeySpec> T engineGetKeySpec( Key key, Class<T> keySpec ) throws InvalidKeySpecException
    {
      throw new InvalidKeySpecException( "not supported" );
    }

    @Override
    protected Key engineTranslateKey( Key key ) throws InvalidKeyException
    {
      throw new InvalidKeyException( "not supported" );
    }
  }
}
