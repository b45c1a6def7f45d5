package com.sellevia.flexlm;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PublicKey;

import org.bouncycastle.asn1.sec.SECObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

/**
 * The caller's part for the tests: a VendorInfo whose public key is a point
 * of sect163k1 found from a hash, so that no private key for it exists and
 * nothing can ever be signed for it.
 */
public class TestVendor extends VendorInfo {
	public static final String NAME = "demovd";

	public TestVendor() throws FlexlmException {
	}

	public String getVendorName() { return NAME; }

	public int[] getEncryptionSeeds() { return new int[] { 0x12345678, 0x0fedcba9 }; }

	public int getDefaultStrength() { return 3; }

	public PublicKey getPublicKey(int strength) {
		try {
			byte[] encoded = new SubjectPublicKeyInfo(
					new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, SECObjectIdentifiers.sect163k1),
					pointWithoutPrivateKey().getEncoded(false)).getEncoded();
			return new PublicKey() {
				public String getAlgorithm() { return "ECDSA"; }
				public String getFormat() { return "X.509"; }
				public byte[] getEncoded() { return encoded; }
			};
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The first curve point whose x is a SHA-256 hash of a counter. */
	private static ECPoint pointWithoutPrivateKey() throws Exception {
		ECCurve curve = CustomNamedCurves.getByName("sect163k1").getCurve();
		for (int i = 0;; i++) {
			byte[] x = MessageDigest.getInstance("SHA-256").digest(("x" + i).getBytes());
			BigInteger bx = new BigInteger(1, x).mod(BigInteger.ONE.shiftLeft(163));
			byte[] compressed = new byte[22];
			compressed[0] = 2;
			byte[] bytes = bx.toByteArray();
			int n = Math.min(bytes.length, 21);
			System.arraycopy(bytes, bytes.length - n, compressed, 22 - n, n);
			try {
				return curve.decodePoint(compressed);
			} catch (IllegalArgumentException notOnCurve) {
			}
		}
	}
}
