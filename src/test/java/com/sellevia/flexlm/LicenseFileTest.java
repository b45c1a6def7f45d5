package com.sellevia.flexlm;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseFileTest {
	@TempDir
	Path dir;

	@Test
	void featureLineIsRefusedByTheSignatureCheck() throws Exception {
		Path lic = dir.resolve("demo.lic");
		Files.writeString(lic, "VENDOR demovd\n"
				+ "FEATURE f1 demovd 1.0 permanent uncounted HOSTID=ANY \\\n"
				+ "\tSIGN=\"0123 4567 89AB CDEF 0123 4567 89AB CDEF 0123 4567 89AB CDEF 0123\"\n");

		FlexlmListException e = assertThrows(FlexlmListException.class,
				() -> LicenseSource.createLicenseSource(lic.toString(), new TestVendor(), null));
		assertEquals(-513, e.getMajor());
		assertEquals(1, e.getExceptionList().length);
		FlexlmLicenseElementException line = (FlexlmLicenseElementException) e.getExceptionList()[0];
		assertEquals(-8, line.getMajor());
		assertEquals("f1", line.getFeatureName());
		assertTrue(e.getMessage().contains("Invalid license signature (-8,"), e.getMessage());
	}
}
