package com.sellevia.flexlm;

/**
 * Description: What a license server tells of itself (LicenseServer.getServerInfo):
 * its timeouts, compare settings, versions, start times and clock.
 */
public class ServerInfo implements FlexlmConstants {
	private int minUserTimeout;
	private int minLmRemoveInterval;
	private boolean compareOnIncrement;
	private boolean compareOnUpgrade;
	private int daemonVersion;
	private int daemonRevision;
	private long lmgrdStart;
	private long vendorDaemonStart;
	private long serverTime;
	
	public ServerInfo(int minUserTimeout, int minLmRemoveInterval, boolean compareOnIncrement,
			boolean compareOnUpgrade, int daemonVersion, int daemonRevision, long lmgrdStart,
			long vendorDaemonStart, long serverTime) {
		this.minUserTimeout = minUserTimeout;
		this.minLmRemoveInterval = minLmRemoveInterval;
		this.compareOnIncrement = compareOnIncrement;
		this.compareOnUpgrade = compareOnUpgrade;
		this.daemonVersion = daemonVersion;
		this.daemonRevision = daemonRevision;
		this.lmgrdStart = lmgrdStart;
		this.vendorDaemonStart = vendorDaemonStart;
		this.serverTime = serverTime;
	}
	
	public int getMinUserTimeout() { return minUserTimeout; }
	
	public int getMinLmRemoveInterval() { return minLmRemoveInterval; }
	
	public boolean getCompareOnIncrement() { return compareOnIncrement; }
	
	public boolean getCompareOnUpgrade() { return compareOnUpgrade; }
	
	public int getDaemonVersion() { return daemonVersion; }
	
	public int getDaemonRevision() { return daemonRevision; }
	
	public long getLmgrdStart() { return lmgrdStart; }
	
	public long getVendorDaemonStart() { return vendorDaemonStart; }
	
	public long getServerTime() { return serverTime; }
}
