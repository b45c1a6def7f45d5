package com.sellevia.flexlm;

/**
 * Description: One user of a feature, as a license server lists it
 * (LicenseServer.getUserlist).
 */
public class Userdata implements FlexlmConstants {
	private Feature feature;
	private byte[] name;
	private byte[] node;
	private byte[] display;
	private byte[] checkoutData;
	private int count;
	private long time;
	private byte[] version;
	private long linger;
	private int handle;
	private int flags;
	
	public Userdata(Feature feature, byte[] name, byte[] node, byte[] display, byte[] checkoutData,
			int count, long time, byte[] version, long linger, int handle, int flags) {
		this.feature = feature;
		this.name = name;
		this.node = node;
		this.display = display;
		this.checkoutData = checkoutData;
		this.count = count;
		this.time = time;
		this.version = version;
		this.linger = linger;
		this.handle = handle;
		this.flags = flags;
	}
	
	public Feature getFeature() { return feature; }
	
	public byte[] getName() { return name; }
	
	public byte[] getNode() { return node; }
	
	public byte[] getDisplay() { return display; }
	
	public byte[] getCheckoutData() { return checkoutData; }
	
	/** Returns the number of licenses this user holds. */
	public int getCount() { return count; }
	
	public long getTime() { return time; }
	
	public byte[] getVersion() { return version; }
	
	public long getLinger() { return linger; }
	
	public int getHandle() { return handle; }
	
	public int getFlags() { return flags; }
}
