package com.sellevia.flexlm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Runs in its own surefire execution, without the native stand-ins on java.library.path. */
class NoNativeLibTest {
	@Test
	void withoutTheNativeLibraries() {
		FlexlmException e = assertThrows(FlexlmException.class, NativeLibTest.NativeVendor::new);
		assertEquals(-521, e.getMajor());
		e = assertThrows(FlexlmException.class,
				() -> LicenseSource.createLicenseSource("TRUSTED_STORAGE", new TestVendor(), null));
		assertEquals(-531, e.getMajor());
	}
}
