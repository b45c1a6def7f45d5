// Stand-in for Certicom's class javax.security.spec.ECRawPublicKeySpec. It only carries
// values: the Certicom provider stand-in hands the point decoding on to BouncyCastle.
package javax.security.spec;

import java.security.spec.KeySpec;

/** A public key given as an encoded curve point plus the parameters of its curve. */
public class ECRawPublicKeySpec implements KeySpec
{
  private final byte[] encodedPoint;
  private final ECParameterSpec params;

  public ECRawPublicKeySpec( byte[] encodedPoint, ECParameterSpec params )
  {
    this.encodedPoint = encodedPoint;
    this.params = params;
  }

  /** The encoded point (SEC 1 form: 0x02/0x03 compressed or 0x04 uncompressed). */
  public byte[] getEncodedPoint()
  {
    return encodedPoint;
  }

  public ECParameterSpec getParams()
  {
    return params;
  }
}
