package com.sellevia.flexlm;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.StringJoiner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sellevia.flexlm.licsource.LicenseFile;
import com.sellevia.flexlm.licsource.LicenseServer;
import com.sellevia.flexlm.licsource.LicenseString;

class LicenseFileTest {
	static final String SIGN = "SIGN=\"0123 4567 89AB CDEF 0123 4567 89AB CDEF 0123 4567 89AB CDEF 0123\"";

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
		assertEquals(2, line.getLineNumber());
		assertTrue(e.getMessage().contains("Invalid license signature (-8,"), e.getMessage());
	}

	@Test
	void eachPathEntryOpensAsItsKind() throws Exception {
		VendorInfo v = new TestVendor();
		String served = served("");
		Path file = Files.writeString(dir.resolve("served.lic"), served);
		assertEquals(LicenseFile.class, LicenseSource.createLicenseSource(file.toString(), v, null).getClass());
		assertEquals(LicenseString.class, LicenseSource.createLicenseSource("{{{" + served + "}}}", v, null).getClass());
		assertEquals(LicenseServer.class, LicenseSource.createLicenseSource("27000@localhost", v, null).getClass());
		FlexlmException amp = assertThrows(FlexlmException.class,
				() -> LicenseSource.createLicenseSource("{{{" + served + "&}}}", v, null));
		assertEquals(-526, amp.getMajor());
		assertEquals(7025, amp.getMinor());

		// A directory is read for its *.lic files, a wildcard for the files it matches.
		Path d = Files.createDirectory(dir.resolve("d"));
		Files.writeString(d.resolve("a.lic"), "FEATURE fa demovd 1.0 permanent uncounted HOSTID=ANY " + SIGN + "\n");
		Files.writeString(d.resolve("b.dat"), "INCREMENT fb demovd 1.0 permanent uncounted HOSTID=ANY " + SIGN + "\n");
		assertEquals("-8 fa", codes(refused(d.toString())));
		assertEquals("-8 fb", codes(refused(d + "/*.dat")));
		FlexlmListException missing = refused(d + "/none.lic");
		assertEquals("-1", codes(missing));
		assertEquals(4042, missing.getExceptionList()[0].getMinor());
	}

	@Test
	void licensePathReportsEachEntryThatFails() throws Exception {
		Path unsigned = Files.writeString(dir.resolve("unsigned.lic"),
				"FEATURE f1 demovd 1.0 permanent uncounted HOSTID=ANY " + SIGN + "\n");
		String path = dir.resolve("none.lic") + ";a&b:" + unsigned;
		FlexlmListException e = assertThrows(FlexlmListException.class,
				() -> new License(new FeatureSpecifier("f1", "1.0"), path, new TestVendor(), null));
		assertEquals(-513, e.getMajor());
		assertEquals("-513, -526, -513", codes(e));
		assertEquals("-1", codes((FlexlmListException) e.getExceptionList()[0]));
		assertEquals("-8 f1", codes((FlexlmListException) e.getExceptionList()[2]));
	}

	@Test
	void featureListAndDetailsHoldNoUnsignedLine() throws Exception {
		Path file = Files.writeString(dir.resolve("served.lic"),
				served("FEATURE f1 demovd 1.0 permanent uncounted HOSTID=ANY " + SIGN + "\n"));
		LicenseSource source = LicenseSource.createLicenseSource(file.toString(), new TestVendor(), null);
		FlexlmListException list = assertThrows(FlexlmListException.class, () -> source.getFeatureList());
		assertEquals(3043, list.getMinor());
		assertEquals("-15", codes(list));
		FlexlmListException details = assertThrows(FlexlmListException.class, () -> source.getFeatureDetails("f1"));
		assertEquals(3042, details.getMinor());
		assertEquals("-15", codes(details));
	}

	/** License text with a SERVER line on a closed port of this machine, a VENDOR line and the given lines. */
	static String served(String lines) throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "SERVER localhost ANY " + s.getLocalPort() + "\nVENDOR demovd\n" + lines;
		}
	}

	private FlexlmListException refused(String path) {
		FlexlmListException e = assertThrows(FlexlmListException.class,
				() -> LicenseSource.createLicenseSource(path, new TestVendor(), null));
		assertEquals(-513, e.getMajor());
		return e;
	}

	/** The major codes of a list, each with the feature its line names. */
	static String codes(FlexlmListException e) {
		StringJoiner j = new StringJoiner(", ");
		for (FlexlmException x : e.getExceptionList())
			j.add(x.getMajor() + (x instanceof FlexlmLicenseElementException
					? " " + ((FlexlmLicenseElementException) x).getFeatureName() : ""));
		return j.toString();
	}
}
