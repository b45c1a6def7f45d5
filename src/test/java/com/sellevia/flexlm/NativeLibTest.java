package com.sellevia.flexlm;

import static com.sellevia.flexlm.LicenseServerTest.refused;
import static org.junit.jupiter.api.Assertions.*;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Runs with the native stand-ins (stubs/native) on java.library.path. */
class NativeLibTest {
	static class NativeVendor extends TestVendor {
		NativeVendor() throws FlexlmException {
		}

		public boolean getUseNativeHostIds() { return true; }
	}

	@Test
	void nativeHostIdsAreThisMachines() throws Exception {
		VendorInfo vi = new NativeVendor();
		String host = InetAddress.getLocalHost().getHostName();
		assertEquals("HOSTNAME=" + host, HostId.getNativeHostId("HOSTNAME"));
		assertEquals("USER=" + System.getProperty("user.name"), HostId.getNativeHostId("USER"));
		assertEquals("", HostId.getNativeHostId("DISPLAY"));
		assertNull(HostId.getCurrentTypeHostIds(5, vi, null));
		assertEquals(Files.exists(Path.of("/.dockerenv")) || Files.exists(Path.of("/run/.containerenv")),
				HostId.isADocker());

		Set<String> addresses = new HashSet<>(), ethers = new HashSet<>(), got = new HashSet<>();
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress a : Collections.list(ni.getInetAddresses()))
				if (a instanceof Inet4Address && !ni.isLoopback())
					addresses.add("INTERNET=" + a.getHostAddress());
			if (ni.getHardwareAddress() != null)
				ethers.add(HexFormat.of().formatHex(ni.getHardwareAddress()));
		}
		for (HostId id : HostId.getCurrentTypeHostIds(12, vi, null))
			got.add(id.toString());
		assertEquals(addresses, got);
		HostId[] ether = HostId.getCurrentTypeHostIds(2, vi, null);
		for (HostId id : ether)
			assertTrue(ethers.contains(id.toString()), id.toString());

		assertTrue(HostId.parseHostId("HOSTNAME=" + host, vi).isThisHost(vi, null));
		assertTrue(HostId.parseHostId(ether[0].toString(), vi).isThisHost(vi, null));
		assertFalse(HostId.parseHostId("0000000000ff", vi).isThisHost(vi, null));
		assertTrue(HostId.parseHostId("ANY", vi).isThisHost(vi, null));
		assertTrue(HostId.parseHostId("DEMO", vi).isThisHost(vi, null));
		assertTrue(HostId.parseHostId("\"USER=not-me HOSTNAME=" + host + "\"", vi).isThisHost(vi, null));
		assertFalse(HostId.parseHostId("\"USER=not-me 0000000000ff\"", vi).isThisHost(vi, null));
	}

	@Test
	void trustedStorageHoldsNoFeatures() {
		refused(FlexlmException.class, -532, 3104,
				() -> LicenseSource.createLicenseSource("TRUSTED_STORAGE", new TestVendor(), null));
	}
}
