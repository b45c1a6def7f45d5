/*
 * Defines the abstract base for host identifiers that license code checks against the running
 * machine. Subclasses supply the type code, keyword, value, parsing (createNew) and current-host
 * lookup. The base class builds on these to give the printed form and ordering, which compares
 * type first and then the value case-insensitively. It also keeps a Vector registry of prototype
 * instances, which VendorInfo supplies. parseHostId turns text into an id, first as a
 * space-separated list and then by asking each registered prototype in turn. When the vendor
 * enables native host ids, isThisHost and getCurrentTypeHostIds ask the native library for the
 * host's id string, parse it back through parseHostId and compare, treating a negative type as one
 * whose getValue is a HostId array.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.hostid.AmznAmi;
import com.sellevia.flexlm.hostid.AmznEip;
import com.sellevia.flexlm.hostid.AmznIid;
import com.sellevia.flexlm.hostid.AnyId;
import com.sellevia.flexlm.hostid.CompositeId;
import com.sellevia.flexlm.hostid.DemoId;
import com.sellevia.flexlm.hostid.DiskSerialId;
import com.sellevia.flexlm.hostid.DisplayId;
import com.sellevia.flexlm.hostid.DockerId;
import com.sellevia.flexlm.hostid.DomainId;
import com.sellevia.flexlm.hostid.EthernetId;
import com.sellevia.flexlm.hostid.FlexId3;
import com.sellevia.flexlm.hostid.FlexId4;
import com.sellevia.flexlm.hostid.FlexId5;
import com.sellevia.flexlm.hostid.FlexId7;
import com.sellevia.flexlm.hostid.FlexId8;
import com.sellevia.flexlm.hostid.FlexlockId;
import com.sellevia.flexlm.hostid.HostIdList;
import com.sellevia.flexlm.hostid.HostnameId;
import com.sellevia.flexlm.hostid.HpvDiskSerialId;
import com.sellevia.flexlm.hostid.HpvEtherId;
import com.sellevia.flexlm.hostid.HpvHostnameId;
import com.sellevia.flexlm.hostid.HpvInternetId;
import com.sellevia.flexlm.hostid.HpvUuId;
import com.sellevia.flexlm.hostid.Intel32Id;
import com.sellevia.flexlm.hostid.Intel64Id;
import com.sellevia.flexlm.hostid.Intel96Id;
import com.sellevia.flexlm.hostid.InternetId;
import com.sellevia.flexlm.hostid.LmbEtherId;
import com.sellevia.flexlm.hostid.LmbFlexId10;
import com.sellevia.flexlm.hostid.LmbFlexId9;
import com.sellevia.flexlm.hostid.LmbHostnameId;
import com.sellevia.flexlm.hostid.LmbInternetId;
import com.sellevia.flexlm.hostid.LongId;
import com.sellevia.flexlm.hostid.PhyDiskSerialId;
import com.sellevia.flexlm.hostid.PhyDisplayId;
import com.sellevia.flexlm.hostid.PhyEtherId;
import com.sellevia.flexlm.hostid.PhyFlexId10;
import com.sellevia.flexlm.hostid.PhyFlexId11;
import com.sellevia.flexlm.hostid.PhyFlexId9;
import com.sellevia.flexlm.hostid.PhyHostnameId;
import com.sellevia.flexlm.hostid.PhyInternetId;
import com.sellevia.flexlm.hostid.PhyUserId;
import com.sellevia.flexlm.hostid.SernumId;
import com.sellevia.flexlm.hostid.StringId;
import com.sellevia.flexlm.hostid.TpmHostId;
import com.sellevia.flexlm.hostid.UserId;
import com.sellevia.flexlm.hostid.VmUuId;
import com.sellevia.flexlm.hostid.VmwEtherId;
import com.sellevia.flexlm.hostid.VmwHostnameId;
import com.sellevia.flexlm.hostid.VmwInternetId;
import com.sellevia.flexlm.hostid.VmwUuId;

import java.util.Vector;

/**
 * Base class for HostIds.
 */

