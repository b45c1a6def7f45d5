package com.sellevia.flexlm;

import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.security.PublicKey;
import java.util.Vector;

/**
 * Description: What the vendor's application hands the library: its vendor
 * name, the encryption seeds of its vendor daemon, its public keys and the
 * strength they are for. Those only the vendor knows, so a subclass supplies
 * them. The host id types the library knows are registered here; a vendor
 * adds its own types with registerVendorHostId.
 */
public abstract class VendorInfo implements FlexlmConstants {
	private Vector hostIdList;

	protected VendorInfo() throws FlexlmException {
		hostIdList = HostId.initializeHostIdList();
		// Native host ids need the native library: HostId.lGetNativeHostId lives there.
		if (getUseNativeHostIds()) {
			try {
				System.loadLibrary(FlexlmInternalConstants.NATIVE_SHARED_FLEX_NAME);
			} catch (Throwable t) {
				throw new FlexlmException(LM_NONATIVELIB, 7003, t.getMessage());
			}
		}
	}

	/** Returns the name of the vendor daemon. */
	public abstract String getVendorName();

	/** Returns the encryption seeds of the vendor daemon; the first two are used. */
	public abstract int[] getEncryptionSeeds();

	/**
	 * Returns the public key that verifies license signatures of the given
	 * strength (2, 3 or 4), for example a misc.FlexlmPublicKey.
	 */
	public abstract PublicKey getPublicKey(int strength);

	/** Returns the strength (2, 3 or 4) of the vendor's license signatures. */
	public abstract int getDefaultStrength();

	/**
	 * Returns true if host ids are read by the native library, which the
	 * constructor then loads (LM_NONATIVELIB if it can't). The default is false.
	 */
	public boolean getUseNativeHostIds() { return false; }

	/** Returns the host id types of a COMPOSITE host id, or null. The default is null. */
	public int[] getCompositeHostIdTypes() { return null; }

	/** Returns the registered HostId prototypes. */
	public Vector getHostIdList() { return hostIdList; }

	/**
	 * Adds a vendor-defined HostId type; its type must be 1000 or above, and
	 * its keyword and type new.
	 */
	protected void registerVendorHostId(HostId hostId) throws FlexlmException {
		HostId.registerVendorHostId(hostId, hostIdList);
	}
}
