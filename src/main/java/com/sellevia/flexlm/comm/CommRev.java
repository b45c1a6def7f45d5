/*
 * Defines what a protocol revision must provide to turn message objects into bytes and back. Each
 * message class's send calls the matching encode method on a CommRev, passing itself. It then
 * hands the resulting bytes, the same CommRev and a seed to Message.sendIt. The decode methods go
 * the other way, building a message object from a received byte array. Header parsing, checksums
 * and encryption are also left to subclasses. The static getCommRevInstance picks CommRev4 or
 * CommRev3 from a sub header, and decryptHeader applies a single header decryption whatever the
 * revision.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmException;

/**
 * This is the abstract class that is extended by classes that actually know how
 * to construct a message to send, and know how to extract response data from a
 * message.
 */

public abstract class CommRev {
	// -----------------------------------------------------------------
	// -- CommRev: Abstract functions that are implimented
	// -- in the subclasses.
	// -----------------------------------------------------------------

	abstract protected int getMessageType(byte[] header) throws FlexlmException;

	/**
	 * The message type is an input, normally the result of getMessageType on the same header, so a
	 * subclass can read the length differently per type; the type has to be obtained first.
	 */
	abstract protected int getMessageLength(byte[] header, int messageType);

	/**
	 * Reads the flags from the header alone; unlike the length, no message type is needed.
	 */
	abstract protected int getMessageFlags(byte[] header);

	/**
	 * Returns nothing, so an implementation has to store the checksum inside the given array
	 * itself.
	 */
	abstract protected void setChecksum(byte[] messageData);

	abstract protected boolean checkChecksum(byte[] message);

	/**
	 * Works on the header alone, which lets a caller reject a bad header without having the
	 * message body.
	 */
	abstract protected boolean checkHeaderChecksum(byte[] header);

	/**
	 * Changes the array in place, as nothing is returned, using the seed supplied by the caller.
	 */
	abstract protected void encryptMessage(byte[] messageData, int seed);

	/**
	 * Also receives the parsed header, so decryption can depend on header fields as well as on the
	 * seed.
	 */
	abstract protected void decryptMessage(byte[] messageData,
			MessageHeader messageHeader, int seed);

	// message Creation classes
	abstract protected byte[] encodeCheckin(CheckinMessage checkin);

	/**
	 * Each encode method returns the bytes for one message type; the send method of the matching
	 * message class, as CheckoutMessage.send does, passes them straight to Message.sendIt.
	 */
	abstract protected byte[] encodeCheckout(CheckoutMessage checkout);

	abstract protected byte[] encodeReplyOkCheckout(ReplyOkChkoutMessage replyOk);

	abstract protected byte[] encodeFeatBundle(FeatBundleMessage featBundle);

	abstract protected byte[] encodeFeatureAvailable(
			FeatureAvailableMessage featureAvail);

	abstract protected byte[] encodeForceCheckin(ForceCheckinMessage forceCheckin);

	abstract protected byte[] encodeGenericDaemonInfo(
			GenericDaemonInfoMessage daemonInfo);

	abstract protected byte[] encodeHandshake(HandshakeMessage reply);

	abstract protected byte[] encodeHeartbeat(HeartbeatMessage reply);

	abstract protected byte[] encodeHeartbeatResponse(HeartbeatResponseMessage reply);

	abstract protected byte[] encodeHello(HelloMessage reply);

	abstract protected byte[] encodeHostId(HostIdMessage reply);

	abstract protected byte[] encodeLicenseFileData(LicenseFileDataMessage reply);

	abstract protected byte[] encodeClockSetting(ClockSettingsMessage reply);

	abstract protected byte[] encodeNeedHostId(NeedHostIdMessage reply);

	abstract protected byte[] encodeNewReportlog(NewReportlogMessage reply);

	abstract protected byte[] encodeNUsers(NUsersMessage nUsers);

	abstract protected byte[] encodeOK(OKMessage anOK);

	abstract protected byte[] encodeQueued(QueuedMessage aQueued);

	abstract protected byte[] encodeReread(RereadMessage aReread);

	abstract protected byte[] encodeSendLicenseFileData(
			SendLicenseFileDataMessage reply);

	abstract protected byte[] encodeShutdown(ShutdownMessage reply);

	abstract protected byte[] encodeSwitchDebuglog(SwitchDebuglogMessage reply);

	abstract protected byte[] encodeSwitchReportlog(SwitchReportlogMessage reply);

	abstract protected byte[] encodeSendLog(SendLogMessage reply);

	abstract protected byte[] encodeTryAnother(TryAnotherMessage reply);

	abstract protected byte[] encodeUserlist(UserlistMessage reply);

	abstract protected byte[] encodeUsername2(Username2Message reply);

	abstract protected byte[] encodeUsername(UsernameMessage reply);

	abstract protected byte[] encodeVDInfo(VDInfoMessage reply);

	abstract protected byte[] encodeWhat(WhatMessage reply);

	abstract protected byte[] encodeNoSuchFeature(NoSuchFeatureMessage noSuchFeature);

	abstract protected byte[] encodeNotAdmin(NotAdminMessage notAdmin);

	abstract protected byte[] encodeTooSoon(TooSoonMessage tooSoon);

	abstract protected byte[] encodeNoUser(NoUserMessage noUser);