public abstract class HostId implements Comparable, FlexlmConstants {

	/**
	 * Native lookup that takes a type code and an optional array of composite type codes with its
	 * length, and returns the host's id text; callers check it for null or empty.
	 */
	private static native String lGetNativeHostId(int type, int[] cmphostids,
			int cmphostids_len);
	
	/**
	 * Stays null until set; getCurrentTypeHostIds sets it on every registered prototype it walks
	 * past, and currentConnectionData substitutes an adapter while it is null.
	 */
	protected ConnectionData connData;

	protected HostId() {
	}

	/**
	 * Only a thrown Exception makes this false; a native call that returns null or an empty string
	 * still counts as running in a container.
	 */
	public static boolean isADocker() {
		boolean isInDocker = false;
		try {
			getNativeHostId("CONTAINER_ID");
			isInDocker = true;
		} catch (Exception e) {
			isInDocker = false;
		}
		return isInDocker;
	}

	/**
	 * Maps a fixed, case-sensitive set of names to native type codes; any other name leaves id at
	 * 0, which is still passed to the native call. A null name throws NullPointerException from
	 * the string switch.
	 */
	public static String getNativeHostId(String sHostId) {
		int id = 0;
		switch (sHostId) {
		case "CONTAINER_ID":
			id = 351;
			break;
		case "TPM_ID1":
			id = 301;
			break;
		case "AMZN_AMI":
			id = 502;
			break;
		case "AMZN_EIP":
			id = 501;
			break;
		case "AMZN_IID":
			id = 503;
			break;
		case "ANY":
			id = 3;
			break;
		case "COMPOSITE":
			id = 31;
			break;
		case "DEMO":
			id = 13;
			break;
		case "DISK_SERIAL_NUM":
			id = 11;
			break;
		case "DISPLAY":
			id = 5;
			break;
		case "DOMAIN":
			id = 19;
			break;
		case "ETHERNET_ID":
			id = 2;
			break;
		case "FLEXID9":
			id = 15;
			break;
		case "FLEXIDA":
			id = 16;
			break;
		case "SENTINEL_KEY":
			id = 17;
			break;
		case "FLEXID10":
			id = 51;
			break;
		case "FLEXID":
			id = 52;
			break;
		case "FLEXLOCK":
			id = 22;
			break;
		case "HOSTNAME":
			id = 6;
			break;
		case "HPV_DISK_SERIAL_NUM":
			id = 145;
			break;
		case "HPV_ETHER":
			id = 141;
			break;
		case "HPV_HOSTNAME":
			id = 142;
			break;
		case "HPV_INTERNET":
			id = 143;
			break;
		case "HPV_UUID":
			id = 144;
			break;
		case "Intel32Id":
			id = 24;
			break;
		case "Intel64Id":
			id = 25;
			break;
		case "Intel96Id":
			id = 26;
			break;
		case "INTERNET":
			id = 12;
			break;
		case "LMB_ETHER":
			id = 201;
			break;
		case "LMB_FLEXID9":
			id = 204;
			break;
		case "LMB_FLEXID10":
			id = 205;
			break;
		case "LMB_HOSTNAME":
			id = 203;
			break;
		case "LMB_INTERNET":
			id = 202;
			break;
		case "LongId":
			id = 1;
			break;
		case "PHY_DISK_SERIAL_NUM":
			id = 101;
			break;
		case "PHY_DISPLAY":
			id = 102;
			break;
		case "PHY_ETHER":
			id = 103;
			break;
		case "PHY_FLEXID9":
			id = 84;
			break;
		case "PHY_FLEXID10":
			id = 85;
			break;
		case "PHY_FLEXID11":
			id = 86;
			break;
		case "PHY_HOSTNAME":
			id = 104;
			break;
		case "PHY_INTERNET":
			id = 105;
			break;
		case "PHY_USER":
			id = 106;
			break;
		case "ID":
			id = 18;
			break;
		case "ID_STRING":
			id = 9;
			break;
		case "USER":
			id = 4;
			break;
		case "VM_UUID":
			id = 181;
			break;
		case "VMW_ETHER":
			id = 121;
			break;
		case "VMW_HOSTNAME":
			id = 122;
			break;
		case "VMW_INTERNET":
			id = 123;
			break;
		case "VMW_UUID":
			id = 124;
			break;
		}
		// No composite type codes are passed here, unlike the calls in isThisHost and
		// getCurrentTypeHostIds.
		return lGetNativeHostId(id, null, 0);
	}

