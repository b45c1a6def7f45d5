package com.sellevia.flexlm;

import static com.sellevia.flexlm.LicenseServerTest.refused;
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

import com.sellevia.flexlm.hostid.SimpleHostId;

class HostIdTest {
	/** A vendor's own host id type, VENDOR_ID=text. */
	public static class VendorId extends SimpleHostId {
		public VendorId() throws FlexlmException { this("VENDOR_ID=x"); }
		VendorId(String id) throws FlexlmException { super(id); }
		public String getKeyword() { return "VENDOR_ID"; }
		public int getType() { return 1000; }
	}

	private static String parsed(String id, VendorInfo vi) {
		HostId h = HostId.parseHostId(id, vi);
		return h == null ? null : h.getType() + " " + h;
	}

	@Test
	void parsesEachFormAndRejectsBadStrings() throws Exception {
		VendorInfo vi = new TestVendor();
		assertEquals("6 HOSTNAME=build.example", parsed("HOSTNAME=Build.Example", vi));
		assertEquals("4 USER=alice", parsed("USER=alice", vi));
		assertEquals("18 ID=123-456", parsed("ID=123-456", vi));
		assertEquals(123456, HostId.parseHostId("ID=123-456", vi).getValue());
		assertEquals("11 DISK_SERIAL_NUM=1a2b", parsed("DISK_SERIAL_NUM=1A2B", vi));
		assertEquals("31 COMPOSITE=abcd", parsed("COMPOSITE=abcd", vi));
		assertEquals("3 ANY", parsed("ANY", vi));
		assertEquals("13 DEMO", parsed("DEMO", vi));
		assertEquals("2 0123456789ab", parsed("0123456789ab", vi));
		HostId wild = HostId.parseHostId("INTERNET=127.0.*.*", vi);
		assertEquals("12 INTERNET=127.0.*.*", parsed("INTERNET=127.0.*.*", vi));
		assertTrue(wild.matches(HostId.parseHostId("INTERNET=127.0.3.4", vi)));
		assertFalse(wild.matches(HostId.parseHostId("INTERNET=127.1.3.4", vi)));
		assertEquals("12 INTERNET=0001:0002:0003:0000:0000:0000:0000:0000", parsed("INTERNET=1:2:3::", vi));
		assertEquals("12 INTERNET=0000:0000:0000:0000:0000:0001:0002:0003", parsed("INTERNET=::1:2:3", vi));

		HostId list = HostId.parseHostId("\"HOSTNAME=a USER=b 0123456789ab\"", vi);
		assertEquals("-1 \"HOSTNAME=a USER=b 0123456789ab\"", list.getType() + " " + list);
		assertEquals(3, ((HostId[]) list.getValue()).length);

		assertNull(HostId.parseHostId("NOSUCH=1", vi));
		assertNull(HostId.parseHostId("INTERNET=1.2.3", vi));
		assertNull(HostId.parseHostId("\"\"", vi));
	}

	@Test
	void thisMachinesIdsAndTheCallersOwn() throws Exception {
		VendorInfo vi = new TestVendor();
		InetAddress local = InetAddress.getLocalHost();
		String host = local.getHostName().toLowerCase(), user = System.getProperty("user.name");
		assertEquals("HOSTNAME=" + host, HostId.getCurrentTypeHostIds(6, vi, null)[0].toString());
		assertEquals("USER=" + user, HostId.getCurrentTypeHostIds(4, vi, null)[0].toString());
		assertEquals("INTERNET=" + local.getHostAddress(), HostId.getCurrentTypeHostIds(12, vi, null)[0].toString());
		assertTrue(HostId.parseHostId("HOSTNAME=" + host, vi).isThisHost(vi, null));
		assertTrue(HostId.parseHostId("USER=" + user, vi).isThisHost(vi, null));
		assertFalse(HostId.parseHostId("HOSTNAME=127.0.0.2", vi).isThisHost(vi, null));
		assertFalse(HostId.parseHostId("USER=not-" + user, vi).isThisHost(vi, null));

		ConnectionData alice = new ConnectionDataAdapter() {
			public String getUsername() { return "alice"; }
			public String getHostname() { return "alices-host"; }
		};
		assertEquals("HOSTNAME=alices-host", HostId.getCurrentTypeHostIds(6, vi, alice)[0].toString());
		HostId id = HostId.parseHostId("USER=alice", vi);
		assertFalse(id.isThisHost(vi, null));
		id.setConnectionData(alice);
		assertTrue(id.isThisHost(vi, null));
		id = HostId.parseHostId("\"USER=bob USER=alice\"", vi);
		id.setConnectionData(alice);
		assertTrue(id.isThisHost(vi, null));
	}

	@Test
	void vendorDefinedTypes() throws Exception {
		VendorInfo vi = new TestVendor() {
			{
				registerVendorHostId(new VendorId());
			}
		};
		HostId id = HostId.parseHostId("VENDOR_ID=abc", vi);
		assertEquals("1000 VENDOR_ID=abc", id.getType() + " " + id);
		assertNull(HostId.parseHostId("VENDOR_ID=abc", new TestVendor()));

		refused(FlexlmException.class, -504, 7001, () -> vi.registerVendorHostId(new VendorId() {
			public int getType() { return 999; }
		}));
		refused(FlexlmException.class, -504, 7002, () -> vi.registerVendorHostId(new VendorId() {
			public int getType() { return 1001; }
		}));
		refused(FlexlmException.class, -504, 7009, () -> vi.registerVendorHostId(new VendorId("OTHER_ID=x") {
			public String getKeyword() { return "OTHER_ID"; }
		}));
	}
}
