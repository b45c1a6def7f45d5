package com.sellevia.flexlm;

import static com.sellevia.flexlm.LicenseFileTest.SIGN;
import static com.sellevia.flexlm.LicenseFileTest.codes;
import static com.sellevia.flexlm.LicenseServerTest.refused;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseCheckoutTest {
	static final String LINES = "FEATURE f1 demovd 1.0 permanent uncounted HOSTID=ANY " + SIGN + "\n"
			+ "INCREMENT f1 demovd 2.0 1-jan-2099 uncounted HOSTID=ANY " + SIGN + "\n";

	@TempDir
	Path dir;

	@Test
	void checkoutFromFileOrStringIsRefusedForEveryLine() throws Exception {
		FeatureSpecifier fs = new FeatureSpecifier("f1", "1.0");
		Path file = Files.writeString(dir.resolve("f1.lic"), LINES);
		for (String path : new String[] { file.toString(), "{{{" + LINES + "}}}" }) {
			FlexlmListException e = assertThrows(FlexlmListException.class,
					() -> new License(fs, path, new TestVendor(), null).checkout(1));
			assertEquals(-513, e.getMajor());
			assertEquals("-8 f1, -8 f1", codes(e));
		}
	}

	@Test
	void checkoutAndCheckinOfAnOpenedPath() throws Exception {
		VendorInfo v = new TestVendor();
		FeatureSpecifier fs = new FeatureSpecifier("f1", "1.0");
		Path served = Files.writeString(dir.resolve("served.lic"), LicenseFileTest.served(LINES));
		License license = new License(fs, dir.resolve("none.lic") + ";a&b;" + served, v, null);

		refused(FlexlmException.class, -42, 7019, () -> license.checkout(0));
		refused(FlexlmException.class, -42, 7019, () -> license.checkout(-3));
		refused(FlexlmException.class, -511, 7013, () -> license.checkin());
		// The bad entries were skipped: only the served file is asked, its server
		// cannot be reached and both f1 lines are refused.
		FlexlmListException e = assertThrows(FlexlmListException.class, () -> license.checkout(1));
		assertEquals(-513, e.getMajor());
		assertEquals("-15, -8 f1, -8 f1", codes(e));
		assertEquals(0, license.getCount());
		assertNull(license.getFeature());
		assertNull(license.getLicenseSource());
		refused(FlexlmException.class, -511, 7013, () -> license.checkin());

		refused(FlexlmException.class, -42, 7016, () -> new License(null, served.toString(), v, null));
		refused(FlexlmException.class, -42, 7016, () -> new License(fs, "", v, null));
		refused(FlexlmException.class, -42, 7017, () -> new License(fs, (LicenseSource) null));
		refused(FlexlmException.class, -42, 7015, () -> new FeatureSpecifier("", "1.0"));
		refused(FlexlmException.class, -77, 4046, () -> new FeatureSpecifier("f1", "v1"));
	}
}