	/** @return true if this id is the host id of the current host */
	public abstract boolean isCurrentHost();

	/**
	 * parseHostId relies on this throwing FlexlmException for text that is not of this subtype, so
	 * it can move on to the next registered prototype.
	 */
	public abstract HostId createNew(String argument) throws FlexlmException;

	/**
	 * @return true if this HostId matches <CODE>id</CODE>. Normally
	 *         implemented by just calling equals()
	 */
	protected boolean matches(HostId id) {
		// The default delegates to equals, so two ids match when they have the same type and their
		// values compare equal ignoring case.
		return this.equals(id);
	}

	/**
	 * @return true if equals object
	 */
	public boolean equals(Object o) {
		// Equality is defined entirely by compareTo, so it inherits the
		// type-then-case-insensitive-value ordering.
		return compareTo(o) == 0;
	}

	/** @return type identifier for this hostid */
	public abstract int getType();

	/**
	 * Returns the string to be printed for this hostid. For normal host types,
	 * this is of the form "KEYWORD=Value", for the no keyword host types thi is
	 * just Value.
	 */
	public String toString() {
		String keyword = getKeyword();
		// For example keyword HOSTNAME and value build01 give "HOSTNAME=build01"; a null keyword
		// prints the value alone, and the string concatenation turns a null value into "null".
		return ((keyword != null) ? keyword + "=" + getValue() : "" + getValue());
	}

	/**
	 * Returns the keyword used by the user to refer to this hostid. For a host
	 * id without keyword it returns null;
	 */
	public abstract String getKeyword();

	/**
	 * @return current host ids of this HostId's type
	 */
	public abstract HostId[] getCurrentHostIds();

	/**
	 * @return value of this HostId
	 */
	public abstract Object getValue();

	/**
	 * Registers the specified HostId. Vendors can extend the set of HostId
	 * types.
	 * 
	 * @throws FlexlmException
	 */
	static void registerVendorHostId(HostId hostid, Vector idlist)
			throws FlexlmException {
		int hostid_type = hostid.getType();

		// Vendor types below 1000 are rejected before the duplicate checks run.
		if (hostid_type < 1000)
			throw new FlexlmException(-504, 7001);

		registerHostId(hostid, idlist);
	}

	private static void registerHostId(HostId hostid, Vector idlist)
			throws FlexlmException {
		String id_keyword = hostid.getKeyword();
		int id_type = hostid.getType();

		// Linear scan against every registered entry: for each element a matching keyword is
		// checked first (7002), then a matching type (7009). Null keywords never clash, so
		// keyword-less ids are only checked by type.
		for (int idx = 0; idx < idlist.size(); idx++) {
			HostId elm_hostid = (HostId) idlist.elementAt(idx);
			String elm_keyword = elm_hostid.getKeyword();
			if (elm_keyword != null && id_keyword != null
					&& elm_keyword.equals(id_keyword))
				throw new FlexlmException(-504, 7002);
			if (elm_hostid.getType() == id_type)
				throw new FlexlmException(-504, 7009);
		}
		// Appended at the end, so ids registered later are tried after earlier ones in
		// parseHostId.
		idlist.add(hostid);
	}

