/*
 * Builds a java.security.PublicKey from hex key text and a seed string: the key text is parsed,
 * turned into its two's-complement bytes and unmasked in place with the seed. getEncoded then
 * returns those bytes, reported as raw ECDSA.
 */
package com.sellevia.flexlm.misc;

import java.math.BigInteger;
import java.security.PublicKey;

public class FlexlmPublicKey implements PublicKey {
	
	private static final long serialVersionUID = -775964401367364210L;
	
	protected byte[] rawKey;
	
	public FlexlmPublicKey(String sSeed, String sKey) {
		BigInteger keyValue = new BigInteger(sKey, 16);
		// toByteArray adds a leading zero byte when the top bit would otherwise be set; for
		// example, hex "80" gives the bytes 0x00 and 0x80. That extra byte is masked along with
		// the rest.
		rawKey = keyValue.toByteArray();
		
		applyKeyMask(rawKey, sSeed);
	}

	/**
	 * Apply the seed bytes to the rawkey value in place
	 * @param rawkey
	 * @param sSeed
	 */
	protected void applyKeyMask(byte[] rawkey, String sSeed) {
		// getBytes uses the platform default charset. If rawkey is non-empty and the seed is
		// empty, reading seedbytes[0] throws ArrayIndexOutOfBoundsException.
		byte[] seedbytes = sSeed.getBytes();
		
		int seedpos = 0;
		
		for (int j = 0; j < rawkey.length; j++) {
			if (j % 2 == 0) {
				rawkey[j] -= seedbytes[seedpos];
			} else {
				// An odd index that is a multiple of three, such as 3, 9 or 15, is XORed; other
				// odd indexes are added to; even indexes are subtracted from.
				if (j % 3 == 0) {
					rawkey[j] ^= seedbytes[seedpos];
				} else {
					rawkey[j] += seedbytes[seedpos];
				}
			}
			
			seedpos++;
			if (seedpos >= seedbytes.length) {
				seedpos = 0;
			}
		}
	}
	
	public String getAlgorithm() {
		return "ECDSA";
	}

	@Override
	public byte[] getEncoded() {
		return rawKey;
	}

	@Override
	public String getFormat() {
		return "RAW";
	}

}
