package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Class used for creation and extraction of feature bundle message data using
 * the specified reverse communication protocol.
 */

public class FeatBundleMessage extends Message implements FlexlmConstants,
		FlexlmInternalConstants {

	/**
	 * Construct a feature bundle message object
	 */
	public FeatBundleMessage() {
	}

	/**
	 * Send feature bundle command.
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
		super.sendIt(out, ctx.encodeFeatBundle(this), ctx, iEncryptSeed);
	}

	/**
	 * Get the rev number.
	 * 
	 * @return The rev number.
	 */
	public int getRev() {
		return this.iRev;
	}

	/**
	 * Set the rev number.
	 * 
	 * @param iRev
	 *            Rev number to set.
	 * @return Rev number set
	 */
	public int setRev(int iRev) {
		this.iRev = iRev;
		return getRev();
	}

	/**
	 * Get the timeout.
	 * 
	 * @return The timeout.
	 */
	public int getTimeout() {
		return this.iTimeout;
	}

	/**
	 * Set the timeout.
	 * 
	 * @param iTimeout
	 *            The timeout.
	 * @return timeout set
	 */
	public int setTimeout(int iTimeout) {
		this.iTimeout = iTimeout;
		return getTimeout();
	}

	/**
	 * Get the linger time.
	 * 
	 * @return The linger time.
	 */
	public int getLinger() {
		return this.iLinger;
	}

	/**
	 * Set the linger time number.
	 * 
	 * @param iLinger
	 *            The linger time.
	 * @return The linger time set.
	 */
	public int setLinger(int iLinger) {
		this.iLinger = iLinger;
		return getLinger();
	}

	/**
	 * Get the duplicate group.
	 * 
	 * @return Duplicate grouping criteria.
	 */
	public int getDupGroup() {
		return this.iDupGroup;
	}

	/**
	 * Set the duplicate group.
	 * 
	 * @param iDupGroup
	 *            Duplicate grouping criteria.
	 * @return Duplicate grouping criteria set.
	 */
	public int setDupGroup(int iDupGroup) {
		this.iDupGroup = iDupGroup;
		return getDupGroup();
	}

	/**
	 * Get the reserved value.
	 * 
	 * @return Number of reserved features checked out.
	 */
	public int getReserved() {
		return this.iReserved;
	}

	/**
	 * Set the reserved value.
	 * 
	 * @param iReserved
	 *            Number of reserved features checked out.
	 * @return Number of reserved features checked out set.
	 */
	public int setReserved(int iReserved) {
		this.iReserved = iReserved;
		return getReserved();
	}

	/**
	 * Get the number of total features in use.
	 * 
	 * @return Total number of licenses checked out.
	 */
	public int getTotalInUse() {
		return this.iTotalInUse;
	}

	/**
	 * Set the number of total features in use.
	 * 
	 * @param iTotalInUse
	 *            Total number of licenses checked out.
	 * @return Total number of licenses checked out set.
	 */
	public int setTotalInUse(int iTotalInUse) {
		this.iTotalInUse = iTotalInUse;
		return getTotalInUse();
	}

	/**
	 * Get the number of floating features in use.
	 * 
	 * @return Number of floating licenses checked out.
	 */
	public int getFloatInUse() {
		return this.iFloatInUse;
	}

	/**
	 * Set the number of floating features in use.
	 * 
	 * @param iFloatInUse
	 *            Number of floating licenses checked out.
	 * @return Number of floating licenses checked out set.
	 */
	public int setFloatInUse(int iFloatInUse) {
		this.iFloatInUse = iFloatInUse;
		return getFloatInUse();
	}

	/**
	 * Get the user count.
	 * 
	 * @return Number of users using this feature.
	 */
	public int getUserCount() {
		return this.iUserCount;
	}

	/**
	 * Set the user count.
	 * 
	 * @param iUserCount
	 *            Number of users using this feature.
	 * @return Number of users using this feature set.
	 */
	public int setUserCount(int iUserCount) {
		this.iUserCount = iUserCount;
		return getUserCount();
	}

	/**
	 * Get the number of licenses available.
	 * 
	 * @return Number of licenses available.
	 */
	public int getNumLicenses() {
		return this.iNumLicenses;
	}

	/**
	 * Set the number of licenses available.
	 * 
	 * @param iNumLicenses
	 *            Number of licenses available.
	 * @return Number of licenses available set.
	 */
	public int setNumLicenses(int iNumLicenses) {
		this.iNumLicenses = iNumLicenses;
		return getNumLicenses();
	}

	/**
	 * Get the number of queued requests for the current feature.
	 * 
	 * @return Number of queued requests.
	 */
	public int getQueuedCount() {
		return this.iQueued;
	}

	/**
	 * Set the number of queued requests for the current feature.
	 * 
	 * @param iQueued
	 *            Number of queued requests.
	 * @return Number of queued requests set.
	 */
	public int setQueuedCount(int iQueued) {
		this.iQueued = iQueued;
		return getQueuedCount();
	}

	/**
	 * Get the overdraft value for the current license feature.
	 * 
	 * @return Number of overdraft licenses checked out.
	 */
	public int getOverdraft() {
		return this.iOverdraft;
	}

	/**
	 * Set the overdraft value for the current license feature.
	 * 
	 * @param iOverdraft
	 *            Number of overdraft licenses checked out.
	 * @return Number of overdraft licenses checked out set.
	 */
	public int setOverdraft(int iOverdraft) {
		this.iOverdraft = iOverdraft;
		return getOverdraft();
	}

	/**
	 * Get the borrowed value for the current license feature.
	 * 
	 * @return Number of borrowed licenses checked out.
	 */
	public int getBorrowed() {
		return this.iBorrowed;
	}

	/**
	 * Set the borrowed value for the current license feature.
	 * 
	 * @param iBorrowed
	 *            Number of borrowed licenses checked out.
	 * @return Number of borrowed licenses checked out set.
	 */
	public int setBorrowed(int iBorrowed) {
		this.iBorrowed = iBorrowed;
		return getBorrowed();
	}

	// All the fields in the Feat_bundle structure
	int iRev; // rev

	int iTimeout; // timeout

	int iLinger; // linger_time

	int iDupGroup; // dup_group

	int iReserved; // reserved

	int iTotalInUse; // "total_in_use"

	int iFloatInUse; // "float_in_use"

	int iUserCount; // "user_count"

	int iNumLicenses; // "num_licenses"

	int iQueued; // "num_queued"

	int iOverdraft; // "num_overrafted"

	int iBorrowed; // "num_borrowed"
}