	abstract protected byte[] encodeFulfillStatus(FulfillStatusMessage message);

	abstract protected byte[] encodeFulfillStatusResp(
			FulfillStatusRespMessage message);

	abstract protected byte[] encodeVendorList(VendorListMessage reply);

	abstract protected byte[] encodeVendorListResp(VendorListRespMessage reply);

	abstract protected byte[] encodeFeatAvailResp(FeatAvailRespMessage reply);
	
	abstract protected byte[] encodeVdCapacityResp(VdCapacityMessageResp respMsg);

	// Response structure classes
	abstract protected CheckinMessage decodeCheckin(byte[] message);

	/**
	 * The decode methods are the inverse of the encode methods above, each producing a message
	 * object of the named type from its bytes.
	 */
	abstract protected CheckoutMessage decodeCheckout(byte[] message);

	abstract protected ReplyOkChkoutMessage decodeReplyOkCheckout(
			byte[] message);

	abstract protected FeatBundleMessage decodeFeatBundle(byte[] message);

	abstract protected FeatureAvailableMessage decodeFeatureAvailable(
			byte[] message);

	abstract protected ForceCheckinMessage decodeForceCheckin(byte[] message);

	abstract protected GenericDaemonInfoMessage decodeGenericDaemonInfo(
			byte[] message);

	abstract protected HandshakeMessage decodeHandshake(byte[] message);

	abstract protected HeartbeatMessage decodeHeartbeat(byte[] message);

	abstract protected HeartbeatResponseMessage decodeHeartbeatResponse(
			byte[] message);

	abstract protected HelloMessage decodeHello(byte[] message);

	abstract protected HostIdMessage decodeHostId(byte[] message);

	abstract protected LicenseFileDataMessage decodeLicenseFileData(
			byte[] message);

	abstract protected ClockSettingsMessage decodeClockSetting(byte[] message);

	abstract protected NeedHostIdMessage decodeNeedHostId(byte[] message);

	abstract protected NewReportlogMessage decodeNewReportlog(byte[] message);

	abstract protected NUsersMessage decodeNUsers(byte[] message);

	abstract protected OKMessage decodeOK(byte[] message);

	abstract protected QueuedMessage decodeQueued(byte[] message);

	abstract protected RereadMessage decodeReread(byte[] message);

	abstract protected SendLicenseFileDataMessage decodeSendLicenseFileData(
			byte[] message);

	abstract protected ShutdownMessage decodeShutdown(byte[] message);

	abstract protected SwitchDebuglogMessage decodeSwitchDebuglog(
			byte[] message);

	abstract protected SwitchReportlogMessage decodeSwitchReportlog(
			byte[] message);

	abstract protected SendLogMessage decodeSendLog(byte[] message);

	abstract protected TryAnotherMessage decodeTryAnother(byte[] message);

	abstract protected UserlistMessage decodeUserlist(byte[] message);

	abstract protected Username2Message decodeUsername2(byte[] message);

	abstract protected UsernameMessage decodeUsername(byte[] message);

	abstract protected VDInfoMessage decodeVDInfo(byte[] message);

	abstract protected WhatMessage decodeWhat(byte[] message);

	abstract protected NoSuchFeatureMessage decodeNoSuchFeature(byte[] message);

	abstract protected NotAdminMessage decodeNotAdmin(byte[] message);

	abstract protected TooSoonMessage decodeTooSoon(byte[] message);

	abstract protected NoUserMessage decodeNoUser(byte[] message);

	abstract protected FulfillStatusMessage decodeFulfillStatus(byte[] message);

	abstract protected FulfillStatusRespMessage decodeFulfillStatusResp(
			byte[] message);

	abstract protected VendorListMessage decodeVendorList(byte[] message);

	abstract protected VendorListRespMessage decodeVendorListResp(byte[] message);

	abstract protected VdCapacityMessageResp decodeVdCapacityResp(byte[] message);

	abstract protected FeatAvailRespMessage decodeFeatAvailResp(byte[] message);

	
	/**
	 * A sub header whose first byte equals this value is treated as revision 4 by
	 * getCommRevInstance.
	 */
	protected static final byte COMMREV_4_COMMAND = (byte) 47; 

	// Selects the protocol revision from the first byte of the sub header
	protected static CommRev getCommRevInstance(byte[] messageSubHeader) {
		CommRev instance = null;
	
		// Only the first byte is read: an exact match picks CommRev4, and every other value,
		// including unknown ones, falls back to CommRev3. An empty array throws
		// ArrayIndexOutOfBoundsException and a null array throws NullPointerException.
		if (messageSubHeader[0] == COMMREV_4_COMMAND) {
			instance = CommRev4.getInstance();
		} 
		else {
			instance = CommRev3.getInstance();
		}
		
		return instance;
	}

	/**
	 * Decrypt a header message part with the seed passed in. Make a call to
	 * this method to decrypt the message just before constructing a message
	 * object from the source.
	 * 
	 * @param header
	 *            Buffer containing encrypted message to decode.
	 * @param seed
	 *            value to use as seed bytes when decoding.
	 */
	public static void decryptHeader(byte[] header, int seed) {
		// Decrypt as CommRev3
		CommRev3.decryptBytes(header, seed);
	}

}
