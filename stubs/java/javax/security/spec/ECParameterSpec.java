// Stand-in for Certicom's class javax.security.spec.ECParameterSpec. It carries no
// crypto of its own: the Certicom provider stand-in hands all work on to BouncyCastle.
package javax.security.spec;

import java.security.spec.AlgorithmParameterSpec;

/** Common parent type of the elliptic curve parameter specs. */
public abstract class ECParameterSpec implements AlgorithmParameterSpec
{
}
