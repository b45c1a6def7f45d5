/*
 * Encodes outgoing messages and decodes incoming ones for the revision-4 wire format, in which
 * every message is a 20-byte header followed by a payload of big-endian integers and
 * zero-terminated strings. Each encoder writes its payload into a fresh ByteArrayOutputStream and
 * passes it to addHeader, which prepends the header, stores the total length and command, then
 * fills in a CRC-style checksum and a header byte-sum, in that order. Decoders either skip the
 * header and read fields in sequence, or read fixed-position fields by absolute offset through
 * decodeDecimal, which rewinds the stream after each read. Messages whose first byte is not '/',
 * commands this class does not map, and several message kinds are handed to the CommRev3
 * singleton. The CRC lookup table is static and shared; the singleton's constructor allocates it
 * and the first checksum call fills it.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.fulfillstatus.Deduction;
import com.sellevia.flexlm.fulfillstatus.DetailedFulfillment;
import com.sellevia.flexlm.fulfillstatus.Fulfillment;
import com.sellevia.flexlm.fulfillstatus.StatusHandle;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;

/**
 * Singleton: the only constructor is private, and getInstance creates the one instance on its
 * first call.
 */
public class CommRev4 extends CommRev implements FlexlmConstants,
		FlexlmInternalConstants {

	// ///////////////////////////////
	//
	// INTERNAL CONSTANTS
	//
	// ///////////////////////////////

	private static final int MSG_CHECKIN = 256; // 0x0100
	/**
	 * Command codes travel in header bytes 6-7 as a big-endian short; addHeader writes them and
	 * getMessageType switches on them, so values used as cases there must stay distinct.
	 */
	private static final int MSG_CHECKOUT = 257; // 0x0101
	private static final int MSG_HELLO = 258; // 0x0102
	/**
	 * MSG_REMOVE and MSG_FORCE_CHECKIN hold the same value, so getMessageType reports a force
	 * check-in under the MSG_REMOVE case.
	 */
	private static final int MSG_REMOVE = 262; // 0x0106
	private static final int MSG_FORCE_CHECKIN = 262; // 0x0106
	private static final int MSG_REREAD = 263; // 0x0107
	private static final int MSG_SEND_LF = 264; // 0x0108
	private static final int MSG_SHUTDOWN = 266; // 0x010a
	private static final int MSG_REPLY_OK = 269; // 0x010d
	private static final int MSG_FEATURE_AVAILABLE = 70; // 0x46
	private static final int MSG_NOT_ADMIN = 72; // 0x48
	private static final int MSG_TOO_SOON = 73; // 0x49
	private static final int MSG_NO_USER = 74; // 0x4a
	private static final int MSG_FEAT_BUNDLE = 77; // 0x4d
	private static final int MSG_NUSERS = 78; // 0x4e
	private static final int MSG_OK = 79; // 0x4f
	private static final int MSG_GENERIC_DAEMON_INFO = 80; // 0x50
	private static final int MSG_QUEUED = 81; // 0x51
	private static final int MSG_NEED_HOSTID = 84; // 0x54
	/**
	 * Declared as a byte but compared against the short command in getMessageType, where it widens
	 * to 87.
	 */
	private static final byte MSG_WHAT = 87; // 0x57
	private static final int MSG_REPLY_OK_HELLO = 270; // 0x010e
	private static final int MSG_REPLY_OK_CHECKIN = 271; // 0x010f
	private static final int MSG_REPLY_OK_CHECKOUT = 272; // 0x0110
	private static final int MSG_REPLY_OK_HELLO_VD = 273; // 0x0111
	private static final int MSG_REPLY_TRY_ANOTHER = 275; // 0x0113
	private static final int MSG_REPLY_USERNAME = 276; // 0x0114
	private static final int MSG_REPLY_USERNAME2 = 277; // 0x0115
	private static final int MSG_HOSTID = 280; // 0x0118
	private static final int MSG_VENDOR_LIST_RESP = 281; // 0x0119
	private static final int MSG_FORCE_CHECKIN_HANDLE = 314; // 0x013a
	private static final int MSG_LIST = 316; // 0x013c
	private static final int MSG_HANDSHAKE = 317; // 0x013d
	/**
	 * getMessageType matches this value, not MSG_HANDSHAKE, which is the command encodeHandshake
	 * sends.
	 */
	private static final int HANDSHAKE = 97; // 0x61
	private static final int MSG_FULFILL_STATUS = 295; // 0x0127
	private static final int MSG_FULFILL_STATUS_RESP = 296; // 0x0128
	private static final int MSG_VENDOR_LIST = 297; // 0x0129
	private static final int MSG_SWITCH = 309; // 0x0135
	private static final int MSG_SWITCHR = 310; // 0x0136
	private static final int MSG_NEWREPLOG = 311; // 0x0137
	private static final int MSG_HEARTBEAT = 321; // 0x0141
	private static final int MSG_HEARTBEAT_RESP = 71; // 0x47
	private static final int MSG_LOG = 323; // 0x0143
	private static final int MSG_CLOCKSETTING = 357; // 0x0165
	private static final int MSG_LICENSEFILE_DATA = 326; // 0x0146
	private static final int FLEX_MSG_LM_FEATURE_AVAIL_RESP = 345; // 0x0159
	private static final int MSG_VD_CAPACITY_RESP = 353; // 0x0161

	/**
	 * All HEADER_* values are byte offsets into this 20-byte header: the checksum at 2 and the
	 * size at 4 take two bytes each, and the message and session IDs at 8 and 12 take four bytes
	 * each.
	 */
	private static final int COMM4_HEADER_SIZE = 20;
	private static final int HEADER_OLD_COMMAND = 0;
	private static final int HEADER_OLD_CHECKSUM = 1;
	private static final int HEADER_CHECKSUM = 2;
	private static final int HEADER_MSG_SIZE = 4;
	private static final int HEADER_NEW_COMMAND = 6;
	private static final int HEADER_MSG_ID = 8;
	private static final int HEADER_SESSION_ID = 12;
	private static final int HEADER_RESERVED = 16;
	private static final int HEADER_MSG_FLAGS = 18;
	private static final int COMM4_DATA = 22;

	/**
	 * Constant XORed into the CRC register while calcNewChecksum builds its lookup table.
	 */
	private static final short CRC16_VALUE = (short) 0x3a5d;
	/**
	 * Added to a negative short read from the header to recover its unsigned 16-bit value.
	 */
	private static final int MAX_UNSIGNED_SHORT = 65536;

	/**
	 * 256-entry CRC lookup table shared by every checksum call; the constructor allocates it and
	 * calcNewChecksum fills it the first time it runs.
	 */
	private static short[] crc_table;
	/**
	 * 0 until the table has been filled, then 1; the constructor resets it to 0.
	 */
	private static int crc_table_computed;

	/**
	 * Set once by getInstance and returned on every later call.
	 */
	private static CommRev4 instance;

	// //////////////////////////////////
	//
	// CONSTANTS
	//
	// //////////////////////////////////

	// Handshake message constants:

	private static final int HS_HDATA = 24; // Handshake blocks
	private static final int HS_HDATA_LENGTH = 8;

	private static final int HS_TIME = 33; // Unix time
	private static final int HS_TIME_LENGTH = 8;

	/**
	 * decodeHandshake reads four 8-byte blocks at absolute offsets 24, 42, 51 and 60 of the whole
	 * message, header included; the last three sit 9 bytes apart.
	 */
	private static final int HS_HDATA2 = 42;
	private static final int HS_HDATA3 = 51;
	private static final int HS_HDATA4 = 60;

	// Clock setting constants:
	private static final int CLOCK_SETTING = 255;

	// NUsers message constants:

	private static final int CL_OFFSET = 22; // Clock setting (hex)

	/**
	 * decodeNUsers reads these as zero-terminated decimal strings at absolute offsets; each slot
	 * is the field length plus one byte, so 22 + 10 + 1 gives 33 and 33 + 10 + 1 gives 44.
	 */
	private static final int NU_NUSERS = 22;
	private static final int NU_NUSERS_LENGTH = 10;

	private static final int NU_NLICENSES = 33;
	private static final int NU_NLICENSES_LENGTH = 10;

	private static final int NU_TIME = 44;

	// Queued message constants:

	private static final int Q_ID = 22;
	/**
	 * decodeQueued reads 20 bytes from Q_ID, not this length.
	 */
	private static final int Q_ID_LENGTH = 21;

	// Feat Bundle message constants:

	private static final int FB_REV = 22;
	/**
	 * decodeFeatBundle reads each of these as a zero-terminated decimal string at its absolute
	 * offset, with slots 11 bytes apart.
	 */
	private static final int FB_REV_LENGTH = 10;

	private static final int FB_TIMEOUT = 33;
	private static final int FB_TIMEOUT_LENGTH = 10;

	private static final int FB_LINGER = 44;
	private static final int FB_LINGER_LENGTH = 10;

	private static final int FB_DUP_SELECT = 55;
	private static final int FB_DUP_SELECT_LENGTH = 10;

	private static final int FB_RES = 66;
	private static final int FB_RES_LENGTH = 10;

	private static final int FB_TOTAL_IN_USE = 77;
	private static final int FB_TOTAL_IN_USE_LENGTH = 10;

	private static final int FB_FLOAT_IN_USE = 88;
	private static final int FB_FLOAT_IN_USE_LENGTH = 10;

	private static final int FB_USER_COUNT = 99;
	private static final int FB_USER_COUNT_LENGTH = 10;

	private static final int FB_NUM_LICENSES = 110;
	private static final int FB_NUM_LICENSES_LENGTH = 10;

	private static final int FB_QUEUED_COUNT = 121;
	private static final int FB_QUEUED_COUNT_LENGTH = 10;

	private static final int FB_OVERDRAFT = 132;
	private static final int FB_OVERDRAFT_LENGTH = 10;

	private static final int FB_BORROWED = 143;
	// 132 + 10 + 1, and remember, packed 32-bit

	// Generic Daemon Info constants:

	private static final int GD_USER_INIT1 = 22;
	/**
	 * Flags take one byte and numbers take 11 or 8 bytes; decodeGenericDaemonInfo reads the
	 * timeouts, the two compare flags, version, revision and the three hex times from these
	 * positions.
	 */
	private static final int GD_USER_INIT1_LENGTH = 1;

	private static final int GD_USER_INIT2 = 23;
	private static final int GD_USER_INIT2_LENGTH = 1;

	private static final int GD_OUTFILTER = 24;
	private static final int GD_OUTFILTER_LENGTH = 1;

	private static final int GD_INFILTER = 25;
	private static final int GD_INFILTER_LENGTH = 1;

	private static final int GD_CALLBACK = 26;
	private static final int GD_CALLBACK_LENGTH = 1;

	private static final int GD_VENDOR_MSG = 27;
	private static final int GD_VENDOR_MSG_LENGTH = 1;

	private static final int GD_VENDOR_CHALLENGE = 28;
	private static final int GD_VENDOR_CHALLENGE_LENGTH = 1;

	private static final int GD_LOCKFILE = 29;
	private static final int GD_LOCKFILE_LENGTH = 1;

	private static final int GD_READ_WAIT = 30;
	private static final int GD_READ_WAIT_LENGTH = 11;

	private static final int GD_DUMP_SEND_DATA = 41;
	private static final int GD_DUMP_SEND_DATA_LENGTH = 1;

	private static final int GD_NORMAL_HOSTID = 42;
	private static final int GD_NORMAL_HOSTID_LENGTH = 1;

	private static final int GD_CONN_TIMEOUT = 43;
	private static final int GD_CONN_TIMEOUT_LENGTH = 11;

	private static final int GD_ENFORCE_STARTDATE = 54;
	private static final int GD_ENFORCE_STARTDATE_LENGTH = 1;

	private static final int GD_TELL_STARTDATE = 55;
	private static final int GD_TELL_STARTDATE_LENGTH = 1;

	private static final int GD_MIN_USER_TIMEOUT = 56;
	private static final int GD_MIN_USER_TIMEOUT_LENGTH = 11;

	private static final int GD_MIN_LMREMOVE = 67;
	private static final int GD_MIN_LMREMOVE_LENGTH = 11;

	private static final int GD_USE_FEATSET = 78;
	private static final int GD_USE_FEATSET_LENGTH = 1;

	private static final int GD_DUP_SEL = 79;
	private static final int GD_DUP_SEL_LENGTH = 11;

	private static final int GD_USE_ALL_FEATS = 90;
	private static final int GD_USE_ALL_FEATS_LENGTH = 1;

	private static final int GD_DO_CHECKROOT = 91;
	private static final int GD_DO_CHECKROOT_LENGTH = 1;

	private static final int GD_SHOW_VENDORDEF = 92;
	private static final int GD_SHOW_VENDORDEF_LENGTH = 1;

	private static final int GD_ALLOW_BORROW = 93;
	private static final int GD_ALLOW_BORROW_LENGTH = 1;

	private static final int GD_REDIRECT_VERIFY = 94;
	private static final int GD_REDIRECT_VERIFY_LENGTH = 1;

	private static final int GD_DAEMON_PERIODIC = 95;
	private static final int GD_DAEMON_PERIODIC_LENGTH = 1;

	private static final int GD_COMPARE_ON_INCREMENT = 96;
	private static final int GD_COMPARE_ON_INCREMENT_LENGTH = 1;

	private static final int GD_COMPARE_ON_UPGRADE = 97;
	private static final int GD_COMPARE_ON_UPGRADE_LENGTH = 1;

	private static final int GD_VERSION = 98;
	private static final int GD_VERSION_LENGTH = 10;

	private static final int GD_REVISION = 109;
	private static final int GD_REVISION_LENGTH = 10;

	private static final int GD_LITE = 120;
	private static final int GD_LITE_LENGTH = 1;

	private static final int GD_LMGRD_START = 121;
	private static final int GD_LMGRD_START_LENGTH = 8;

	private static final int GD_VD_START = 130;
	private static final int GD_VD_START_LENGTH = 8;

	/**
	 * 130 + 8 + 1; decoded as hex by CommRev3.decodeHexLong, like the two start times.
	 */
	private static final int GD_VD_TIME = 139;

	// Feature availability message constants:

	private static final int FA_FEATURE = 22;
	/**
	 * decodeFeatureAvailable takes all 31 bytes and trims them; the queued flag follows directly
	 * at 22 + 31 = 53.
	 */
	private static final int FA_FEATURE_LENGTH = 31;

	private static final int FA_QUEUED_PACKAGE = 53;

	// What message constants:

	private static final int WH_PARAMETER = 22;

	// //////////////////////
	//
	// INSTANCE METHODS
	//
	// //////////////////////

	private CommRev4() {
		// Allocating the table and clearing the flag makes the next calcNewChecksum rebuild it;
		// calcNewChecksum is static and depends on this allocation having happened first.
		crc_table = new short[256];
		crc_table_computed = 0;
	}

	public static CommRev getInstance() {
		// Lazy creation; every call after the first returns the same object.
		if (instance == null) {
			instance = new CommRev4();
		}

		return instance;
	}

	/**
	 * Payload: feature and code as zero-terminated strings, a presence byte ('1' when checkout
	 * data exists, else 0), then the checkout data string, which is a lone terminator when null.
	 */
	public byte[] encodeCheckin(CheckinMessage message) {
		ByteArrayOutputStream outStream = getBuffer();

		encodeString(outStream, message.getFeature());

		encodeString(outStream, message.getCode());

		encodeByte(outStream,
				(message.getCheckoutData() == null) ? (byte) 0 : (byte) '1');

		encodeString(outStream, message.getCheckoutData());

		return (addHeader(outStream, MSG_CHECKIN));
	}

	public CheckinMessage decodeCheckin(byte[] data) {
		throw new RuntimeException("decodeCheckin unimplemented");
	}

	/**
	 * Payload: license count, dup group and linger as big-endian ints, a zero short, the bytes 0,
	 * 0, 1, a queue byte, an empty string, then feature, version, code, checkout data and IP
	 * address strings.
	 */
	public byte[] encodeCheckout(CheckoutMessage message) {
		ByteArrayOutputStream outStream = getBuffer();

		byte qminor = (byte) message.getQueueMode();
		byte qmajor = 0;

		encodeInt(outStream, message.getNumLic());

		encodeInt(outStream, message.getDupGroup());

		encodeInt(outStream, message.getLinger());

		encodeShort(outStream, (short) 0x0);

		encodeByte(outStream, (byte) 0x0);
		encodeByte(outStream, (byte) 0x0);
		encodeByte(outStream, (byte) 0x1);

		// Queue mode 0 gives '0' (0x30) and modes 1 and 2 give '1'; any other mode leaves 0. The
		// 0x40 bit is always added, so mode 0 sends 0x70, mode 1 sends 0x71 and mode 5 sends 0x40.
		if (qminor == 0) {
			qmajor = 0x30;
		} else if (qminor == 2 || qminor == 1) {
			qmajor = (byte) '1';
		}

		encodeByte(outStream, (byte) (qmajor | 0x40));

		// encodeString writes only a terminator for null, so this slot is an empty string.
		encodeString(outStream, null);

		encodeString(outStream, message.getFeature());

		encodeString(outStream, message.getVersion());

		String code = message.getCode();
		// A null code is replaced by a fixed 20-character placeholder before encoding.
		if (code == null) {
			code = "PORT_AT_HOST_PLUS   ";
		}

		encodeString(outStream, code);

		encodeString(outStream, message.getCheckoutData());

		String ip = message.getipaddress();
		encodeString(outStream, ip);

		return (addHeader(outStream, MSG_CHECKOUT));
	}

	public CheckoutMessage decodeCheckout(byte[] data) {
		throw new RuntimeException("decodeCheckout unimplemented");
	}

	public byte[] encodeReplyOkCheckout(ReplyOkChkoutMessage message) {
		throw new RuntimeException("encodeReplyOkCheckout unimplemented");
	}

	/**
	 * Skips the header, then reads one big-endian int count and one zero-terminated string.
	 */
	public ReplyOkChkoutMessage decodeReplyOkCheckout(byte[] data) {
		ByteArrayInputStream inStream = setBuffer(data);
		ReplyOkChkoutMessage message = new ReplyOkChkoutMessage();

		inStream.skip(COMM4_HEADER_SIZE);
		int nCoAvailCount = decodeInt(inStream);
		message.setnCoAvailCount(nCoAvailCount);
		String buffer = decodeString(inStream);
		message.setOldMsgRespBuf(buffer);
		return message;
	}

	/**
	 * Payload: version and revision bytes, FLEXLM_VERSION and FLEXLM_REVISION, MSG_NEED_HOSTID as a short,
	 * the server timeout as a short, a zero int, then user, host, display, vendor and a fixed
	 * client tag, each zero-terminated.
	 */
	public byte[] encodeHello(HelloMessage message) {
		ByteArrayOutputStream outStream = getBuffer();

		encodeByte(outStream, (byte) message.getVersion());
		encodeByte(outStream, (byte) message.getRevision());
		encodeByte(outStream, FLEXLM_VERSION);
		encodeByte(outStream, FLEXLM_REVISION);
		encodeShort(outStream, (short) MSG_NEED_HOSTID);

		// A timeout above 32767 wraps when cast to short; encodeShort still sends its low 16 bits.
		encodeShort(outStream, (short) message.getServerTimeout());
		encodeInt(outStream, 0);

		encodeString(outStream, message.getUsername());

		encodeString(outStream, message.getHost());

		encodeString(outStream, message.getDisplay());

		encodeString(outStream, message.getVendor());

		encodeString(outStream, "java_01");

		return (addHeader(outStream, MSG_HELLO));
	}

	public HelloMessage decodeHello(byte[] data) {
		throw new RuntimeException("decodeHello unimplmented");
	}

	/**
	 * A short host-id type followed by the host-id string.
	 */
	public byte[] encodeHostId(HostIdMessage message) {
		ByteArrayOutputStream outStream = getBuffer();

		encodeShort(outStream, (short) message.getHostIdType());

		encodeString(outStream, message.getHostId());

		return (addHeader(outStream, MSG_HOSTID));

	}

	public HostIdMessage decodeHostId(byte[] data) {
		throw new RuntimeException("decodeHostId unimplemented");
	}

	public byte[] encodeOK(OKMessage message) {
		throw new RuntimeException("encodeOK unimplemented");
	}

	/**
	 * After the header come four single bytes (server version and revision, then communication
	 * version and revision), then patch, host and daemon strings.
	 */
	public OKMessage decodeOK(byte[] data) {
		ByteArrayInputStream inStream = setBuffer(data);
		OKMessage message = new OKMessage();

		inStream.skip(COMM4_HEADER_SIZE);

		// Server Version
		int ver = decodeByte(inStream);
		// decodeByte returns a signed byte, so a value above 127 arrives negative.
		message.setFlexVer((byte) ver);

		int rev = decodeByte(inStream);
		message.setFlexRev((byte) rev);

		// Communication Revision
		int comVer = decodeByte(inStream);
		message.setCommVer((byte) comVer);

		int comRev = decodeByte(inStream);
		message.setCommRev((byte) comRev);

		String patch = decodeString(inStream);
		message.setFlexPatch(patch);

		String host = decodeString(inStream);
		message.setHost(host);

		String daemon = decodeString(inStream);
		message.setDaemon(daemon);
		return message;
	}

	/**
	 * Two layouts: a non-zero handle sends feature, the handle as a decimal string and a zero int
	 * under MSG_FORCE_CHECKIN_HANDLE; handle 0 sends feature, user, host, display and two zero
	 * bytes under MSG_FORCE_CHECKIN. Handle 42 travels as the characters '4', '2' and a
	 * terminator.
	 */
	public byte[] encodeForceCheckin(ForceCheckinMessage message) {
		ByteArrayOutputStream outStream = getBuffer();
		int handle = message.getHandle();

		encodeString(outStream, message.getFeature());

		if (handle != 0) {
			encodeString(outStream, Integer.toString(handle));
			encodeInt(outStream, 0); // unused

			return (addHeader(outStream, MSG_FORCE_CHECKIN_HANDLE));
		} else {

			encodeString(outStream, message.getUser());

			encodeString(outStream, message.getHost());

			encodeString(outStream, message.getDisplay());

			encodeByte(outStream, (byte) 0x0);
			encodeByte(outStream, (byte) 0x0);

			return (addHeader(outStream, MSG_FORCE_CHECKIN));
		}
	}

	public ForceCheckinMessage decodeForceCheckin(byte[] data) {
		throw new RuntimeException("decodeForceCheckin unimplemented");
	}

	/**
	 * Payload: user, host and daemon strings followed by the address packed into one int.
	 */
	public byte[] encodeReread(RereadMessage message) {
		ByteArrayOutputStream outStream = getBuffer();

		encodeString(outStream, message.getUser());

		encodeString(outStream, message.getHost());

		encodeString(outStream, message.getDaemon());

		encodeInt(
				outStream,
				(message.getIpAddress().getAddress()[0] << 24 & 0xff000000)
						| (message.getIpAddress().getAddress()[1] << 16 & 0xff0000)
						| (message.getIpAddress().getAddress()[2] << 8 & 0xff00)
						| (message.getIpAddress().getAddress()[3] & 0xff));

		return (addHeader(outStream, MSG_REREAD));
	}

	/**
	 * Payload: a leading zero byte, user, host and daemon strings, the packed address (as in
	 * encodeReread), a force byte of 2 or 0, then the quorum string.
	 */
	public byte[] encodeShutdown(ShutdownMessage message) {
		ByteArrayOutputStream outStream = getBuffer();

		encodeByte(outStream, (byte) 0x0);

		encodeString(outStream, message.getUser());

		encodeString(outStream, message.getHost());

		encodeString(outStream, message.getDaemon());

		encodeInt(
				outStream,
				(message.getIpAddress().getAddress()[0] << 24 & 0xff000000)
						| (message.getIpAddress().getAddress()[1] << 16 & 0xff0000)
						| (message.getIpAddress().getAddress()[2] << 8 & 0xff00)
						| (message.getIpAddress().getAddress()[3] & 0xff));

		if (message.getForce()) {
			encodeByte(outStream, (byte) 0x2);
		} else {
			encodeByte(outStream, (byte) 0x0);
		}

		encodeString(outStream, message.getQuorum());

		return (addHeader(outStream, MSG_SHUTDOWN));
	}

	public RereadMessage decodeReread(byte[] data) {
		throw new RuntimeException("decodeReread unimplemented");
	}

	public ShutdownMessage decodeShutdown(byte[] data) {
		throw new RuntimeException("decodeShutdown unimplemented");
	}

	/**
	 * Version and revision bytes, then user, host, vendor, display and finder-type strings; vendor
	 * comes before display here, the reverse of encodeHello.
	 */
	public byte[] encodeSendLicenseFileData(SendLicenseFileDataMessage message) {
		ByteArrayOutputStream outStream = getBuffer();

		encodeByte(outStream, (byte) message.getVersion());

		encodeByte(outStream, (byte) message.getRevision());

		encodeString(outStream, message.getUsername());

		encodeString(outStream, message.getHost());

		encodeString(outStream, message.getVendor());

		encodeString(outStream, message.getDisplay());

		encodeString(outStream, message.getFinderType());

		return (addHeader(outStream, MSG_SEND_LF));
	}

	public SendLicenseFileDataMessage decodeSendLicenseFileData(byte[] data) {
		throw new RuntimeException("decodeSendLicenseFileData unimplmented");
	}

	public byte[] encodeTryAnother(TryAnotherMessage message) {
		throw new RuntimeException("encodeTryAnother unimplemented");
	}

	/**
	 * After the header: host string, port int, second host string, an int read only to advance the
	 * stream, then protocol and reason bytes.
	 */
	public TryAnotherMessage decodeTryAnother(byte[] data) {
		ByteArrayInputStream inStream = setBuffer(data);
		TryAnotherMessage message = new TryAnotherMessage();

		inStream.skip(COMM4_HEADER_SIZE);

		String hostName = decodeString(inStream);
		message.setHost(hostName);

		int value = decodeInt(inStream);
		message.setPort(value);

		hostName = decodeString(inStream);
		message.setHost2(hostName);

		// Read so the protocol and reason bytes that follow line up; the value is not stored.
		value = decodeInt(inStream);

		int protocol = decodeByte(inStream);
		message.setProtocol((byte) protocol);

		int reason = decodeByte(inStream);
		message.setReason((byte) reason);

		return message;
	}

	public byte[] encodeUsername(UsernameMessage message) {
		throw new RuntimeException("encodeUsername unimplemented");
	}

	/**
	 * Four strings (name, node, display, version), each turned back into bytes with the platform
	 * charset, then five ints in order: license count, flags, time, linger and handle.
	 */
	public UsernameMessage decodeUsername(byte[] data) {
		ByteArrayInputStream inStream = setBuffer(data);
		UsernameMessage message = new UsernameMessage();

		inStream.skip(COMM4_HEADER_SIZE);

		String field = decodeString(inStream);
		message.setName(field.getBytes());

		field = decodeString(inStream);
		message.setNode(field.getBytes());

		field = decodeString(inStream);
		message.setDisplay(field.getBytes());

		field = decodeString(inStream);
		message.setVersion(field.getBytes());

		int value = decodeInt(inStream);
		message.setNumLic(value);

		value = decodeInt(inStream);
		message.setFlags(value);

		value = decodeInt(inStream);
		message.setTime(value);

		value = decodeInt(inStream);
		message.setLinger(value);

		value = decodeInt(inStream);
		message.setHandle(value);

		return message;
	}

	public byte[] encodeUsername2(Username2Message message) {
		throw new RuntimeException("encodeUsername2 unimplemented");
	}

	/**
	 * Reads a single checkout-data string after the header.
	 */
	public Username2Message decodeUsername2(byte[] data) {
		ByteArrayInputStream inStream = setBuffer(data);
		Username2Message message = new Username2Message();

		inStream.skip(COMM4_HEADER_SIZE);

		String checkoutData = decodeString(inStream);
		message.setCheckoutData(checkoutData.getBytes());

		return message;
	}

	/**
	 * A detail byte, truncated to its low 8 bits, then fulfill, product, entitlement and
	 * feature-name strings.
	 */
	public byte[] encodeFulfillStatus(FulfillStatusMessage message) {
		ByteArrayOutputStream outStream = getBuffer();
		encodeByte(outStream, (byte) message.getDetail());
		encodeString(outStream, message.getFulfillId());

		encodeString(outStream, message.getProductId());

		encodeString(outStream, message.getEntitlementId());

		encodeString(outStream, message.getFeatureName());

		return (addHeader(outStream, MSG_FULFILL_STATUS));
	}

	public FulfillStatusMessage decodeFulfillStatus(byte[] data) {
		throw new RuntimeException("decodeFulfillStatus unimplemented");
	}

	public byte[] encodeFulfillStatusResp(FulfillStatusRespMessage message) {
		throw new RuntimeException("encodeFulfillStatusResp unimplemented");
	}

	/**
	 * Any failure inside, including those rethrown by the nested decoders, becomes a
	 * RuntimeException with a fixed message and no cause attached.
	 */
	public FulfillStatusRespMessage decodeFulfillStatusResp(byte[] data) {
		try {
			ByteArrayInputStream inStream = setBuffer(data);
			FulfillStatusRespMessage message = new FulfillStatusRespMessage();
			StatusHandle handle = new StatusHandle();
			inStream.skip(COMM4_HEADER_SIZE);
			// A leading flag tells whether the fulfillments are detailed
			// (irregular) or regular.
			byte wasIrregular = decodeByte(inStream);
			// Then the number of fulfillments.
			int numFulfills = decodeInt(inStream);
			// Only a flag of exactly 1 selects detailed records; 0 or any other value reads
			// regular ones. A count of 0 or below yields an empty handle.
			if (wasIrregular == 1) {
				// Then loop over handling irregulars...
				for (int i = 0; i < numFulfills; i++) {
					handle.addFulfillment(decodeDetailedFulfillment(inStream));
				}
			} else {
				// Regular fulfillments.
				for (int i = 0; i < numFulfills; i++) {
					handle.addFulfillment(decodeFulfillment(inStream));
				}
			}
			message.setStatusHandle(handle);
			return message;
		} catch (Throwable t) {
			throw new RuntimeException("decodeFulfillStatusResp failed.");
		}
	}

	/**
	 * One detailed record: a version int, eight strings, a hops int, twelve counts, a repairs int,
	 * two more strings, then a deduction count and that many deductions. Only string terminators
	 * mark boundaries, so the order must match the sender byte for byte.
	 */
	protected DetailedFulfillment decodeDetailedFulfillment(
			ByteArrayInputStream inStream) {
		try {
			DetailedFulfillment fulfillStatusFulfillment = new DetailedFulfillment();
			fulfillStatusFulfillment.setVersionNumber(decodeInt(inStream));
			fulfillStatusFulfillment.setFulfillmentId(decodeString(inStream));
			fulfillStatusFulfillment.setEntitlementId(decodeString(inStream));
			fulfillStatusFulfillment.setProductId(decodeString(inStream));
			fulfillStatusFulfillment.setSuiteId(decodeString(inStream));
			fulfillStatusFulfillment.setExpirationDate(decodeString(inStream));
			fulfillStatusFulfillment
					.setOriginalExpirationDate(decodeString(inStream));
			fulfillStatusFulfillment.setFulfillChain(decodeString(inStream));
			fulfillStatusFulfillment.setServerChain(decodeString(inStream));
			fulfillStatusFulfillment.setHops(decodeInt(inStream));
			fulfillStatusFulfillment.setActivationCount(decodeInt(inStream));
			fulfillStatusFulfillment.setConcurrentCount(decodeInt(inStream));
			fulfillStatusFulfillment.setHybridCount(decodeInt(inStream));
			fulfillStatusFulfillment
					.setActivationOverdraftCount(decodeInt(inStream));
			fulfillStatusFulfillment
					.setConcurrentOverdraftCount(decodeInt(inStream));
			fulfillStatusFulfillment
					.setHybridOverdraftCount(decodeInt(inStream));
			fulfillStatusFulfillment
					.setMaxActivationCount(decodeInt(inStream));
			fulfillStatusFulfillment.setMaxConcurrentCount(decodeInt(inStream));
			fulfillStatusFulfillment.setMaxHybridCount(decodeInt(inStream));
			fulfillStatusFulfillment
					.setMaxActivationOverdraftCount(decodeInt(inStream));
			fulfillStatusFulfillment
					.setMaxConcurrentOverdraftCount(decodeInt(inStream));
			fulfillStatusFulfillment
					.setMaxHybridOverdraftCount(decodeInt(inStream));
			fulfillStatusFulfillment.setRepairsToServe(decodeInt(inStream));
			fulfillStatusFulfillment
					.setMaxOverdraftDuration(decodeString(inStream));
			fulfillStatusFulfillment.setFeatureLines(decodeString(inStream));
			int numDeductions = decodeInt(inStream);
			for (int i = 0; i < numDeductions; i++) {
				fulfillStatusFulfillment.addDeduction(decodeDeduction(inStream));
			}
			return fulfillStatusFulfillment;
		} catch (Throwable t) {
			throw new RuntimeException("decodeDetailedFulfillment failed.");
		}
	}

	/**
	 * A regular record: four strings then six counts, with no version, chain or deduction fields.
	 */
	protected Fulfillment decodeFulfillment(ByteArrayInputStream inStream) {
		try {
			Fulfillment fulfillStatusFulfillment = new Fulfillment();
			fulfillStatusFulfillment.setFulfillmentId(decodeString(inStream));
			fulfillStatusFulfillment.setEntitlementId(decodeString(inStream));
			fulfillStatusFulfillment.setProductId(decodeString(inStream));
			fulfillStatusFulfillment.setExpirationDate(decodeString(inStream));
			fulfillStatusFulfillment.setActivationCount(decodeInt(inStream));
			fulfillStatusFulfillment.setConcurrentCount(decodeInt(inStream));
			fulfillStatusFulfillment.setHybridCount(decodeInt(inStream));
			fulfillStatusFulfillment
					.setActivationOverdraftCount(decodeInt(inStream));
			fulfillStatusFulfillment
					.setConcurrentOverdraftCount(decodeInt(inStream));
			fulfillStatusFulfillment
					.setHybridOverdraftCount(decodeInt(inStream));
			return fulfillStatusFulfillment;
		} catch (Throwable t) {
			throw new RuntimeException("decodeFulfillment failed.");
		}
	}

	/**
	 * Two strings, six counts, an expiration string, then repairs and type ints.
	 */
	protected Deduction decodeDeduction(ByteArrayInputStream inStream) {
		try {
			Deduction ded = new Deduction();
			ded.setDestFulfillmentId(decodeString(inStream));
			ded.setDestSystemName(decodeString(inStream));
			ded.setActivationCount(decodeInt(inStream));
			ded.setConcurrentCount(decodeInt(inStream));
			ded.setHybridCount(decodeInt(inStream));
			ded.setActivationOverdraftCount(decodeInt(inStream));
			ded.setConcurrentOverdraftCount(decodeInt(inStream));
			ded.setHybridOverdraftCount(decodeInt(inStream));
			ded.setExpiration(decodeString(inStream));
			ded.setRepairs(decodeInt(inStream));
			ded.setType(decodeInt(inStream));
			return ded;
		} catch (Throwable t) {
			throw new RuntimeException("decodeDeduction failed.");
		}
	}

	/**
	 * A single log string; encodeNewReportlog and encodeSwitchDebuglog use the same layout under
	 * their own commands.
	 */
	public byte[] encodeSwitchReportlog(SwitchReportlogMessage message) {
		ByteArrayOutputStream outStream = getBuffer();

		encodeString(outStream, message.getLog());

		return (addHeader(outStream, MSG_SWITCHR));
	}

	public SwitchReportlogMessage decodeSwitchReportlog(byte[] data) {
		throw new RuntimeException("decodeSwitchReportlog unimplemented");
	}

	public byte[] encodeNewReportlog(NewReportlogMessage message) {
		ByteArrayOutputStream outStream = getBuffer();

		encodeString(outStream, message.getLog());

		return (addHeader(outStream, MSG_NEWREPLOG));
	}

	public NewReportlogMessage decodeNewReportlog(byte[] data) {
		throw new RuntimeException("decodeNewReportlog unimplmented");
	}

	/**
	 * Encoding failures are rethrown with a fixed message and no cause.
	 */
	public byte[] encodeSendLog(SendLogMessage message) {
		ByteArrayOutputStream outStream = getBuffer();

		try {
			encodeString(outStream, message.getLog());
		} catch (Throwable t) {
			throw new RuntimeException("encodeSendLog failed");
		}

		return (addHeader(outStream, MSG_LOG));
	}

	public SendLogMessage decodeSendLog(byte[] data) {
		throw new RuntimeException("decodeSendLog unimplemented");
	}

	/**
	 * Payload: the crypt byte, the group id packed into four bytes by CommRev3.encodePacked, the
	 * current time as a lowercase hex string with terminator (1000 becomes "3e8"), then the four
	 * data blocks copied byte for byte with no length prefix. A null block throws inside the try
	 * and surfaces as the fixed RuntimeException.
	 */
	public byte[] encodeHandshake(HandshakeMessage message) {
		ByteArrayOutputStream outStream = getBuffer();
		byte[] grpRefByteArray = new byte[4];
		byte[] handSet1 = message.getData1();
		byte[] handSet2 = message.getData2();
		byte[] handSet3 = message.getData3();
		byte[] handSet4 = message.getData4();

		try {
			encodeByte(outStream, message.getCrypt());

			CommRev3.encodePacked(grpRefByteArray, 0, message.getGroupId());
			for (int i = 0; i < grpRefByteArray.length; i++) {
				encodeByte(outStream, grpRefByteArray[i]);
			}

			encodeString(outStream, Long.toHexString(message.getCurrentTime()));
			for (int i = 0; i < handSet1.length; i++) {
				encodeByte(outStream, handSet1[i]);
			}

			for (int i = 0; i < handSet2.length; i++) {
				encodeByte(outStream, handSet2[i]);
			}

			for (int i = 0; i < handSet3.length; i++) {
				encodeByte(outStream, handSet3[i]);
			}

			for (int i = 0; i < handSet4.length; i++) {
				encodeByte(outStream, handSet4[i]);
			}

		} catch (Throwable t) {
			throw new RuntimeException("encodeHandshake failed");
		}

		return (addHeader(outStream, MSG_HANDSHAKE));
	}

	/**
	 * Copies four 8-byte blocks from fixed absolute positions; a message shorter than HS_HDATA4 +
	 * 8 = 68 bytes throws and is reported as decodeHandshake failed.
	 */
	public HandshakeMessage decodeHandshake(byte[] data) {
		HandshakeMessage message = new HandshakeMessage();
		byte[] handshake1 = new byte[8];
		byte[] handshake2 = new byte[8];
		byte[] handshake3 = new byte[8];
		byte[] handshake4 = new byte[8];

		try {
			for (int i = HS_HDATA, j = 0; i < HS_HDATA + handshake1.length; i++, j++) {
				handshake1[j] = data[i];
			}

			message.setData1(handshake1);

			for (int i = HS_HDATA2, j = 0; i < HS_HDATA2 + handshake2.length; i++, j++) {
				handshake2[j] = data[i];
			}

			message.setData2(handshake2);

			for (int i = HS_HDATA3, j = 0; i < HS_HDATA3 + handshake3.length; i++, j++) {
				handshake3[j] = data[i];
			}

			message.setData3(handshake3);

			for (int i = HS_HDATA4, j = 0; i < HS_HDATA4 + handshake4.length; i++, j++) {
				handshake4[j] = data[i];
			}

			message.setData4(handshake4);

		} catch (Throwable t) {
			throw new RuntimeException("decodeHandshake failed");
		}
		return message;
	}

	public byte[] encodeLicenseFileData(LicenseFileDataMessage message) {
		throw new RuntimeException("encodeLicenseFileData unimplemented");
	}

	/**
	 * The result holds everything from offset 24 except the final byte: copyBytes is asked for
	 * data.length bytes but stops at the destination's end, so a 100-byte message gives 75 bytes
	 * taken from offsets 24 to 98. Under 25 bytes the array size is negative, which throws before
	 * the try block.
	 */
	public LicenseFileDataMessage decodeLicenseFileData(byte[] data) {
		LicenseFileDataMessage message = new LicenseFileDataMessage();
		int i_offset = HS_HDATA;
		byte[] ConfigData = new byte[data.length - i_offset - 1];

		try {

			copyBytes(ConfigData, 0, data.length, data, i_offset);

			message.setLicenseFileData(ConfigData);
		} catch (Throwable t) {
			throw new RuntimeException("decodeLicenseFileData failed");
		}
		return message;
	}

	/**
	 * Four ints in fixed order: utime, stime, cutime, cstime.
	 */
	public byte[] encodeHeartbeat(HeartbeatMessage message) {
		ByteArrayOutputStream outStream = getBuffer();

		try {
			encodeInt(outStream, message.getUtime());
			encodeInt(outStream, message.getStime());
			encodeInt(outStream, message.getCutime());
			encodeInt(outStream, message.getCstime());
		} catch (Throwable t) {
			throw new RuntimeException("encodeHeartbeat failed");
		}

		return (addHeader(outStream, MSG_HEARTBEAT));
	}

	public HeartbeatMessage decodeHeartbeat(byte[] data) {
		throw new RuntimeException("decodeHeartbeat unimplemented");
	}

	/**
	 * A version byte, a project string and a capacity int.
	 */
	public byte[] encodeClockSetting(ClockSettingsMessage message) {
		ByteArrayOutputStream outStream = getBuffer();

		try {
			encodeByte(outStream, message.getClockSettingVersion());
			encodeString(outStream, message.getClockSettingProject());
			encodeInt(outStream, message.getClockSettingCapacity());
		} catch (Throwable t) {
			throw new RuntimeException("encodeClockSetting failed");
		}
		return (addHeader(outStream, MSG_CLOCKSETTING));
	}

	public ClockSettingsMessage decodeClockSetting(byte[] data) {
		throw new RuntimeException("decodeClockSetting unimplemented");
	}

	public byte[] encodeNUsers(NUsersMessage message) {
		throw new RuntimeException("encodeNUsers unimplemented");
	}

	/**
	 * Three decimal fields read by absolute offset; decodeDecimal rewinds after each, so the order
	 * of these calls does not change the result. An empty or non-numeric field fails the whole
	 * decode.
	 */
	public NUsersMessage decodeNUsers(byte[] data) {
		ByteArrayInputStream inStream = setBuffer(data);
		NUsersMessage message = new NUsersMessage();

		try {
			message.setNUsers(decodeDecimal(inStream, NU_NUSERS));
			message.setNLicenses(decodeDecimal(inStream, NU_NLICENSES));
			message.setTime(decodeDecimal(inStream, NU_TIME));
		} catch (Throwable t) {
			throw new RuntimeException("decodeNUsers failed.");
		}

		return message;
	}

	/**
	 * Feature and code strings followed by a constant int of 1.
	 */
	public byte[] encodeUserlist(UserlistMessage message) {
		ByteArrayOutputStream outStream = getBuffer();

		try {
			encodeString(outStream, message.getFeature());
			encodeString(outStream, message.getCode());
			encodeInt(outStream, 1);
		} catch (Throwable t) {
			throw new RuntimeException("encodeUserlist failed");
		}

		return addHeader(outStream, MSG_LIST);
	}

	public UserlistMessage decodeUserlist(byte[] data) {
		throw new RuntimeException("decodeUserlist unimplemented");
	}

	public byte[] encodeSwitchDebuglog(SwitchDebuglogMessage message) {
		ByteArrayOutputStream outStream = getBuffer();

		encodeString(outStream, message.getLog());

		return (addHeader(outStream, MSG_SWITCH));
	}

	public SwitchDebuglogMessage decodeSwitchDebuglog(byte[] data) {
		throw new RuntimeException("decodeSwitchReportlog unimplemented");
	}

	public byte[] encodeNotAdmin(NotAdminMessage message) {
		throw new RuntimeException("encodeNotAdmin unimplemented");
	}

	/**
	 * Reads one int after the header; decodeTooSoon and decodeNoUser below use the same layout.
	 */
	public NotAdminMessage decodeNotAdmin(byte[] data) {
		NotAdminMessage message = new NotAdminMessage();
		ByteArrayInputStream inStream = setBuffer(data);

		try {
			inStream.skip(COMM4_HEADER_SIZE);
			message.setIntData(decodeInt(inStream));
		} catch (Throwable t) {
			throw new RuntimeException("decodeNotAdmin failed");
		}

		return message;
	}

	public byte[] encodeTooSoon(TooSoonMessage message) {
		throw new RuntimeException("encodeTooSoon unimplemented");
	}

	public TooSoonMessage decodeTooSoon(byte[] data) {
		TooSoonMessage message = new TooSoonMessage();
		ByteArrayInputStream inStream = setBuffer(data);

		try {
			inStream.skip(COMM4_HEADER_SIZE);
			message.setIntData(decodeInt(inStream));
		} catch (Throwable t) {
			throw new RuntimeException("decodeTooSoon failed");
		}

		return message;
	}

	public byte[] encodeNoUser(NoUserMessage message) {
		throw new RuntimeException("encodeNoUser unimplemented");
	}

	public NoUserMessage decodeNoUser(byte[] data) {
		NoUserMessage message = new NoUserMessage();
		ByteArrayInputStream inStream = setBuffer(data);

		try {
			inStream.skip(COMM4_HEADER_SIZE);
			message.setIntData(decodeInt(inStream));
		} catch (Throwable t) {
			throw new RuntimeException("decodeNoUser failed");
		}

		return message;
	}

	public byte[] encodeQueued(QueuedMessage message) {
		throw new RuntimeException("encodeQueued unimplemented");
	}

	/**
	 * Takes 20 raw bytes from Q_ID with the platform charset and no trimming, so padding and zero
	 * bytes stay in the identifier; fewer than 42 bytes throws.
	 */
	public QueuedMessage decodeQueued(byte[] data) {
		QueuedMessage message = new QueuedMessage();

		try {
			String ID = new String(data, Q_ID, 20);
			message.setFeatureIdentifier(ID);
		} catch (Throwable t) {
			throw new RuntimeException("decodeQueued Failed");
		}

		return message;
	}

	public byte[] encodeFeatBundle(FeatBundleMessage message) {
		throw new RuntimeException("encodeFeatBundle unimplemented");
	}

	/**
	 * Eleven decimal fields by absolute offset, then the borrowed count read little-endian
	 * straight from the array at FB_BORROWED, unlike the big-endian ints elsewhere.
	 */
	public FeatBundleMessage decodeFeatBundle(byte[] data) {
		FeatBundleMessage message = new FeatBundleMessage();
		ByteArrayInputStream inStream = setBuffer(data);

		int value;

		try {
			value = decodeDecimal(inStream, FB_REV);
			message.setRev(value);

			value = decodeDecimal(inStream, FB_TIMEOUT);
			message.setTimeout(value);

			value = decodeDecimal(inStream, FB_LINGER);
			message.setLinger(value);

			value = decodeDecimal(inStream, FB_DUP_SELECT);
			message.setDupGroup(value);

			value = decodeDecimal(inStream, FB_RES);
			message.setReserved(value);

			value = decodeDecimal(inStream, FB_TOTAL_IN_USE);
			message.setTotalInUse(value);

			value = decodeDecimal(inStream, FB_FLOAT_IN_USE);
			message.setFloatInUse(value);

			value = decodeDecimal(inStream, FB_USER_COUNT);
			message.setUserCount(value);

			value = decodeDecimal(inStream, FB_NUM_LICENSES);
			message.setNumLicenses(value);

			value = decodeDecimal(inStream, FB_QUEUED_COUNT);
			message.setQueuedCount(value);

			value = decodeDecimal(inStream, FB_OVERDRAFT);
			message.setOverdraft(value);

			value = decode32BitPacked(data, FB_BORROWED);
			message.setBorrowed(value);
		} catch (Throwable t) {
			throw new RuntimeException("decodeFeatBundle failed");
		}
		return message;
	}

	public byte[] encodeGenericDaemonInfo(GenericDaemonInfoMessage message) {
		throw new RuntimeException("encodeGenericDaemonInfo unimplemented");
	}

	/**
	 * Numbers are read by absolute offset through decodeDecimal, flags by a direct byte test, and
	 * the three times through CommRev3.decodeHexLong.
	 */
	public GenericDaemonInfoMessage decodeGenericDaemonInfo(byte[] data) {
		GenericDaemonInfoMessage message = new GenericDaemonInfoMessage();
		ByteArrayInputStream inStream = setBuffer(data);

		try {
			int value = decodeDecimal(inStream, GD_MIN_USER_TIMEOUT);
			message.setMinUserTimeout(value);

			value = decodeDecimal(inStream, GD_MIN_LMREMOVE);
			message.setMinLmRemoveInterval(value);

			// Only a space reads as false; '1' or any other byte reads as true.
			boolean booleanValue = data[GD_COMPARE_ON_INCREMENT] != ' ';

			message.setCompareOnIncrement(booleanValue);

			booleanValue = data[GD_COMPARE_ON_UPGRADE] != ' ';
			message.setCompareOnUpgrade(booleanValue);

			value = decodeDecimal(inStream, GD_VERSION);
			message.setDaemonVersion(value);

			value = decodeDecimal(inStream, GD_REVISION);
			message.setDaemonRevision(value);

			long longValue = CommRev3.decodeHexLong(data, GD_LMGRD_START);
			message.setLmgrdStart(longValue);

			longValue = CommRev3.decodeHexLong(data, GD_VD_START);
			message.setVendorDaemonStart(longValue);

			longValue = CommRev3.decodeHexLong(data, GD_VD_TIME);
			message.setServerTime(longValue);
		} catch (Throwable t) {
			throw new RuntimeException("decodeGenericDaemonInfo failed");
		}
		return message;
	}

	public byte[] encodeFeatureAvailable(FeatureAvailableMessage message) {
		throw new RuntimeException("encodeFeatureAvailable unimplemented");
	}

	public FeatureAvailableMessage decodeFeatureAvailable(byte[] data) {
		FeatureAvailableMessage message = new FeatureAvailableMessage();

		try {
			// trim removes leading and trailing spaces and zero bytes, since both are at or below
			// the space character.
			String featureName = new String(data, FA_FEATURE, FA_FEATURE_LENGTH)
					.trim();
			message.setFeatureName(featureName);

			// Any byte other than '0' marks a queued package.
			boolean queuedPackage = data[FA_QUEUED_PACKAGE] != '0';
			message.setQueuedPackage(queuedPackage);
		} catch (Throwable t) {
			throw new RuntimeException("decodeFeatureAvailable failed");
		}

		return message;
	}

	public byte[] encodeNeedHostId(NeedHostIdMessage message) {
		throw new RuntimeException("encodeNeedHostId unimplemented");
	}

	/**
	 * After the header, expects one string holding exactly two whitespace-separated integers, the
	 * host-id type then an offset; "3 16" gives type 3 and offset 16. Any other token count, or a
	 * token that is not a number, throws RuntimeException.
	 */
	public NeedHostIdMessage decodeNeedHostId(byte[] data) {
		NeedHostIdMessage message = new NeedHostIdMessage();
		ByteArrayInputStream inStream = setBuffer(data);
		inStream.skip(COMM4_HEADER_SIZE);

		int type = 0;
		int offset = 0;

		System.out.println("decodeNeedHostid entered .................");
		String ret = null;
		ret = decodeString(inStream);
		if (ret != null) {
			ret = new String(ret); // copy the string
			StringTokenizer tokenizer = new StringTokenizer(ret);
			if (tokenizer.countTokens() != 2) {
				throw new RuntimeException("Bad NeedHostidMessage");
			}
			try {
				type = Integer.parseInt(tokenizer.nextToken());
			} catch (NumberFormatException e) {
				throw new RuntimeException("BadHostidMessage type: "
						+ e.getMessage());
			}
			try {
				offset = Integer.parseInt(tokenizer.nextToken());
			} catch (NumberFormatException e) {
				throw new RuntimeException("BadHostidMessage offset: "
						+ e.getMessage());
			}
		}
		message.setHostIdType(type);
		message.setOffset(offset);

		return message;
	}

	public byte[] encodeWhat(WhatMessage message) {
		throw new RuntimeException("encodeWhat unimplemented");
	}

	/**
	 * One decimal parameter read at absolute offset WH_PARAMETER.
	 */
	public WhatMessage decodeWhat(byte[] data) {
		WhatMessage message = new WhatMessage();
		ByteArrayInputStream inStream = setBuffer(data);

		try {
			int value = decodeDecimal(inStream, WH_PARAMETER);
			message.setParameter(value);
		} catch (Throwable t) {
			throw new RuntimeException("decodeWhat failed");
		}

		return message;
	}

	/**
	 * Heartbeat response, vendor-daemon info and no-such-feature messages keep the revision-3
	 * layout and go to the CommRev3 singleton in both directions.
	 */
	public byte[] encodeHeartbeatResponse(HeartbeatResponseMessage message) {
		return CommRev3.getInstance().encodeHeartbeatResponse(message);
	}

	public HeartbeatResponseMessage decodeHeartbeatResponse(byte[] data) {
		return CommRev3.getInstance().decodeHeartbeatResponse(data);
	}

	public byte[] encodeVDInfo(VDInfoMessage message) {
		return CommRev3.getInstance().encodeVDInfo(message);
	}

	public VDInfoMessage decodeVDInfo(byte[] data) {
		return CommRev3.getInstance().decodeVDInfo(data);
	}

	public byte[] encodeNoSuchFeature(NoSuchFeatureMessage message) {
		return CommRev3.getInstance().encodeNoSuchFeature(message);
	}

	public NoSuchFeatureMessage decodeNoSuchFeature(byte[] data) {
		return CommRev3.getInstance().decodeNoSuchFeature(data);
	}

	/**
	 * A single vendor-name string under MSG_VENDOR_LIST.
	 */
	public byte[] encodeVendorList(VendorListMessage message) {
		ByteArrayOutputStream baos = getBuffer();
		encodeString(baos, message.getVendorName());
		return addHeader(baos, MSG_VENDOR_LIST);
	}

	public VendorListMessage decodeVendorList(byte[] data) {
		throw new RuntimeException("decodeVendorList unimplemented");
	}

	public byte[] encodeVendorListResp(VendorListRespMessage message) {
		throw new RuntimeException("encodeVendorListResp unimplemented");
	}

	/**
	 * After the header: a short vendor count, a short that is skipped, then that many strings. A
	 * count larger than the strings present yields empty names, because decodeString returns an
	 * empty string at end of data.
	 */
	public VendorListRespMessage decodeVendorListResp(byte[] data) {
		try {
			ByteArrayInputStream inStream = setBuffer(data);
			VendorListRespMessage message = new VendorListRespMessage();
			inStream.skip(COMM4_HEADER_SIZE);
			// Read as a signed short, so a count of 0x8000 or more is negative and the loop adds
			// nothing.
			short numVendors = decodeShort(inStream);
			decodeShort(inStream); // Length is read but not used.
			for (int i = 0; i < numVendors; i++) {
				String vendorName = decodeString(inStream);
				message.addVendorName(vendorName);
			}
			return message;
		} catch (Throwable t) {
			throw new RuntimeException("decodeVendorListResp failed.");
		}
	}

	public byte[] encodeVdCapacityResp(VdCapacityMessageResp vdCapacityMessage) {
		throw new RuntimeException("encodeVdCapacityResp unimplemented");
	}

	public VdCapacityMessageResp decodeVdCapacityResp(byte[] data) {
		VdCapacityMessageResp vdCapacity = new VdCapacityMessageResp();

		return vdCapacity;
	}

	protected byte[] encodeFeatAvailResp(FeatAvailRespMessage message) {
		throw new RuntimeException("encodeFeatAvailResp unimplemented");
	}

	/**
	 * Reads three strings after the header and passes them to the constructor in the same order.
	 */
	protected FeatAvailRespMessage decodeFeatAvailResp(byte[] data) {
		ByteArrayInputStream is = new ByteArrayInputStream(data);
		is.skip(COMM4_HEADER_SIZE);
		String preReply = decodeString(is);
		String sgroup = decodeString(is);
		String avail = decodeString(is);
		return new FeatAvailRespMessage(preReply, sgroup, avail);
	}

	// //////////////////////////////////////
	//
	// STATIC METHODS
	//
	// //////////////////////////////////////

	private static void encodeByte(ByteArrayOutputStream outStream, byte data) {
		outStream.write(data);
	}

	/**
	 * Returns the next byte as signed; end of stream (-1) and the byte 0xFF both come back as -1.
	 */
	private static byte decodeByte(ByteArrayInputStream inStream) {
		byte data = (byte) inStream.read();

		return data;
	}

	/**
	 * Big-endian, high byte first: 300 writes 0x01 then 0x2C.
	 */
	private static void encodeShort(ByteArrayOutputStream outStream, short data) {
		int upper = (data >> 8) & 0xff;
		outStream.write(upper);

		int lower = data & 0xff;
		outStream.write(lower);
	}

	/**
	 * Array form used by addHeader; writes the same two bytes at index and index + 1.
	 */
	private static void encodeShort(byte[] outBuffer, int index, short data) {
		outBuffer[index++] = (byte) ((data >> 8) & 0xff);
		outBuffer[index] = (byte) (data & 0xff);
	}

	/**
	 * Big-endian read: (short)(0x01 << 8) + 0x2C gives 300, while 0xFF, 0xFE gives -256 + 254 = -2
	 * once the compound assignment casts back to short.
	 */
	private static short decodeShort(ByteArrayInputStream inStream) {
		short data = 0;
		data = (short) (inStream.read() << 8);
		data += inStream.read();

		return data;
	}

	/**
	 * Only the low byte is masked; the high byte's sign extension makes raw values of 0x8000 and
	 * above negative, which getMessageLength and getMessageFlags turn back into unsigned values.
	 */
	private static short decodeShort(byte[] inBuffer, int index) {
		short data = 0;

		data = (short) ((short) inBuffer[index++] << 8);
		data += (short) inBuffer[index] & 0xff;

		return data;
	}

	/**
	 * Big-endian: 0x12345678 writes 0x12, 0x34, 0x56, 0x78.
	 */
	private static void encodeInt(ByteArrayOutputStream outStream, int data) {
		int b1 = (data >> 24) & 0xff;
		int b2 = (data >> 16) & 0xff;
		int b3 = (data >> 8) & 0xff;
		int b4 = data & 0xff;

		outStream.write(b1);
		outStream.write(b2);
		outStream.write(b3);
		outStream.write(b4);
	}

	/**
	 * Array form for header fields; index must leave room for four bytes.
	 */
	private static void encodeInt(byte[] outBuffer, int index, int data) {
		outBuffer[index++] = (byte) ((data >> 24) & 0xff);
		outBuffer[index++] = (byte) ((data >> 16) & 0xff);
		outBuffer[index++] = (byte) ((data >> 8) & 0xff);
		outBuffer[index] = (byte) (data & 0xff);
	}

	/**
	 * Big-endian read, the inverse of encodeInt; there is no end-of-stream check, so a missing
	 * byte is folded in as -1.
	 */
	private static int decodeInt(ByteArrayInputStream inStream) {
		int data = 0;

		data += (inStream.read() << 24);
		data += (inStream.read() << 16) & 0xff0000;
		data += (inStream.read() << 8) & 0xff00;
		data += inStream.read() & 0xff;

		return data;
	}

	/**
	 * Writes the string's bytes in the platform default charset and always one zero terminator, so
	 * null and the empty string both encode as a single zero byte. A string holding a zero
	 * character is cut at that point by decodeString.
	 */
	private static void encodeString(ByteArrayOutputStream outStream,
			String string) {
		byte[] data = null;

		if (string != null) {
			data = string.getBytes();
		}

		if (data != null && data.length > 0) {
			outStream.write(data, 0, data.length);
		}

		outStream.write(0);
	}

	/**
	 * Reads up to the next zero byte or the end of data, whichever comes first, and consumes the
	 * terminator; it never returns null and gives an empty string when nothing is left.
	 */
	private static String decodeString(ByteArrayInputStream inStream) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		int length = inStream.available();
		byte b = 0;
		int b1 = 0;
		for (int i = 0; i < length; i++) {
			b1 = inStream.read();
			b = (byte) b1;

			if (b == 0) {
				break;
			}
			outStream.write(b);
		}

		String string = new String(outStream.toByteArray());

		return string;
	}

	/**
	 * Byte-wide sum with wraparound: starts from byte 0, skips byte 1 where the result is stored,
	 * and adds bytes 2 to msgLen - 1. Callers pass the header size, so only the header, including
	 * the new checksum, is covered.
	 */
	private static byte calcOldChecksum(byte[] buffer, int msgLen) {
		// Byte 1 holds the checksum itself and is skipped.
		byte checksum = buffer[0];
		for (int i = 2; i < msgLen; i++) {
			checksum += buffer[i];
		}
		return checksum;
	}

	/**
	 * Table-driven 16-bit CRC over msgLen bytes from start, with the register starting at 0 and
	 * consumed from its low byte.
	 */
	private static short calcNewChecksum(byte[] buffer, int start, int msgLen) {
		int nCycles = 0;
		int data_index = 0;
		short result = 0;
		short crc = 0;
		short data_value = 0;
		short crc_value = 0, num;

		if (crc_table_computed == 0) {
			// Build the CRC lookup table once.

			for (num = 0; num < 256; num++) {
				// Each entry is the register after eight rounds on num, XORing CRC16_VALUE
				// whenever the low bit of register XOR input is 1, so entry 0 is 0. The constant
				// is below 0x8000 and the register only shifts right, so every entry stays
				// positive and the signed short shifts never bring in sign bits.
				crc = 0;
				for (crc_value = num, nCycles = 8; nCycles != 0; nCycles--) {
					if (((crc ^ crc_value) & 1) != 0) {
						crc = (short) ((crc >> 1) ^ CRC16_VALUE);
					} else {
						crc = (short) (crc >> 1);
					}

					crc_value >>= 1;
				}
				crc_table[num] = crc;
			}
			crc_table_computed = 1;
		}

		data_index = start;
		for (nCycles = 0; nCycles < msgLen; nCycles++) {
			data_value = (short) (buffer[data_index++] & 0xff); /* XOR data into
																 * CRC */
			data_value = (short) (data_value ^ (result & 0xff));
			// Index by the data byte XOR the low byte of the running result, then XOR in the old
			// result's high byte.
			crc = crc_table[data_value & 0xff];
			result = (short) (crc ^ (result >> 8));
		}
		return (result);
	}

	private static void copyBytes(byte[] dest, int destIndex, int len,
			byte[] src, int srcIndex) {
		// Null arrays are ignored, and copying stops at the first index outside either array, so
		// len may exceed what fits and the excess is dropped without error.
		if (dest == null || src == null)
			return;

		for (int i = 0; i < len; i++) {
			if (destIndex + i < dest.length && srcIndex + i < src.length) {
				dest[destIndex + i] = src[srcIndex + i];
			} else {
				break;
			}
		}
	}

	/**
	 * Places the payload at offset 20 behind a new header. Plain fields are filled first, then the
	 * length, then the CRC over bytes 4 to the end (length, command, IDs, flags and payload, but
	 * not bytes 0 to 3), and last the header byte-sum, which includes the CRC; swapping the last
	 * two steps would leave the byte-sum stale.
	 */
	private static byte[] addHeader(ByteArrayOutputStream outStream,
			int msg_type) {
		byte[] buffer = outStream.toByteArray();

		byte[] msgBytes = new byte[buffer.length + COMM4_HEADER_SIZE];

		copyBytes(msgBytes, COMM4_HEADER_SIZE, msgBytes.length
				- COMM4_HEADER_SIZE, buffer, 0);

		// Put the data for the header:

		// The first byte marks the new header format.
		msgBytes[HEADER_OLD_COMMAND] = (byte) '/';
		// The command goes in bytes 6-7; the length written below counts header plus payload, so a
		// 30-byte payload gives 50 (0x0032), and only its low 16 bits are kept.
		encodeShort(msgBytes, HEADER_NEW_COMMAND, (short) msg_type);
		// No message ID.
		encodeInt(msgBytes, HEADER_MSG_ID, 0);

		// No session ID yet.
		encodeInt(msgBytes, HEADER_SESSION_ID, 0);

		// Two reserved bytes
		encodeShort(msgBytes, HEADER_RESERVED, (short) 0);
		// Two more bytes of flags.

		encodeShort(msgBytes, HEADER_MSG_FLAGS, (short) 0);

		// Now encode the length
		encodeShort(msgBytes, HEADER_MSG_SIZE, (short) msgBytes.length);

		// Now calculate the checksum
		encodeShort(msgBytes, HEADER_CHECKSUM,
				calcNewChecksum(msgBytes, 4, msgBytes.length - 4));

		// Now calculate the old format checksum
		msgBytes[HEADER_OLD_CHECKSUM] = calcOldChecksum(msgBytes,
				COMM4_HEADER_SIZE);

		return msgBytes;
	}

	/**
	 * A fresh stream per message, so nothing carries over between encodes.
	 */
	private static ByteArrayOutputStream getBuffer() {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		return outStream;
	}

	/**
	 * A new ByteArrayInputStream is marked at position 0, which decodeDecimal relies on when it
	 * calls reset.
	 */
	private static ByteArrayInputStream setBuffer(byte[] data) {
		ByteArrayInputStream inStream = new ByteArrayInputStream(data);

		return inStream;
	}

	/**
	 * Skips offset bytes from the current position, parses the zero-terminated decimal there, then
	 * resets to the mark at position 0. Callers therefore pass absolute offsets and must start
	 * each call at position 0. The characters '4' and '2' then a zero byte at offset 22 give 42;
	 * an empty or non-numeric field throws.
	 */
	private static int decodeDecimal(ByteArrayInputStream inStream, int offset) {
		int ret = 0;
		inStream.skip(offset);
		String ret_str = decodeString(inStream);

		try {
			ret = Integer.parseInt(ret_str);
		} catch (NumberFormatException e) {
			throw new RuntimeException("decodeDecimal NumberFormatException: "
					+ e.getMessage());
		}
		inStream.reset();
		return ret;
	}

	/**
	 * Little-endian: byte i is shifted left by 8 * i, so 0x05 0x01 0x00 0x00 gives 5 + 256 = 261.
	 */
	private static int decode32BitPacked(byte[] data, int offset) {
		int sum = 0, i, shift;

		// Decode the 32 bit number:

		for (i = 0; i < 4; i++) {
			shift = i * 8;
			sum += (data[offset + i] & 0xFF) << shift;
		}
		return (sum);
	}

	/**
	 * Reads header bytes 4-5 and converts to unsigned: a raw 0xFFFE decodes to -2 and becomes
	 * 65534.
	 */
	protected int getMessageLength(byte[] message, int messageType) {
		short len = decodeShort(message, HEADER_MSG_SIZE);
		if (len >= 0) {
			return len;
		} else {
			return len + MAX_UNSIGNED_SHORT;
		}
	}

	/**
	 * Same unsigned conversion applied to the flag bytes 18-19.
	 */
	protected int getMessageFlags(byte[] message) {
		short flag = decodeShort(message, HEADER_MSG_FLAGS);
		if (flag >= 0) {
			return flag;
		} else {
			return flag + MAX_UNSIGNED_SHORT;
		}
	}

	/**
	 * Only new-format messages, marked by '/' at byte 0, get their CRC recomputed here; the header
	 * byte-sum at byte 1 is left as it was. Other messages go to CommRev3.
	 */
	protected void setChecksum(byte[] message) {
		if (message[0] == '/') { // New comm rev
			encodeShort(message, HEADER_CHECKSUM,
					calcNewChecksum(message, 4, message.length - 4));
		} else {
			CommRev3.getInstance().setChecksum(message);
		}
		return;
	}

	/**
	 * A new-format message passes only if both the CRC over bytes 4 onward and the header byte-sum
	 * match.
	 */
	protected boolean checkChecksum(byte[] message) {
		if (message[0] == '/') { // New comm rev, new revision
			short newChecksum = decodeShort(message, HEADER_CHECKSUM);
			if (newChecksum == calcNewChecksum(message, 4, message.length - 4)) {
				return checkHeaderChecksum(message);
			}
			return false;
		} else { // Older revision
			return CommRev3.getInstance().checkChecksum(message);
		}
	}

	/**
	 * Compares byte 1 with the byte-sum over the first 20 bytes.
	 */
	protected boolean checkHeaderChecksum(byte[] message) {
		return message[HEADER_OLD_CHECKSUM] == calcOldChecksum(message,
				COMM4_HEADER_SIZE);
	}

	/**
	 * Both directions delegate to CommRev3; encryption is handed the whole array, while decryption
	 * starts after MessageHeader.getHeaderLength() bytes.
	 */
	public void encryptMessage(byte[] message, int seed) {
		encryptBytes(message, seed);
	}

	public void decryptMessage(byte[] message, MessageHeader header,
			int seed) {
		decryptBytes(message, seed);
	}

	public void encryptBytes(byte[] message, int seed) {
		CommRev3.encryptBytes(message, seed);
	}

	public void decryptBytes(byte[] message, int seed) {
		// Only the data after the header is decrypted.
		CommRev3.decryptBytes(message,
				MessageHeader.getHeaderLength(),
				message.length - MessageHeader.getHeaderLength(), seed);
	}

	/**
	 * Maps a raw message to one of the type codes used elsewhere. New-format messages are mapped
	 * here; any other first byte is handed to the revision-3 mapping.
	 */
	protected int getMessageType(byte[] message) throws FlexlmException {
		int type = Message.M_WHAT;

		// Guard against nulls and zero length strings:

		if ((message == null) || (message.length == 0)) {
			// Null or empty input is rejected with FlexlmException before byte 0 is read.
			throw new FlexlmException(LM_INTERNALERROR, 1021);
		}
		// Get the type:
		if (message[0] == '/') {
			// New format message
			switch (decodeShort(message, HEADER_NEW_COMMAND)) {

			case MSG_FEATURE_AVAILABLE:
				type = Message.M_FEATURE_AVAILABLE;
				break;
			case MSG_HEARTBEAT_RESP:
				type = Message.M_HEARTBEAT_RESPONSE;
				break;
			case MSG_NOT_ADMIN:
				type = Message.M_NOT_ADMIN;
				break;
			case MSG_TOO_SOON:
				type = Message.M_TOO_SOON;
				break;
			case MSG_NO_USER:
				type = Message.M_NO_USER;
				break;
			case MSG_FEAT_BUNDLE:
				type = Message.M_FEAT_BUNDLE;
				break;
			case MSG_NUSERS:
				type = Message.M_NUSERS;
				break;
			case MSG_OK:
			case MSG_REPLY_OK:
			case MSG_REPLY_OK_HELLO:
			case MSG_REPLY_OK_CHECKIN:
			case MSG_REPLY_OK_HELLO_VD:
				// Every plain OK reply variant maps to one type; MSG_REPLY_OK_CHECKOUT has its own
				// code below.
				type = Message.M_OK;
				break;
			case MSG_GENERIC_DAEMON_INFO:
				type = Message.M_GENERIC_DAEMON_INFO;
				break;
			case MSG_QUEUED:
				type = Message.M_QUEUED;
				break;
			case MSG_NEED_HOSTID:
				type = Message.M_NEED_HOSTID;
				break;
			case MSG_WHAT:
				type = Message.M_WHAT;
				break;
			case HANDSHAKE:
				type = Message.M_HANDSHAKE;
				break;
			case MSG_CHECKIN:
				type = Message.M_CHECKIN;
				break;
			case MSG_CHECKOUT:
				type = Message.M_CHECKOUT;
				break;
			case MSG_HELLO:
				type = Message.M_HELLO;
				break;
			case MSG_REMOVE:
				type = Message.M_FORCE_CHECKIN;
				break;
			case MSG_SHUTDOWN:
				type = Message.M_SHUTDOWN;
				break;
			case MSG_REPLY_OK_CHECKOUT:
				type = Message.M_REPLY_OK_CHECKOUT;
				break;
			case MSG_REPLY_TRY_ANOTHER:
				type = Message.M_TRY_ANOTHER;
				break;
			case MSG_REPLY_USERNAME:
				type = Message.M_USERNAME;
				break;
			case MSG_REPLY_USERNAME2:
				type = Message.M_USERNAME2;
				break;
			case MSG_HOSTID:
				// MSG_HOSTID shares its type code with MSG_NEED_HOSTID.
				type = Message.M_NEED_HOSTID;
				break;
			case MSG_VENDOR_LIST_RESP:
				type = Message.M_VENDOR_LIST_RESP;
				break;
			case MSG_FULFILL_STATUS:
				type = Message.M_FULFILL_STATUS;
				break;
			case MSG_FULFILL_STATUS_RESP:
				type = Message.M_FULFILL_STATUS_RESP;
				break;
			case MSG_VENDOR_LIST:
				type = Message.M_VENDOR_LIST;
				break;
			case MSG_LICENSEFILE_DATA:
				type = Message.M_LICENSE_FILE_DATA;
				break;
			case FLEX_MSG_LM_FEATURE_AVAIL_RESP:
				type = Message.M_LM_FEATURE_AVAIL_RESP;
				break;
			case MSG_VD_CAPACITY_RESP:
				type = Message.M_MSG_VD_CAPACITY_RESP;
				break;
			default:
				// New-format commands not listed above fall through to the revision-3 mapping.
				type = CommRev3.getInstance().getMessageType(message);
				break;
			}
		} else {
			type = CommRev3.getInstance().getMessageType(message);
		}

		return type;
	}
}
