// Stand-in for Certicom's class com.certicom.ecc.system.SystemConfig. It only stores the
// settings; the Certicom provider stand-in, which hands the crypto work on to
// BouncyCastle, needs none of them (the curve comes with each key, the signature layout
// is fixed to raw r||s).
package com.certicom.ecc.system;

public class SystemConfig
{
  /** Conformance setting (value the callers pass as 16). */
  public static final int SB = 16;
  /** Point compression setting (value the callers pass as 2). */
  public static final int COMPRESSED = 2;
  /** Format setting (value the callers pass as 10). */
  public static final int RAW = 10;

  private static final SystemConfig CONFIG = new SystemConfig();

  private int conformance;
  private int ptCompression;
  private int format;
  private String curve;

  private SystemConfig()
  {
  }

  /** The shared configuration. */
  public static SystemConfig getConfig()
  {
    return CONFIG;
  }

  public synchronized void setConformance( int conformance )
  {
    this.conformance = conformance;
  }

  public synchronized void setPtCompression( int ptCompression )
  {
    this.ptCompression = ptCompression;
  }

  public synchronized void setFormat( int format )
  {
    this.format = format;
  }

  public synchronized void setCurve( String curve )
  {
    this.curve = curve;
  }
}
