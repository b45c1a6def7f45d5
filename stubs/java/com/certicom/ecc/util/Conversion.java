// Stand-in for Certicom's class com.certicom.ecc.util.Conversion. It hands the work on
// to BouncyCastle (org.bouncycastle.util.encoders.Hex).
package com.certicom.ecc.util;

import org.bouncycastle.util.encoders.Hex;

public class Conversion
{
  private Conversion()
  {
  }

  /**
   * Hex string to octet string. An odd number of digits is read as if a leading '0'
   * were present (the callers pass e.g. a 29-digit curve order).
   */
  public static byte[] HexString2OS( String hex )
  {
    return Hex.decodeStrict( hex.length() % 2 == 0 ? hex : "0" + hex );
  }
}
