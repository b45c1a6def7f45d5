/*
 * Carries a fulfillment status request: a detail flag plus optional fulfillment, product,
 * entitlement and feature identifiers, each set through a setter that returns the stored value.
 * send encodes the object with the given CommRev's encodeFulfillStatus and passes the bytes to
 * Message.sendIt. isSupportedBy limits the request to servers whose daemon version is above 10.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.licsource.LicenseServer;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class FulfillStatusMessage extends Message implements FlexlmConstants,
		FlexlmInternalConstants {

	/*
	 * Constructs a status message
	 */
	public FulfillStatusMessage() throws FlexlmException {

	}

	@Override
	public void send(OutputStream out, int iEncryptSeed, CommRev ctx) throws IOException 
	{
		super.sendIt(out, ctx.encodeFulfillStatus(this), ctx, iEncryptSeed);
	}

	public int getDetail() {
		return this.detailFlag;
	}

	public int setDetail(int flag) {
		this.detailFlag = flag;
		return getDetail();
	}

	public String getFulfillId() {
		return this.fulfillId;
	}

	public String setFulfillId(String fulfillId) {
		this.fulfillId = fulfillId;
		return getFulfillId();
	}

	public String getProductId() {
		return this.productId;
	}

	public String setProductId(String productId) {
		this.productId = productId;
		return getProductId();
	}

	public String getEntitlementId() {
		return this.entitlementId;
	}

	public String setEntitlementId(String entitlementId) {
		this.entitlementId = entitlementId;
		return getEntitlementId();
	}

	public String getFeatureName() {
		return this.featureName;
	}

	public String setFeatureName(String featureName) {
		this.featureName = featureName;
		return getFeatureName();
	}

	/**
	 * Starts at 2 rather than 0; the other fields stay null until set, and the encoder is handed
	 * whatever is stored.
	 */
	private int detailFlag = 2;
	private String fulfillId = null;
	private String productId = null;
	private String entitlementId = null;
	private String featureName = null;

	/* (non-Javadoc)
	 * @see com.sellevia.flexlm.comm.Message#isSupportedBy(com.sellevia.flexlm.licsource.LicenseServer)
	 */
	@Override
	public boolean isSupportedBy(LicenseServer fsp) throws FlexlmException {
		// The comparison is strictly greater than: a daemon version of 10 gives false, and 11
		// gives true.
		if(fsp.getServerInfo().getDaemonVersion()>10)
			return true;
		else
			return false;
	}
}
