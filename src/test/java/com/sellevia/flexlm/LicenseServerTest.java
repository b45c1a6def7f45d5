package com.sellevia.flexlm;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import com.sellevia.flexlm.comm.CommRev4;
import com.sellevia.flexlm.comm.NeedHostIdMessage;
import com.sellevia.flexlm.fulfillstatus.StatusHandle;
import com.sellevia.flexlm.licsource.LicenseServer;

/** Jobs 1-8 through License and LicenseServer against the server stand-in, which always refuses. */
class LicenseServerTest {
	static StandIn server;
	static String at;

	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		server = new StandIn(0);
		at = server.port + "@localhost";
	}

	@AfterAll
	static void stop() {
		server.close();
	}

	static ConnectionData connData(int rev, String user) {
		return new ConnectionDataAdapter() {
			public int getCommunicationsRevision() { return rev; }
			public String getUsername() { return user == null ? super.getUsername() : user; }
		};
	}

	static int closedPort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static <T extends FlexlmException> T refused(Class<T> type, int major, int minor, Executable call) {
		T e = assertThrows(type, call);
		assertEquals(major, e.getMajor(), e.getMessage());
		assertEquals(minor, e.getMinor(), e.getMessage());
		return e;
	}

	@Test
	void connectsHandshakesAndAgreesOnTheCommRevision() throws Exception {
		for (int rev : new int[] { 3, 4 }) {
			License lic = new License(new FeatureSpecifier("f1", "1.0"), at, new TestVendor(), connData(rev, "user" + rev));
			refused(FlexlmException.class, -5, 3023, () -> lic.checkout(1));
			server.awaitLog("user" + rev + ": rev3 hello");
			server.awaitLog("user" + rev + ": rev" + rev + " handshake");
			server.awaitLog("user" + rev + ": rev" + rev + " checkout refused: no such feature");
		}
		// a user name too long for the revision-3 hello: the hello is repeated in revision 4
		LicenseServer longName = new LicenseServer(at, new TestVendor(), connData(4, "a-user-name-of-30-characters"));
		assertEquals(11, longName.getServerInfo().getDaemonVersion());
		server.awaitLog("a-user-name-of-30-ch: rev3 hello");
		server.awaitLog("a-user-name-of-30-characters: rev4 hello");

		LicenseServer redundant = new LicenseServer(closedPort() + "@localhost," + closedPort() + "@localhost," + at,
				new TestVendor(), null);
		assertEquals(19, redundant.getServerInfo().getDaemonRevision());
		assertEquals(11, redundant.getServerVersion());
		assertTrue(redundant.isConnected());

		LicenseServer none = new LicenseServer(closedPort() + "@localhost", new TestVendor(), null);
		refused(FlexlmException.class, -15, 3002, none::getServerInfo);

		// a revision-4 server asking for a host id: "type offset" follows the 20-byte header
		byte[] need = new byte[24];
		need[0] = '/';
		System.arraycopy("6 1".getBytes(), 0, need, 20, 3);
		NeedHostIdMessage asked = ((CommRev4) CommRev4.getInstance()).decodeNeedHostId(need);
		assertEquals("6 1", asked.getHostIdType() + " " + asked.getOffset());
	}

	@Test
	void checkoutsAreRefusedThroughAServerAndAFile() throws Exception {
		License lic = new License(new FeatureSpecifier("f1", "1.0"), at, new TestVendor(), null);
		refused(FlexlmException.class, -5, 3023, () -> lic.checkout(1));
		refused(FlexlmException.class, -511, 7013, lic::checkin);

		Path file = dir.resolve("server.lic");
		Files.writeString(file, "SERVER localhost ANY " + server.port + "\nVENDOR demovd\n"
				+ "FEATURE f1 demovd 1.0 permanent 4 SIGN=\"0123 4567 89AB CDEF 0123 4567 89AB CDEF 0123 4567 89AB CDEF 0123\"\n");
		License fromFile = new License(new FeatureSpecifier("f1", "1.0"), file.toString(), new TestVendor(), null);
		FlexlmListException list = refused(FlexlmListException.class, -513, 3039, () -> fromFile.checkout(1));
		assertEquals("[-5, -8]", Arrays.toString(Arrays.stream(list.getExceptionList()).mapToInt(FlexlmException::getMajor).toArray()));

		for (int mode : new int[] { 1, 2 }) {
			License queued = new License(new FeatureSpecifier("f1", "1.0"), at, new TestVendor(), null);
			queued.setQueueMode(mode);
			refused(FlexlmException.class, -5, 3023, () -> queued.checkout(1));
			assertFalse(queued.checkoutIsStillQueued());
		}
		// queue mode 1 set the read timeout that all servers share to 0 (none): put it back
		new LicenseServer(at, new TestVendor(), null).setTimeout(20000);
	}

	@Test
	void queriesGetWhatAServerWithNoLicencesHolds() throws Exception {
		LicenseServer ls = new LicenseServer(at, new TestVendor(), null);
		assertEquals(0, ls.getFeatureList().length);
		assertNull(ls.getFeatureDetails("f1"));
		assertNull(ls.getFeatureUsage(new FeatureSpecifier("f1", "1.0")));
		assertNull(ls.getUserlist("f1"));
		long now = System.currentTimeMillis() / 1000;
		ServerInfo info = ls.getServerInfo();
		assertEquals(0, info.getMinUserTimeout());
		assertEquals(0, info.getMinLmRemoveInterval());
		assertFalse(info.getCompareOnIncrement());
		assertFalse(info.getCompareOnUpgrade());
		assertEquals(11, info.getDaemonVersion());
		assertEquals(19, info.getDaemonRevision());
		assertTrue(Math.abs(info.getServerTime() - now) < 60, "" + info.getServerTime());
		assertTrue(info.getLmgrdStart() <= info.getServerTime());
		assertEquals(info.getLmgrdStart(), info.getVendorDaemonStart());
		assertArrayEquals(new String[] { TestVendor.NAME }, ls.getVendors());
		StatusHandle status = ls.getFulfillStatus(null, null, null, "f1", 2);
		assertEquals(0, status.getNumFulfillments());
		status.selectFirstFulfillment();
		refused(FlexlmException.class, -42, 8023, status::getFulfillmentId);

		Path file = dir.resolve("server.lic");
		Files.writeString(file, "SERVER this_host ANY " + server.port + "\nVENDOR demovd\n");
		LicenseSource fromFile = LicenseSource.createLicenseSource(file.toString(), new TestVendor(), null);
		assertEquals(0, refused(FlexlmListException.class, -513, 3043, fromFile::getFeatureList).getExceptionList().length);
		assertNull(fromFile.getFeatureDetails("f1"));
		assertEquals(11, fromFile.getServerInfo().getDaemonVersion());
	}

	@Test
	void adminCommandsAreRefusedAsFromANonAdministrator() throws Exception {
		for (int rev : new int[] { 3, 4 }) {
			LicenseServer ls = new LicenseServer(at, new TestVendor(), connData(rev, "admin" + rev));
			refused(FlexlmException.class, -63, 3066, () -> ls.forceCheckin("f1", "user", "host", "display"));
			refused(FlexlmException.class, -63, 3066, () -> ls.forceCheckin("f1", 42));
			refused(FlexlmException.class, -63, 3083, () -> ls.switchReportLog("report.log"));
			refused(FlexlmException.class, -63, 3083, () -> ls.newReportLog("report.log"));
			refused(FlexlmException.class, -63, 3083, () -> ls.switchDebugLog("debug.log"));
			server.awaitLog("admin" + rev + ": rev" + rev + " admin command");
			refused(FlexlmException.class, -525, 3078, ls::shutdownServer);
			ConnectionData cd = connData(rev, null);
			refused(FlexlmException.class, -63, 3074, () -> new LicenseServer(at, new TestVendor(), cd).shutdownServer());
			refused(FlexlmException.class, -63, 3074, () -> new LicenseServer(at, new TestVendor(), cd).shutdownVendor(TestVendor.NAME, true));
			refused(FlexlmException.class, -63, 3080, () -> new LicenseServer(at, new TestVendor(), cd).rereadLicenses());
		}
		LicenseServer ls = new LicenseServer(at, new TestVendor(), connData(4, "logger"));
		ls.sendLog("a line for the server's log");
		server.awaitLog("logger: rev4 log: a line for the server's log");
		refused(FlexlmException.class, -42, 3107, () -> ls.sendLog(""));
	}

	@Test
	void refusesBadServerSpecificationsAndCallsForAnotherVendor() throws Exception {
		TestVendor v = new TestVendor();
		refused(FlexlmException.class, -14, 3032, () -> new LicenseServer("1 @localhost", v, null));
		refused(FlexlmException.class, -526, 3079, () -> new LicenseServer("1@a&b", v, null));
		refused(FlexlmException.class, -14, 3033, () -> new LicenseServer("1@a,2@b", v, null));
		refused(FlexlmException.class, -500, 3034, () -> new LicenseServer("x@localhost", v, null));
		LicenseServer ls = new LicenseServer(at, v, null);
		assertEquals(0, ls.getFeatureList().length);
		refused(FlexlmException.class, -522, 3085, () -> ls.getFeatureList("othervd"));
		refused(FlexlmException.class, -522, 3086, () -> ls.getFeatureUsage(new FeatureSpecifier("f1", "1.0"), "othervd"));
	}

	@Test
	void heartbeatsAreSentAndAnswered() throws Exception {
		LicenseServer ls = new LicenseServer(at, new TestVendor(), connData(3, "beat3"));
		refused(FlexlmException.class, -42, 3050, () -> ls.setHeartbeatInterval(19));
		ls.setHeartbeatInterval(20);
		assertEquals(20, ls.getHeartbeatInterval());
		refused(FlexlmException.class, -42, 3051, () -> ls.setRetryInterval(1));
		ls.setRetryInterval(0);
		assertEquals(0, ls.getRetryInterval());
		ls.setRetryLimit(0);
		assertEquals(5, ls.getRetryLimit());
		HeartbeatListener one = new HeartbeatAdapter(), two = new HeartbeatAdapter();
		ls.addHeartbeatListener(one);
		ls.addHeartbeatListener(two);
		ls.addHeartbeatListener(one);
		ls.removeHeartbeatListener(one);
		assertArrayEquals(new HeartbeatListener[] { two }, ls.getHeartbeatListeners());

		assertEquals(0, ls.getLastHeartbeatResponseTime());
		long sent = System.currentTimeMillis();
		assertEquals(0, ls.sendHeartbeat());
		server.awaitLog("beat3: rev3 heartbeat");
		for (int i = 0; i < 200 && ls.getLastHeartbeatResponseTime() == 0; i++)
			Thread.sleep(50);
		assertTrue(ls.getLastHeartbeatResponseTime() >= sent);

		LicenseServer other = new LicenseServer(at, new TestVendor(), connData(4, "beat4"));
		assertEquals(0, other.doHeartbeat());
		server.awaitLog("beat4: rev4 heartbeat");
	}

	@Test
	void scansTheDefaultPortsWhenThePortIsLeftOut() throws Exception {
		// the scan starts at 27000, which must be closed; the stand-in takes the next one
		Assumptions.assumeTrue(free(27000) && free(27001), "the default ports 27000-27001 are in use");
		try (StandIn onDefault = new StandIn(27001)) {
			LicenseServer ls = new LicenseServer("@localhost", new TestVendor(), connData(4, "scan"));
			assertEquals(11, ls.getServerInfo().getDaemonVersion());
			onDefault.awaitLog("scan: rev3 hello");
		}
	}

	static boolean free(int port) {
		try (ServerSocket s = new ServerSocket(port)) {
			return true;
		} catch (Exception inUse) {
			return false;
		}
	}
}