	/**
	 * @return true, if this hostid matches the current hostid on this machine
	 */
	public boolean isThisHost(VendorInfo vi, License license) {
		boolean match = false;
		if (vi.getUseNativeHostIds()) {
			int type = getType();
			int[] cmpIds = vi.getCompositeHostIdTypes();
			// Zero when the vendor configured no composite types; the native call receives null
			// with length 0.
			int cmphostids_len = cmpIds == null ? 0 : cmpIds.length;

			// List-valued id: the native library is queried once per element type, and this id
			// matches if any element matches.
			if (type < 0) {
				HostId[] value = (HostId[]) getValue();
				for (int idx = 0; idx < value.length; idx++) {

					String cid = lGetNativeHostId(value[idx].getType(), cmpIds,
							cmphostids_len);
					if (cid != null && cid.length() > 0) {
						String ip_address = null;

						if (license != null)
							ip_address = license.getipaddress();
						if (ip_address != null)
							cid = "INTERNET=" + ip_address;

						HostId currentHostid = HostId.parseHostId(cid, vi);
						// The break only leaves the inner loop, so the remaining elements are
						// still queried and match, once true, stays true until the method returns.
						// A single current id that matches returns at once.
						if (currentHostid.getType() < 0) {
							HostId[] currValue = (HostId[]) currentHostid
									.getValue();
							for (int idy = 0; idy < currValue.length; idy++)
								if (value[idx].matches(currValue[idy])) {
									match = true;
									break;
								}
						} else if (value[idx].matches(currentHostid))
							return true;
					}
				}
			} else {
				// Single id: query the native library for this id's own type and compare against
				// what it reports.
				String cid = lGetNativeHostId(type, cmpIds, cmphostids_len);
				if (cid != null && cid.length() > 0) {

					String ip_address = null;

					if (license != null)
						ip_address = license.getipaddress();
					if (ip_address != null)
						cid = "INTERNET=" + ip_address;

					HostId currentHostid = HostId.parseHostId(cid, vi);
					// If the native text parses to a list, any element matching this id is enough.
					if (currentHostid.getType() < 0) {
						HostId[] value = (HostId[]) currentHostid.getValue();
						for (int idx = 0; idx < value.length; idx++)
							if (this.matches(value[idx]))
								return true;
					} else
						match = this.matches(currentHostid);
				}
			}
		} else {
			// Without native host ids the subclass decides for itself.
			match = isCurrentHost();
		}
		return match;
	}

