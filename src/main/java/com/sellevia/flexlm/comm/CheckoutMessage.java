package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Class used for creation and extraction of checkout message data using the
 * specified reverse communication protocol.
 */

public class CheckoutMessage extends Message implements FlexlmConstants,
		FlexlmInternalConstants {

	/**
	 * Construct a checkout message object.
	 * 
	 * @param szFeature
	 *            Feature name.
	 * @param szVersion
	 *            Version requested.
	 * @param iLicenses
	 *            Number of licenses being requested.
	 * @param szKey
	 *            Checkout code.
	 */
	public CheckoutMessage(String szFeature, String szVersion, int iLicenses,
			String szKey) {
		this.szFeature = szFeature;
		this.szVersion = szVersion;
		this.iLicenses = iLicenses;
		this.szCode = szKey;
		this.szCheckoutData = null;
		this.iLinger = 0;
		this.iDupGroup = 0;
		this.iQueueMode = 0;
		this.szIpAddress = null;
	}

	/**
	 * Construct a checkout message object.
	 * 
	 * @param szFeature
	 *            Feature name.
	 * @param szVersion
	 *            Version requested.
	 * @param iLicenses
	 *            Number of licenses being requested.
	 * @param szKey
	 *            Checkout code.
	 * @param iDupGroup
	 *            Duplicate grouping flags.
	 * @param iLinger
	 *            Time to linger after checkin of license when
	 *            this feature is checked out.
	 * @param iQueueMode
	 *            Flag indicating whether, if no license is available, wait for
	 *            one to be available.
	 * @param szCheckoutData
	 *            Encrypted vendor daemon data to send to daemon with checkout.
	 */
	public CheckoutMessage(String szFeature, String szVersion, int iLicenses,
			String szKey, int iDupGroup, int iLinger, int iQueueMode,
			String szCheckoutData) {
		this.szFeature = szFeature;
		this.szVersion = szVersion;
		this.szCheckoutData = szCheckoutData;
		this.szCode = szKey;
		this.iLicenses = iLicenses;
		this.iLinger = iLinger;
		this.iQueueMode = iQueueMode;
		this.iDupGroup = iDupGroup;

	}

	/**
	 * Send checkout command.
	 * 
	 * @param ios
	 *            OutputStream to send data to.
	 * @param iEncryptSeed
	 *            Encrypt seed to use for sending.
	 * @param ctx
	 *            CommRev object to use for encoding.
	 * @throws IOException
	 *             Thrown in case of any I/O error.
	 */
	@Override
	public void send(OutputStream ios, int iEncryptSeed, CommRev ctx) throws IOException {
		super.sendIt(ios, ctx.encodeCheckout(this), ctx, iEncryptSeed);
	}

	/**
	 * Get the feature name.
	 * 
	 * @return The feature name.
	 */
	public String getFeature() {
		return this.szFeature;
	}

	/**
	 * Set the feature name.
	 * 
	 * @param szFeature
	 *            The feature name.
	 * @return The name set.
	 */
	public String setFeature(String szFeature) {
		this.szFeature = szFeature;
		return getFeature();
	}

	/*
	 * Get the Ipaddress 
	 * @return The Ipaddress.
	 */
    public String getipaddress() {
    	return this.szIpAddress;
    }
    /*
     * set the ipaddress
     * @param szIpAddress
     * @return the ipaddress 
     */
    
    public String setipaddress(String szIpAddress) {
		this.szIpAddress = szIpAddress;
		return getipaddress();
	}

	/**
	 * Get the version number being requested.
	 * 
	 * @return The version number being requested.
	 */
	public String getVersion() {
		return this.szVersion;
	}

	/**
	 * Set the version number being requested.
	 * 
	 * @param szVersion
	 *            New version number being requested.
	 * @return The new version number set.
	 */
	public String setVersion(String szVersion) {
		this.szVersion = szVersion;
		return getVersion();
	}

	/**
	 * Get encrypted vendor daemon data to send to daemon with checkout.
	 * 
	 * @return Encrypted vendor daemon data.
	 */
	public String getCheckoutData() {
		return this.szCheckoutData;
	}

	/**
	 * Set encrypted vendor daemon data to send to daemon with checkout.
	 * 
	 * @param szCheckoutData
	 *            Encrypted vendor daemon data to send.
	 * @return New encrypted vendor daemon data set.
	 */
	public String setCheckoutData(String szCheckoutData) {
		this.szCheckoutData = szCheckoutData;
		return getCheckoutData();
	}

	/**
	 * Sets checkoutData from a binary encrypted stream.
	 * 
	 * @param checkoutData
	 *            Vendor daemon checkout data
	 */
	public void setCheckoutData(byte[] checkoutData) {
		setCheckoutData(new String(checkoutData));
	}

	/**
	 * Get the feature's checkout code.
	 * 
	 * @return Feature's checkout code.
	 */
	public String getCode() {
		return this.szCode;
	}

	/**
	 * Set the feature's checkout code.
	 * 
	 * @param szCode
	 *            Feature's checkout code.
	 * @return Feature's checkout code set.
	 */
	public String setCode(String szCode) {
		this.szCode = szCode;
		return getCode();
	}

	/**
	 * Get the number of licenses requested.
	 * 
	 * @return Number of licenses requested.
	 */
	public int getNumLic() {
		return this.iLicenses;
	}

	/**
	 * Set the number of licenses to request with this checkout.
	 * 
	 * @param iLicenses
	 *            Number of licenses to set.
	 * @return Number of licenses set.
	 */
	public int setNumLic(int iLicenses) {
		this.iLicenses = iLicenses;
		return getNumLic();
	}

	/**
	 * Get the time to hold the checked out license after
	 * successful checkin.
	 * 
	 * @return Time to hold the checked out license after successful
	 *         checkin.
	 */
	public int getLinger() {
		return this.iLinger;
	}

	/**
	 * Set the time to hold the checked out license after
	 * successful checkin.
	 * 
	 * @param iLinger
	 *            Time to hold the checked out license after successful
	 *            checkin.
	 * @return Time to hold the checked out license after successful
	 *         checkin.
	 */
	public int setLinger(int iLinger) {
		this.iLinger = iLinger;
		return getLinger();
	}

	/**
	 * Get the license queuing flag.
	 * 
	 * @return The queue mode flag.
	 */
	public int getQueueMode() {
		return this.iQueueMode;
	}

	/**
	 * Set the license queuing flag.
	 * 
	 * @param iQueueMode
	 *            Flag indicating whether, if no license is available, wait for
	 *            one to be available.
	 * @return Flag indicating whether, if no license is available, wait for one
	 *         to be available.
	 */
	public int setQueueMode(int iQueueMode) {
		this.iQueueMode = iQueueMode;
		return getQueueMode();
	}

	/**
	 * Get the duplicate grouping criteria.
	 * 
	 * @return Bit flags of duplicate grouping criteria.
	 */
	public int getDupGroup() {
		return this.iDupGroup;
	}

	/**
	 * Set the duplicate grouping criteria.
	 * 
	 * @param iDupGroup
	 *            Bit flags of duplicate grouping criteria.
	 * @return Bit flags of duplicate grouping criteria set.
	 */
	public int setDupGroup(int iDupGroup) {
		this.iDupGroup = iDupGroup;
		return getDupGroup();
	}

	// Feature name to checkout
	private String szFeature;
	private String szIpAddress;

	// Version requested
	private String szVersion;

	// Encrypted vendor daemon data to send to daemon
	private String szCheckoutData;

	// Authorization code
	private String szCode;

	// Number of licenses to checkout.
	private int iLicenses;

	// Time to linger after checkin of license
	private int iLinger;

	// Queue mode flag
	private int iQueueMode;

	// Duplicate group bit value
	private int iDupGroup;
}
