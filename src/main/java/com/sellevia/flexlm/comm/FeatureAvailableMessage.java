package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Class used for creation and extraction of feature available message data
 * using the specified reverse communication protocol.
 */

public class FeatureAvailableMessage extends Message implements FlexlmConstants {

	/**
	 * Construct a feature available message object.
	 * 
	 * @param szFeature
	 *            Feature name.
	 * @param bQueue
	 *            Should be queued request if not available (true if requested,
	 *            false otherwise)
	 */
	public FeatureAvailableMessage(String szFeature, boolean bQueue) {
		setFeatureName(szFeature);
		setQueuedPackage(bQueue);
	}

	/**
	 * Construct a feature available message object. This would be used if the
	 * actual contents of the FEATURE_AVAILABLE command come from another
	 * source.
	 */
	public FeatureAvailableMessage() {
		this.szFeature = null;
		bQueue = false;
	}

	/**
	 * Send feature available command.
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
	public void send(OutputStream out, int iEncryptSeed, CommRev ctx)
			throws IOException {
		super.sendIt(out, ctx.encodeFeatureAvailable(this), ctx, iEncryptSeed);
	}

	/**
	 * Get the feature name.
	 * 
	 * @return The feature name.
	 */
	public String getFeatureName() {
		return this.szFeature;
	}

	/**
	 * Set the feature name.
	 * 
	 * @param szFeature
	 *            The feature name.
	 * @return the new feature name.
	 */
	public String setFeatureName(String szFeature) {
		this.szFeature = szFeature;
		return getFeatureName();
	}

	/**
	 * Get the flag telling whether the request should be queued.
	 * 
	 * @return True if the request should be queued.
	 */
	public boolean getQueuedPackage() {
		return this.bQueue;
	}

	/**
	 * Set the flag telling whether the request should be queued.
	 * 
	 * @param bQueue
	 *            True if the request should be queued.
	 * @return the new queue flag.
	 */
	public boolean setQueuedPackage(boolean bQueue) {
		this.bQueue = bQueue;
		return getQueuedPackage();
	}

	private String szFeature;
	private boolean bQueue;
}