	/**
	 * Builds a fresh registry of built-in prototypes. The order sets parse priority, because
	 * parseHostId keeps the first prototype whose createNew succeeds. Any keyword or type clash is
	 * rethrown as FlexlmException(-506, 7008), losing the original codes.
	 */
	static Vector initializeHostIdList() throws FlexlmException {

		Vector registeredHostId = new Vector();
		try {
			registerHostId(new AmznAmi(), registeredHostId);
			registerHostId(new AmznEip(), registeredHostId);
			registerHostId(new AmznIid(), registeredHostId);
			registerHostId(new AnyId(), registeredHostId);
			registerHostId(new CompositeId(), registeredHostId);
			registerHostId(new DemoId(), registeredHostId);
			registerHostId(new DiskSerialId(), registeredHostId);
			registerHostId(new DisplayId(), registeredHostId);
			registerHostId(new DockerId(), registeredHostId);
			registerHostId(new DomainId(), registeredHostId);
			registerHostId(new EthernetId(), registeredHostId);
			registerHostId(new FlexId3(), registeredHostId);
			registerHostId(new FlexId4(), registeredHostId);
			registerHostId(new FlexId5(), registeredHostId);
			registerHostId(new FlexId7(), registeredHostId);
			registerHostId(new FlexId8(), registeredHostId);
			registerHostId(new FlexlockId(), registeredHostId);
			registerHostId(new HostnameId(), registeredHostId);
			registerHostId(new HpvDiskSerialId(), registeredHostId);
			registerHostId(new HpvEtherId(), registeredHostId);
			registerHostId(new HpvHostnameId(), registeredHostId);
			registerHostId(new HpvInternetId(), registeredHostId);
			registerHostId(new HpvUuId(), registeredHostId);
			registerHostId(new InternetId(), registeredHostId);
			registerHostId(new Intel32Id(), registeredHostId);
			registerHostId(new Intel64Id(), registeredHostId);
			registerHostId(new Intel96Id(), registeredHostId);
			registerHostId(new LmbEtherId(), registeredHostId);
			registerHostId(new LmbFlexId9(), registeredHostId);
			registerHostId(new LmbFlexId10(), registeredHostId);
			registerHostId(new LmbHostnameId(), registeredHostId);
			registerHostId(new LmbInternetId(), registeredHostId);
			registerHostId(new LongId(), registeredHostId);
			registerHostId(new PhyDiskSerialId(), registeredHostId);
			registerHostId(new PhyDisplayId(), registeredHostId);
			registerHostId(new PhyEtherId(), registeredHostId);
			registerHostId(new PhyFlexId9(), registeredHostId);
			registerHostId(new PhyFlexId10(), registeredHostId);
			registerHostId(new PhyFlexId11(), registeredHostId);
			registerHostId(new PhyHostnameId(), registeredHostId);
			registerHostId(new PhyInternetId(), registeredHostId);
			registerHostId(new PhyUserId(), registeredHostId);
			registerHostId(new SernumId(), registeredHostId);
			registerHostId(new StringId(), registeredHostId);
			registerHostId(new TpmHostId(), registeredHostId);
			registerHostId(new UserId(), registeredHostId);
			registerHostId(new VmUuId(), registeredHostId);
			registerHostId(new VmwEtherId(), registeredHostId);
			registerHostId(new VmwHostnameId(), registeredHostId);
			registerHostId(new VmwInternetId(), registeredHostId);
			registerHostId(new VmwUuId(), registeredHostId);
		} catch (FlexlmException e) {
			throw new FlexlmException(-506, 7008);

		}
		return registeredHostId;
	}

	/**
	 * Creates and returns a new HostId for the specified String. Returns null,
	 * if a valid HostId can't be created.
	 * 
	 * @param sHostId
	 *            the HostId (i.e., ID_id=ID1234) specified as a String
	 */
	public static HostId parseHostId(String sHostId, VendorInfo vi) {

		// Null or empty text, or no VendorInfo, yields null rather than an exception.
		if (sHostId == null || sHostId.length() == 0 || vi == null)
			return null;
		// Whitespace is trimmed, then at most one leading and one trailing double quote are
		// removed, e.g. "\"ID=1234\"" becomes ID=1234.
		sHostId = sHostId.trim();
		if (sHostId.startsWith("\""))
			try {
				sHostId = sHostId.substring(1);
			} catch (IndexOutOfBoundsException e) {
				throw new RuntimeException(e.getMessage());
			}

		if (sHostId.endsWith("\""))
			try {
				sHostId = sHostId.substring(0, sHostId.length() - 1);
			} catch (IndexOutOfBoundsException e) {
				throw new RuntimeException(e.getMessage());
			}

		// Text that was only quotes, such as a single quote character, ends up empty here and
		// yields null.
		if (sHostId.length() == 0)
			return null;

		Vector registeredHostId = vi.getHostIdList();

		HostId hostid = null;
		try {
			// After trimming, a space cannot be at index 0, so any inner space routes to
			// HostIdList. If that constructor throws, the full string falls through to single-id
			// parsing.
			if (sHostId.indexOf(" ") > 0) {
				hostid = new HostIdList(sHostId, vi);
				return hostid;
			}
		} catch (FlexlmException e) {
		}

		// The first prototype whose createNew does not throw wins; if every one throws, hostid is
		// still null and null is returned.
		for (int idx = 0, numberOfKeys = registeredHostId.size(); idx < numberOfKeys; idx++) {
			HostId tmpHostid = (HostId) registeredHostId.elementAt(idx);
			try {
				hostid = tmpHostid.createNew(sHostId);
				break;
			} catch (FlexlmException e) {
			}
		}

		return hostid;

	}

