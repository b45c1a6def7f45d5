// Stand-in for Certicom's class com.certicom.ecc.scheme.ECDSA. It hands the work on to
// BouncyCastle (SHA1Digest, ECDSASigner). Verification only: it cannot sign.
package com.certicom.ecc.scheme;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.util.BigIntegers;

/**
 * The "ECDSA" signature of the Certicom provider stand-in, verification only.
 * <p>
 * Hash: SHA-1. The algorithm is registered under the bare name "ECDSA", which in the
 * JCA naming of that time (like "DSA") means SHA-1 with ECDSA.
 * <p>
 * Signature bytes: raw r||s, the two halves of the array (the callers set the format to
 * RAW). An array that cannot be split that way does not verify.
 */
public class ECDSA extends SignatureSpi
{
  private static final ThreadLocal<Boolean> OLD_HASH_TRUNCATE = ThreadLocal.withInitial( () -> Boolean.FALSE );

  private final SHA1Digest digest = new SHA1Digest();
  private ECPublicKeyParameters key;

  public ECDSA()
  {
  }

  /**
   * Chooses, for the current thread, how a hash longer than the curve order is cut down.
   * false (default): the standard rule, the leftmost bits of the hash as a bit string.
   * true: the old rule, which first drops the leading zero bits of the hash value, then
   * keeps its leftmost bits. The two differ only when the hash is longer than the order
   * (here: the 113-bit legacy curve) and its value starts with zero bits.
   */
  public static void setThreadOldHashTruncate( boolean oldTruncate )
  {
    OLD_HASH_TRUNCATE.set( Boolean.valueOf( oldTruncate ) );
  }

  @Override
  protected void engineInitVerify( PublicKey publicKey ) throws InvalidKeyException
  {
    key = (ECPublicKeyParameters) ECUtil.generatePublicKeyParameter( publicKey );
    digest.reset();
  }

  @Override
  protected void engineInitSign( PrivateKey privateKey ) throws InvalidKeyException
  {
    throw new InvalidKeyException( "this stand-in only verifies" );
  }

  @Override
  protected void engineUpdate( byte b )
  {
    digest.update( b );
  }

  @Override
  protected void engineUpdate( byte[] b, int off, int len )
  {
    digest.update( b, off, len );
  }

  @Override
  protected byte[] engineSign() throws SignatureException
  {
    throw new SignatureException( "this stand-in only verifies" );
  }

  @Override
  protected boolean engineVerify( byte[] sig )
  {
    byte[] hash = new byte[digest.getDigestSize()];
    digest.doFinal( hash, 0 );
    if ( sig == null || sig.length == 0 || sig.length % 2 != 0 )
      return false;
    int half = sig.length / 2;
    BigInteger r = new BigInteger( 1, java.util.Arrays.copyOfRange( sig, 0, half ) );
    BigInteger s = new BigInteger( 1, java.util.Arrays.copyOfRange( sig, half, sig.length ) );

    BigInteger n = key.getParameters().getN();
    byte[] message = OLD_HASH_TRUNCATE.get().booleanValue() ? oldTruncate( hash, n ) : hash;

    ECDSASigner verifier = new ECDSASigner();
    verifier.init( false, key );
    return verifier.verifySignature( message, r, s ); // false also for r or s out of [1, n-1]
  }

  /**
   * Applies the old rule and returns the result in a form that BouncyCastle's standard
   * rule (keep the leftmost bitLength(n) bits of the array) leaves unchanged.
   */
  private static byte[] oldTruncate( byte[] hash, BigInteger n )
  {
    int nBits = n.bitLength();
    BigInteger e = new BigInteger( 1, hash );
    if ( e.bitLength() > nBits )
      e = e.shiftRight( e.bitLength() - nBits );
    int len = ( nBits + 7 ) / 8;
    return BigIntegers.asUnsignedByteArray( len, e.shiftLeft( len * 8 - nBits ) );
  }

  @Override
  @Deprecated
  protected void engineSetParameter( String param, Object value )
  {
    throw new InvalidParameterException( "no parameters" );
  }

  @Override
  @Deprecated
  protected Object engineGetParameter( String param )
  {
    throw new InvalidParameterException( "no parameters" );
  }
}
