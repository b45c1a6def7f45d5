package com.sellevia.flexlm;

import static com.sellevia.flexlm.LicenseServerTest.refused;
import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.StringJoiner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sellevia.flexlm.lictext.*;

class LicenseTextTest {
	static final String TEXT = "# demo\n"
			+ "SERVER myhost ANY 27000\n"
			+ "VENDOR demovd port=27001\n"
			+ "FEATURE f1 demovd 1.5 1-jan-2099 4 \\\n"
			+ "\tSIGN=\"01 02\"\n"
			+ "INCREMENT f2 demovd 2.0 permanent uncounted HOSTID=ANY START=1-jan-2020 SIGN=AB\n"
			+ "PACKAGE p demovd 1.0 COMPONENTS=\"f1 f2:2.0:3\" SIGN=AB\n"
			+ "UPGRADE f1 demovd 1.0 2.0 permanent 2 SIGN=AB\n"
			+ "INCREMENT f3 demovd 1.0 permanent uncounted 0123456789AB\n";

	@TempDir
	Path dir;

	@Test
	void certificateReadsOneElementPerLicenseLineAndRefusesEverySignature() throws Exception {
		LicenseCertificate c = new LicenseCertificate(new StringReader(TEXT), "demo.lic", new TestVendor());
		ServerLine s = (ServerLine) c.getServers().getFirst();
		assertEquals("myhost ANY 27000", s.getServerName() + " " + s.getHostIdString() + " " + s.getPortNumber());
		VendorLine v = (VendorLine) c.getVendors().getFirst();
		assertEquals("demovd 27001 27000", v.getVendorName() + " " + v.getPort() + " " + v.getLmgrdPort());
		FeatureLine f1 = (FeatureLine) c.getFeatures().get(0), f2 = (FeatureLine) c.getFeatures().get(1);
		assertEquals("0123456789AB", ((FeatureLine) c.getFeatures().get(2)).getCode());
		assertEquals("f1 1.5 1-jan-2099 4 01 02 4 true", f1.getName() + " " + f1.getVersion() + " " + f1.getExpirationDate()
				+ " " + f1.getCount() + " " + f1.getSignature() + " " + f1.getLineNumber() + " " + f1.isAFeature());
		assertEquals("f2 2.0 permanent uncounted ANY 1-jan-2020 6 false", f2.getName() + " " + f2.getVersion() + " "
				+ f2.getExpirationDate() + " " + f2.getCount() + " " + f2.getHostIdString() + " " + f2.getStartDate()
				+ " " + f2.getLineNumber() + " " + f2.isAFeature());
		PackageComponent[] parts = ((PackageLine) c.getPackages().getFirst()).getComponentArray();
		assertEquals("f1 f2 2.0 3", parts[0] + " " + parts[1].getName() + " " + parts[1].getVersion() + " " + parts[1].getCount());
		UpgradeLine u = (UpgradeLine) c.getUpgrades().getFirst();
		assertEquals("f1 1.0 2.0 2", u.getName() + " " + u.getFromVersion() + " " + u.getVersion() + " " + u.getCount());

		assertFalse(c.authenticate());
		assertEquals("-8 f1:4, -8 f2:6, -516 f3:9, -8 p:7, -8 f1:8", codes(c.getElementExceptions()));
		assertTrue(c.getAuthenticFeatures().isEmpty() && c.getAuthenticPackages().isEmpty() && c.getAuthenticUpgrades().isEmpty());

		// an unlimited upgrade of an unlimited feature keeps the feature once
		LicenseCertificate up = new LicenseCertificate(new StringReader("FEATURE f5 demovd 1.0 permanent uncounted SIGN=AB\n"
				+ "UPGRADE f5 demovd 1.0 2.0 permanent uncounted SIGN=AB\n"), "up.lic", new TestVendor());
		UpgradeLine.applyUpgrades(up.getFeatures(), up.getUpgrades());
		assertEquals("f5", names(up.getFeatures()));
		assertSame(up.getUpgrades().getFirst(), ((FeatureLine) up.getFeatures().getFirst()).getUpgradedBy());

		LicenseGroup g = new LicenseGroup(new StringReader("SERVER h1 ANY 27000\nSERVER h2 ANY 27001\nSERVER h3 ANY\n"
				+ TEXT.substring(TEXT.indexOf("VENDOR"))), new TestVendor(), true);
		assertArrayEquals(new String[] { "27000@h1,27001@h2,@h3" }, g.getServers());
		assertNull(g.getFeaturesAvailable());
		assertEquals(5, g.getElementExceptions().size());
	}

