package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Class used for creation and extraction of of force checkin data using the
 * specified reverse communication protocol.
 * 
 */

public class ForceCheckinMessage extends Message implements FlexlmConstants,
		FlexlmInternalConstants {

	/**
	 * Construct a force checkin message object.
	 * 
	 * @param szFeature
	 *            Feature name.
	 * @param szUser
	 *            User name.
	 * @param szHost
	 *            Host name.
	 * @param szDisplay
	 *            Display string.
	 */
	public ForceCheckinMessage(String szFeature, String szUser, String szHost,
			String szDisplay) {
		this.szFeature = szFeature;
		this.szUser = szUser;
		this.szHost = szHost;
		this.szDisplay = szDisplay;
		this.iHandle = 0;
		this.bForce = false;
	}

	/*
	 * Construct a force checkin message object.
	 * 
	 * @param szFeature
	 *            Feature name.
	 * @param iHandle
	 *            Feature handle.
	 */
	public ForceCheckinMessage(String szFeature, int iHandle) {
		this.szFeature = szFeature;
		this.iHandle = iHandle;
		this.szUser = null;
		this.szHost = null;
		this.szDisplay = null;
		this.bForce = false;
	}

	/*
	 * Constructs an empty forcecheckin message
	 */
	public ForceCheckinMessage() {
		this.szFeature = null;
		this.szUser = null;
		this.szHost = null;
		this.szDisplay = null;
		this.iHandle = 0;
		this.bForce = false;
	}

	/**
	 * Send force checkin command.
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
	public void send(OutputStream out, int iEncryptSeed, CommRev ctx) throws IOException 
	{
		super.sendIt(out, ctx.encodeForceCheckin(this), ctx, iEncryptSeed);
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
	 * @return Name of feature set.
	 */
	public String setFeature(String szFeature) {
		this.szFeature = szFeature;
		return this.szFeature;
	}

	/**
	 * Get the user name.
	 * 
	 * @return The user name.
	 */
	public String getUser() {
		return this.szUser;
	}

	/**
	 * Set the user name.
	 * 
	 * @param szUser
	 *            User name to set.
	 * @return User name set.
	 */
	public String setUser(String szUser) {
		this.szUser = szUser;
		return getUser();
	}

	/**
	 * Get the host name.
	 * 
	 * @return The host name.
	 */
	public String getHost() {
		return this.szHost;
	}

	/**
	 * Set the host name.
	 * 
	 * @param szHost
	 *            Host name to set.
	 * @return Host name set.
	 */
	public String setHost(String szHost) {
		this.szHost = szHost;
		return getHost();
	}

	/**
	 * Get the display string.
	 * 
	 * @return The display string.
	 */
	public String getDisplay() {
		return this.szDisplay;
	}

	/**
	 * Set the display string.
	 * 
	 * @param szDisplay
	 *            Display string to set.
	 * @return Display string set.
	 */
	public String setDisplay(String szDisplay) {
		this.szDisplay = szDisplay;
		return getDisplay();
	}

	/**
	 * Get the handle.
	 * 
	 * @return The handle.
	 */
	public int getHandle() {
		return this.iHandle;
	}

	/**
	 * Set the handle.
	 * 
	 * @param iHandle
	 *            Feature handle to set.
	 * @return Feature handle set.
	 */
	public int setHandle(int iHandle) {
		this.iHandle = iHandle;
		return getHandle();
	}

	/**
	 * Get the value indicating whether to force checkin all matching licenses.
	 * 
	 * @return True to force checkin all matching licenses.
	 */
	public boolean getForce() {
		return this.bForce;
	}

	/**
	 * Set the value indicating whether to force checkin all matching licenses.
	 * 
	 * @param bForce
	 *            True to force checkin all matching licenses.
	 * @return New value indicating whether to force checkin all matching
	 *         licenses set.
	 */
	public boolean setForce(boolean bForce) {
		this.bForce = bForce;
		return this.bForce;
	}

	// Feature name
	private String szFeature;

	// User name
	private String szUser;

	// Host name
	private String szHost;

	// Display string
	private String szDisplay;

	// Feature handle
	private int iHandle;

	// True to force checkin all matching licenses
	private boolean bForce;
}
