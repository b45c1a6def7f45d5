package com.sellevia.example;

import com.sellevia.flexlm.ConnectionDataAdapter;
import com.sellevia.flexlm.Feature;
import com.sellevia.flexlm.FeatureSpecifier;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.License;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

/**
 * The caller's part: checks one license of a feature out of a license path
 * and in again.
 * Usage: CheckoutExample license-path feature version
 */
public class CheckoutExample {

	/**
	 * The vendor "demovd". Its public key is a point of sect163k1 whose x is a
	 * SHA-256 hash, so no private key for it is known and no line can be
	 * signed for it: every license line is refused.
	 */
	static class DemoVendor extends VendorInfo {
		DemoVendor() throws FlexlmException {
		}

		public String getVendorName() { return "demovd"; }

		public int[] getEncryptionSeeds() { return new int[] { 0x12345678, 0x0fedcba9 }; }

		public int getDefaultStrength() { return 3; }

		public PublicKey getPublicKey(int strength) {
			return new FlexlmPublicKey("DEMOVD",
					"74fb7d5f5cc36e41958193be45c15264d7c044bc506356c0476e2ca65ef2cecba4e85847d6d3bb3ccc5b2787af4e5fb64e99be75d364bd9cc304076e8eeed63cf985");
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: CheckoutExample license-path feature version");
			System.exit(2);
		}
		try {
			License license = new License(new FeatureSpecifier(args[1], args[2]), args[0],
					new DemoVendor(), new ConnectionDataAdapter());
			license.checkout(1);
			Feature f = license.getFeature();
			System.out.println("checked out " + f.getName() + " " + f.getVersion() + ", expires " + f.getExpirationDate());
			license.checkin();
		} catch (FlexlmException e) {
			System.out.println(e.getMessage());
		}
	}
}
