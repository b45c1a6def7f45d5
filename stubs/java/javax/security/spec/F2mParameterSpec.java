// Stand-in for Certicom's class javax.security.spec.F2mParameterSpec. It only carries
// values: the Certicom provider stand-in hands the curve work on to BouncyCastle, which
// builds the curve from the named curve registered for the OID given here.
package javax.security.spec;

/**
 * Parameters of a curve over a binary field. The values are kept as given; only the
 * curve OID is read back (the provider takes the curve itself from BouncyCastle's
 * table of named curves).
 */
public class F2mParameterSpec extends ECParameterSpec
{
  private final byte[] a;
  private final byte[] acomp;
  private final byte[] b;
  private final byte[] bcomp;
  private final byte[] gx;
  private final byte[] r;
  private final int k0;
  private final int k1;
  private final int[] k2;
  private final String oid;

  public F2mParameterSpec( byte[] a, byte[] acomp, byte[] b, byte[] bcomp, byte[] gx, byte[] r, int k0, int k1,
      int[] k2, String oid )
  {
    this.a = a;
    this.acomp = acomp;
    this.b = b;
    this.bcomp = bcomp;
    this.gx = gx;
    this.r = r;
    this.k0 = k0;
    this.k1 = k1;
    this.k2 = k2;
    this.oid = oid;
  }

  /** The object identifier of the named curve these parameters describe. */
  public String getOid()
  {
    return oid;
  }
}
