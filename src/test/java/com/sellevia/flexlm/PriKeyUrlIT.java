package com.sellevia.flexlm;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Provider;
import java.security.Security;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Run by the build in a JVM of its own, whose classpath holds a
 * FlexnetPublisher.properties naming target/eccpresso: the signature check
 * then loads the Certicom classes from EccpressoAll.jar there (PriKeyURL).
 */
class PriKeyUrlIT {
	@TempDir
	Path dir;

	@Test
	void signatureCheckThroughEccpressoJarRefusesTheLine() throws Exception {
		Path lic = Files.writeString(dir.resolve("url.lic"), "VENDOR demovd\n"
				+ "FEATURE f1 demovd 1.0 permanent uncounted HOSTID=ANY SIGN=\"0123 4567 89AB CDEF\"\n");

		FlexlmListException e = assertThrows(FlexlmListException.class,
				() -> new License(new FeatureSpecifier("f1", "1.0"), lic.toString(), new TestVendor(), null));
		assertEquals(-513, e.getMajor());
		assertEquals(1, e.getExceptionList().length);
		assertEquals(-8, e.getExceptionList()[0].getMajor());
		assertEquals(4048, e.getExceptionList()[0].getMinor());

		Provider p = Security.getProvider("Certicom");
		URLClassLoader loader = assertInstanceOf(URLClassLoader.class, p.getClass().getClassLoader());
		assertTrue(loader.getURLs()[0].getPath().endsWith("/eccpresso/EccpressoAll.jar"), loader.getURLs()[0].toString());
	}
}
