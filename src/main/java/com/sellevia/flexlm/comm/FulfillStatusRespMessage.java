/*
 * Wraps one StatusHandle for a fulfillment status reply; send encodes it via the given CommRev's
 * encodeFulfillStatusResp and hands the bytes to Message.sendIt.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.fulfillstatus.StatusHandle;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class FulfillStatusRespMessage extends Message implements
		FlexlmConstants, FlexlmInternalConstants {

	/*
	 * Constructs a status response message
	 */
	public FulfillStatusRespMessage() throws FlexlmException {

	}

	@Override
	public void send(OutputStream out, int iEncryptSeed, CommRev ctx) throws IOException 
	{
		super.sendIt(out, ctx.encodeFulfillStatusResp(this), ctx, iEncryptSeed);
	}

	public StatusHandle getStatusHandle() {
		return this.statHandle;
	}

	public StatusHandle setStatusHandle(StatusHandle handle) {
		this.statHandle = handle;
		return getStatusHandle();
	}

	/**
	 * Stays null until setStatusHandle is called, so the encoder or a reader may receive null.
	 */
	private StatusHandle statHandle = null;
}