	/**
	 * @return cryptcode for this hostid
	 */
	public int getCryptCode() {
		// The same constant applies to every subclass that does not override it.
		return 0x12fe93a;
	}

	/**
	 * Returns the current host's hostids of the given type, setting the
	 * connection data on the registered HostIds it walks through.
	 */
	public static HostId[] getCurrentTypeHostIds(int type, VendorInfo vi,
			ConnectionData cd) {
		// Every prototype visited up to and including the matching type gets cd set, so the loop
		// changes shared registry entries as it searches.
		Vector registeredHostId = vi.getHostIdList();
		int[] cmpIds = vi.getCompositeHostIdTypes();
		int cmphostids_len = cmpIds == null ? 0 : cmpIds.length;
		for (int idx = 0; idx < registeredHostId.size(); idx++) {
			HostId tmpHostid = (HostId) registeredHostId.elementAt(idx);
			tmpHostid.setConnectionData(cd);
			if (tmpHostid.getType() == type) {

				// With native host ids off, the matching prototype's own lookup is returned as is.
				if (vi.getUseNativeHostIds() == false)
					return tmpHostid.getCurrentHostIds();
				String cid = lGetNativeHostId(type, cmpIds, cmphostids_len);
				// If the native text is null or empty the loop moves on, and it ends with null
				// unless another entry has the same type.
				if (cid != null && cid.equals("") == false) {
					// A list result is unwrapped to its array; anything else, including a null
					// parse result, is wrapped in a one-element array.
					HostId currentHostid = HostId.parseHostId(cid, vi);
					if (currentHostid instanceof HostIdList) {
						return (HostId[]) currentHostid.getValue();
					} else {
						HostId[] hostids = new HostId[1];
						hostids[0] = currentHostid;
						return hostids;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Sets Connection data for this HostId
	 */
	public void setConnectionData(ConnectionData cd) {
		connData = cd;
	}

	/** @return Connection data for this HostId */
	public ConnectionData getConnectionData() {
		return connData;
	}

	protected ConnectionData currentConnectionData() {
		// Never returns null; while connData is unset, each call makes a new adapter and does not
		// store it.
		return (connData == null) ? new ConnectionDataAdapter() : connData;
	}

	/**
	 * Accepts whatever Long.parseLong accepts in base 16, including a leading sign. Empty text,
	 * null and values above Long.MAX_VALUE (e.g. 8000000000000000) give false, while
	 * 7fffffffffffffff gives true.
	 */
	protected boolean isHex(String value) {
		try {
			Long.parseLong(value, 16);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * Values are compared through their toString forms in lower case, so "ABC" and "abc" compare
	 * as 0. A null own value equals only a null argument and otherwise sorts first.
	 */
	protected int compareValueTo(Object value) {
		Object myValue = getValue();
		if (myValue == null) {
			return (value == null) ? 0 : -1;
		} else {
			String str_value = myValue.toString().toLowerCase();
			String str = value.toString().toLowerCase();
			return str_value.toString().compareTo(str.toString());
		}
	}

	public int compareTo(Object id) {
		// Null and non-HostId arguments always sort before this id.
		if (id == null) {
			return 1;
		}
		if (!(id instanceof HostId)) {
			return 1;
		}
		HostId hostId = (HostId) id;

		int type1 = this.getType();
		int type2 = hostId.getType();

		// Types are ordered by their difference, e.g. type 12 against type 6 returns 6; only equal
		// types go on to the value comparison.
		if (type1 != type2)
			return type1 - type2;

		return compareValueTo(hostId.getValue());
	}
}
