package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Class used for creation and extraction of checkin message data using the
 * specified reverse communication protocol.
 */

public class CheckinMessage extends Message implements FlexlmConstants,
		FlexlmInternalConstants {

	/**
	 * Construct a checkin message object.
	 * 
	 * @param szFeature
	 *            Feature name.
	 * @param szCode
	 *            checkout code
	 */
	public CheckinMessage(String szFeature, String szCode) {
		setFeature(szFeature);
		setCode(szCode);
	}
	/**
	 * Construct an empty checkin message object. This would be used if
	 * the actual contents of the checkin command come from another source.
	 */
	public CheckinMessage() {
		this.szFeature = null;
		this.szCode = null;
		this.szCheckoutData = null;
	}
	/**
	 * Send checkin command.
	 * 
	 * @param out
	 *            OutputStream to send data to.
	 * @param iEncryptSeed
	 *            Encrypt seed to use for sending.
	 * @param ctx
	 *            CommRev object to use for encoding.
	 * @throws IOException
	 *             Thrown in case of any I/O error.
	 */
	@Override
	public void send(OutputStream out, int iEncryptSeed, CommRev ctx) throws IOException {
		super.sendIt(out, ctx.encodeCheckin(this), ctx, iEncryptSeed);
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
	 *            Name of feature to set.
	 * @return Name of feature set
	 */
	public String setFeature(String szFeature) {
		this.szFeature = szFeature;
		return getFeature();
	}

	/**
	 * Get the feature checkin code.
	 * 
	 * @return The checkin code.
	 */
	public String getCode() {
		return this.szCode;
	}

	/**
	 * Set the feature checkin code.
	 * 
	 * @param szCode
	 *            Checkin code to set.
	 * @return Checkin code set
	 */
	public String setCode(String szCode) {
		this.szCode = szCode;
		return getCode();
	}

	/**
	 * Get encrypted vendor daemon data to send to daemon with checkin.
	 * 
	 * @return Encrypted vendor daemon data.
	 */
	public String getCheckoutData() {
		return this.szCheckoutData;
	}

	/**
	 * Set encrypted vendor daemon data to send to daemon with checkin.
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
	 * @param checkoutData
	 *            Vendor daemon checkout data
	 */
	public void setCheckoutData(byte [] checkoutData) {
		setCheckoutData(new String(checkoutData));
	}
	
	// Feature being checked in
	private String szFeature;

	// Code to verify ok to check in
	private String szCode;

	// Encrypted vendor daemon data
	private String szCheckoutData;

}