	@Test
	void editedCertificateIsWrittenBackAndReadAgain() throws Exception {
		Path file = Files.writeString(dir.resolve("demo.lic"), TEXT);
		LicenseCertificate c = new LicenseCertificate(Files.newBufferedReader(file), file.toString(), new TestVendor());
		FeatureLine f1 = (FeatureLine) c.getFeatures().get(0), f2 = (FeatureLine) c.getFeatures().get(1);
		c.appendElement("INCREMENT f4 demovd 1.0 permanent uncounted HOSTID=ANY SIGN=CD");
		c.deleteElement(f1);
		assertEquals("f2 f3 f4", names(c.getFeatures()));
		((ServerLine) c.getServers().getFirst()).setProtocol("TCP");
		f2.setUserInfo("bob");
		((VendorLine) c.getVendors().getFirst()).setPort(28000);
		c.write();

		String out = Files.readString(file);
		assertTrue(out.startsWith("# demo\nSERVER myhost ANY TCP:27000 \nVENDOR demovd port=28000 \nINCREMENT f2 "), out);
		assertTrue(out.contains("\nPACKAGE p demovd 1.0 COMPONENTS=\"f1 f2:2.0:3\" SIGN=AB\n"), out);
		LicenseCertificate again = new LicenseCertificate(new StringReader(out), "again", new TestVendor());
		assertTrue(again.getElementExceptions().isEmpty());
		assertEquals("f2 f3 f4", names(again.getFeatures()));
		assertEquals("bob", ((FeatureLine) again.getFeatures().getFirst()).getUserInfo());
		assertEquals(28000, ((VendorLine) again.getVendors().getFirst()).getPort());
		refused(FlexlmException.class, -5, 7026, () -> c.deleteElement(f1));

		LicenseCertificate spx = new LicenseCertificate(new StringReader("SERVER h ANY SPX:a\n"), "spx.lic", new TestVendor());
		((ServerLine) spx.getServers().getFirst()).setSpxPort("b");
		spx.write(file.toString());
		assertEquals("SERVER h ANY SPX:b \n", Files.readString(file));
	}

	@Test
	void badFieldsAreReportedWithTheirCodes() throws Exception {
		String text = "FEATURE f1 demovd 1.0 permanent x\n"
				+ "FEATURE f1 demovd 1.0 permanent 0 BORROW=x\n"
				+ "FEATURE f1 demovd 1.0 permanent 0 HOSTID=FOO=bar\n"
				+ "FEATURE f1 demovd\n"
				+ "FEATURE f1 demovd 1.0 31-apr-2020 0\n"
				+ "FEATURE f1 demovd 1.x permanent 0\n"
				+ "SERVER h ANY abc\n"
				+ "SERVER h\n"
				+ "PACKAGE p demovd 1.0 COMPONENTS=\"a:1.0:x\"\n";
		LicenseCertificate c = new LicenseCertificate(new StringReader(text), "bad.lic", new TestVendor());
		assertEquals("-502 f1:1, -501 f1:2, -503 f1:3, -505 null:4, -507 f1:5, -77, -500 null:7, -508 null:8, -82 p:9",
				codes(c.getElementExceptions()));
		assertTrue(c.getFeatures().isEmpty() && c.getServers().isEmpty() && c.getPackages().isEmpty());
		Path out = dir.resolve("bad.lic");
		c.write(out.toString());
		assertEquals(text, Files.readString(out));
	}

	@Test
	void datesAndVersionsFollowTheirRules() throws Exception {
		FlexlmDate old = new FlexlmDate("31-dec-99"), later = new FlexlmDate("1-JAN-2099");
		assertEquals("31-dec-1999 1-jan-2099", old + " " + later);
		assertTrue(old.isPast() && !old.isFuture() && later.isFuture() && !later.isPast() && later.after(old));
		for (String p : new String[] { "permanent", "1-jan-0" }) {
			FlexlmDate d = new FlexlmDate(p);
			assertEquals("permanent", d.toString());
			assertFalse(d.isPast() || d.isFuture());
			assertEquals(-3650000, d.daysUntilExpiration());
		}
		assertEquals("5-07-2010", new FlexlmDate("5-07-2010", true).toString());
		String[] bad = { "5-07-2010", "4014", "1-jan", "4011", "x-jan-2020", "4012", "0-jan-2020", "4013", "1-jan-x", "4016" };
		for (int i = 0; i < bad.length; i += 2) {
			String date = bad[i];
			refused(FlexlmException.class, -507, Integer.parseInt(bad[i + 1]), () -> new FlexlmDate(date));
		}

		FlexlmVersion v15 = new FlexlmVersion("1.5");
		assertEquals(1, v15.compareTo(new FlexlmVersion("1.25")));
		assertEquals(0, v15.compareTo(new FlexlmVersion("1.50")));
		assertEquals(-1, v15.compareTo(new FlexlmVersion("2")));
		assertEquals(0, new FlexlmVersion("ANYVER").compareTo(v15));
		refused(FlexlmException.class, -77, 4046, () -> new FlexlmVersion("a.1"));
	}

	private static String codes(List<?> exceptions) {
		StringJoiner j = new StringJoiner(", ");
		for (Object o : exceptions)
			j.add(o instanceof FlexlmLicenseElementException
					? ((FlexlmLicenseElementException) o).getMajor() + " " + ((FlexlmLicenseElementException) o).getFeatureName()
							+ ":" + ((FlexlmLicenseElementException) o).getLineNumber()
					: String.valueOf(((FlexlmException) o).getMajor()));
		return j.toString();
	}

	private static String names(List<?> elements) {
		StringJoiner j = new StringJoiner(" ");
		for (Object o : elements)
			j.add(((LicenseElement) o).getName());
		return j.toString();
	}
}
