/*
 * Turns revision 3 protocol messages into fixed 147-byte packets and back: each packet holds a
 * one-byte command code at offset 0, a checksum byte at offset 1, and fields at fixed offsets
 * written as ASCII decimal or hex text, little-endian packed ints, or raw bytes. Encoders take a
 * fresh zero-filled buffer from getBuffer, set the command byte and write fields, while decoders
 * read zero-terminated text with getByteString and parse it. getMessageType and getMessageLength
 * classify a received packet, and a license file data message may span several packets. Encryption
 * XORs bytes with the four bytes of a seed in turn, so the same routine also decrypts.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.StringTokenizer;

/**
 * Encoder and decoder for comm protocol revision 3 messages.
 */
public class CommRev3 extends CommRev
implements FlexlmConstants, FlexlmInternalConstants 
{

	/**
	 * Every buffer from getBuffer has this length, and decryptMessage accepts only messages whose
	 * length is a whole multiple of it.
	 */
	private static final int CHUNKSIZE = 147;	// Packet length.

	/**
	 * Offsets 0 and 1 hold the command and checksum bytes, so data fields start at offset 2
	 * (DATA).
	 */
	protected static final int COMMAND  = 0;
	private static final int CHECKSUM = COMMAND + 1;
	private static final int DATA	 = CHECKSUM + 1;


	// Message definitions go here.  Note that they should all be unique!!
	private static final byte HANDSHAKE 		= 'a';
	private static final byte HEARTBEAT 		= 'g';
	private static final byte HELLO 			= 'h';
	private static final byte CHECKIN 		= 'i';
	private static final byte LIST 			= 'l';
	private static final byte CHECKOUT 		= 'o';
	private static final byte SHUTDOWN 		= 'q';
	private static final byte FORCE_CHECKIN 	= 'u';
	private static final byte SWITCH 	        = 'w';
	private static final byte FORCE_CHECKIN_H 	= '#';
	private static final byte DAEMON_INFO		= '=';
	/**
	 * Written by encodeVDInfo; getMessageType maps only DAEMON_INFO, so a received packet starting
	 * with this code, or with CLOCKSETTINGS, falls to its default case and throws.
	 */
	private static final byte DAEMON_INFO_WITH_COMM4 = '|';
	private static final byte SENDHOSTID		= '~';
	private static final byte REREAD 			= '&';
	private static final byte SWITCH_REPORT		= '^';
	private static final byte NEWREPLOG			= '{';	
	private static final byte SENDLFDATA		= '$';
	private static final byte TRY_ANOTHER       = 'A';		// 65
	private static final byte BUSY              = 'B';		// 66
	private static final byte BUSY_NEW          = 'D';		// 68
	private static final byte FEATURE_AVAILABLE = 'F';		// 70
	private static final byte HEARTBEAT_RESPONSE= 'G';		// 71
	private static final byte NOT_ADMIN         = 'H';		// 72
	private static final byte TOO_SOON   		= 'I';		// 73
	private static final byte NO_USER   		= 'J';		// 74
	private static final byte OK                = 'O';		// 79
	private static final byte LICENSE_FILE_DATA = 'L';		// 76	
	private static final byte FEAT_BUNDLE       = 'M';		// 77
	private static final byte NUSERS            = 'N';		// 78
	private static final byte GENERIC_DAEMON_INFO= 'P';		// 80
	private static final byte QUEUED            = 'Q';		// 81
	private static final byte NEED_HOSTID       = 'T';		// 84
	private static final byte USERNAME          = 'U';		// 85
	private static final byte WHAT              = 'W';		// 87
	private static final byte USERNAME2         = 'X';		// 88
	private static final byte NOSUCHFEATURE  	= '?';		//63
	private static final byte CLOCKSETTINGS  	= '*';		//42
	// Field Sizes
	public static final int MAX_CHECKOUTDATA_LENGTH	= 32;
	public static final int MAX_USERNAME_LENGTH	= 20;
	public static final int MAX_SERVERNAME_LENGTH	= 32;
	public static final int MAX_DISPLAYNAME_LENGTH	= 32;
	public static final int MAX_HOSTNAME_LENGTH	= 64;

	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static CommRev3 instance = null;

	// Field offsets and lengths within a packet.
	private static final int CI_FEATURE = 2;
	private static final int CI_FEATURE_LENGTH = 30;
	/**
	 * Most offsets leave one zero byte after the previous field, as CI_CODE = CI_FEATURE 2 +
	 * length 30 + 1 = 33; decoders that read up to a zero byte rely on that gap to stop at the
	 * field's end.
	 */
	private static final int CI_CODE = 33;
	private static final int CI_CODE_LENGTH = 20;
	private static final int CI_USE_VENDORDEF = 54;
	private static final int CI_VENDORDEF = 55;
	private static final int CI_VENDORDEF_LENGTH = 32;
	private static final int CO_NLICENSES = 2;
	private static final int CO_NLICENSES_LENGTH = 4;
	private static final int CO_WAIT = 7;
	private static final int CO_WAIT_LENGTH = 1;
	private static final int CO_FEATURE = 8;
	private static final int CO_FEATURE_LENGTH = 30;
	private static final int CO_VERSION = 39;
	private static final int CO_VERSION_LENGTH = 10;
	private static final int CO_DUPGROUP = 50;
	private static final int CO_DUPGROUP_LENGTH = 10;
	private static final int CO_LINGER = 61;
	private static final int CO_LINGER_LENGTH = 10;
	private static final int CO_CODE = 72;
	private static final int CO_CODE_LENGTH = 20;
	private static final int CO_VENDORDEF = 93;
	private static final int CO_VENDORDEF_LENGTH = 32;
	/**
	 * Decimal fields of the feature bundle sit 11 bytes apart (2, 13, 24, ...), ten characters
	 * plus a terminating zero; FB_BORROWED is a 4-byte packed binary value at 123 to 126.
	 */
	private static final int FB_REV = 2;
	private static final int FB_TIMEOUT = 13;
	private static final int FB_LINGER = 24;
	private static final int FB_DUP_SELECT = 35;
	private static final int FB_RES = 46;
	private static final int FB_TOTAL_IN_USE = 57;
	private static final int FB_FLOAT_IN_USE = 68;
	private static final int FB_USER_COUNT = 79;
	private static final int FB_NUM_LICENSES = 90;
	private static final int FB_QUEUED_COUNT = 101;
	private static final int FB_OVERDRAFT = 112;
	private static final int FB_BORROWED = 123;
	private static final int FA_FEATURE = 2;
	private static final int FA_FEATURE_LENGTH = 31;
	private static final int FA_QUEUED_PACKAGE = 33;
	private static final int FC_FEATURE = 2;
	private static final int FC_FEATURE_LENGTH = 30;
	private static final int FC_USER = 33;
	private static final int FC_USER_LENGTH = 20;
	private static final int FC_HOST = 54;
	private static final int FC_HOST_LENGTH = 32;
	private static final int FC_DISP = 87;
	private static final int FC_DISP_LENGTH = 32;
	/**
	 * The handle field falls inside the FC_HOST range (54 to 85), so only the handle form of a
	 * forced checkin writes it and that form writes no user, host or display.
	 */
	private static final int FC_HANDLE = 77;
	private static final int FC_HANDLE_LENGTH = 10;
	/**
	 * The two compare flags are single bytes at 76 and 77; the three timestamps start 9 bytes
	 * apart (101, 110, 119), room for up to eight hex digits each.
	 */
	private static final int GD_MIN_USER_TIMEOUT = 36;
	private static final int GD_MIN_LMREMOVE = 47;
	private static final int GD_COMPARE_ON_INCREMENT = 76;
	private static final int GD_COMPARE_ON_UPGRADE = 77;
	private static final int GD_VERSION = 78;
	private static final int GD_REVISION = 89;
	private static final int GD_LMGRD_START = 101;
	private static final int GD_VD_START = 110;
	private static final int GD_VD_TIME = 119;
	/**
	 * Each of the four handshake data blocks is 8 raw bytes (4 to 11, 22 to 29, 31 to 38, 40 to
	 * 47); the group id is 4 packed bytes at 49 to 52.
	 */
	private static final int HS_CRYPT = 2;
	private static final int HS_HDATA = 4;
	private static final int HS_TIME = 13;
	private static final int HS_TIME_LENGTH = 8;
	private static final int HS_HDATA2 = 22;
	private static final int HS_HDATA3 = 31;
	private static final int HS_HDATA4 = 40;
	private static final int HS_GROUPID = 49;
	private static final int HE_VERSION = 2;
	private static final int HE_USERNAME = 4;
	private static final int HE_USERNAME_LENGTH = 20;
	private static final int HE_HOSTNAME = 25;
	private static final int HE_HOSTNAME_LENGTH = 32;
	private static final int HE_VENDORNAME = 58;
	private static final int HE_VENDORNAME_LENGTH = 10;
	private static final int HE_DISPLAY = 69;
	private static final int HE_DISPLAY_LENGTH = 32;
	private static final int HE_REQUIREDCOMM = 102;
	private static final int HE_PLATFORM = 126;
	private static final int HE_PLATFORM_LENGTH = 12;
	private static final int HE_FLEXVERSION = 139;
	private static final int HE_FLEXREVISION = 140;
	private static final int HE_TCPTIMEOUT = 141;
	private static final int HE_TCPTIMEOUT_LENGTH = 2;
	/**
	 * The real-version bytes are at 144 and 145, leaving 146 as the last byte of the 147-byte
	 * packet.
	 */
	private static final int HE_REALVER = 144;
	private static final int SH_HOSTID = 2;
	private static final int SH_HOSTID_LENGTH = 41;
	private static final int SH_HOSTID_TYPE = 44;
	private static final int SH_HOSTID_TYPE_LENGTH = 10;
	private static final int LF_DATABYTE_COUNT = 2;
	/**
	 * In every packet of a license file data message the first 13 bytes are not data, leaving 147
	 * - 13 = 134 data bytes per packet.
	 */
	private static final int LF_DATABYTES = 13;
	private static final int CL_OFFSET = 24;
	private static final int NU_NUSERS = 2;
	private static final int NU_NLICENSES = 13;
	private static final int NU_TIME = 24;
	private static final int OK_VER = 2;
	private static final int OK_REV = 13;
	private static final int OK_PATCH = 24;
	private static final int OK_COMMVER = 25;
	private static final int OK_COMMREV = 36;
	private static final int OK_HOST = 47;
	private static final int OK_DAEMON = 112;
	private static final int Q_ID = 2;
	/**
	 * SH_ and RE_ fields share one layout; only a shutdown writes the flags byte at 132.
	 */
	private static final int SH_USER = 4;
	private static final int SH_USER_LENGTH = 20;
	private static final int SH_HOST = 25;
	private static final int SH_HOST_LENGTH = 64;
	private static final int SH_DAEMON = 90;
	private static final int SH_DAEMON_LENGTH = 10;
	private static final int SH_IPADDR = 123;
	private static final int SH_FLAGS = 132;
	private static final int RE_USER = 4;
	private static final int RE_USER_LENGTH = 20;
	private static final int RE_HOST = 25;
	private static final int RE_HOST_LENGTH = 64;
	private static final int RE_DAEMON = 90;
	private static final int RE_DAEMON_LENGTH = 10;
	private static final int RE_IPADDR = 123;
	private static final int SL_FINDER_TYPE = 101;
	private static final int SL_FINDER_TYPE_LENGTH = 20;
	private static final int SW_FILE = 2;
	/**
	 * 2 + 145 = 147, so the file name field runs to the end of the packet.
	 */
	private static final int SW_FILE_LENGTH = 145;
	protected static final int TA_HOST = 2;
	protected static final int TA_HOST_LENGTH = 32;
	protected static final int TA_PORT = 35;
	protected static final int TA_PORT_LENGTH = 10;
	/**
	 * The host name is split into two 32-byte parts at 2 and 46 with the port field between them;
	 * decodeTryAnother joins them.
	 */
	protected static final int TA_HOST2 = 46;
	protected static final int TA_HOST2_LENGTH = 32;
	private static final int UL_FEATURE = 2;
	private static final int UL_FEATURE_LENGTH = 30;
	private static final int UL_CODE = 33;
	private static final int UL_CODE_LENGTH = 20;
	private static final int UL_BORROW_FLAG = 54;
	private static final int U2_CODATA = 2;
	private static final int UN_NAME = 2;
	private static final int UN_NODE = 23;
	private static final int UN_DISPLAY = 56;
	private static final int UN_VERSION = 89;
	private static final int UN_NUM = 100;
	private static final int UN_FLAGS = 111;
	/**
	 * UN_FLAGS spans three bytes (111 to 113), so the time field starts at 114.
	 */
	private static final int UN_TIME = 114;
	private static final int UN_LINGER = 125;
	private static final int UN_HANDLE = 136;
	private static final int VD_SUBCOMMAND = 2;
	/**
	 * The feature field starts right after the one-byte subcommand at offset 2.
	 */
	private static final int VD_FEATURE = 3;
	private static final int VD_FEATURE_LENGTH = 30;
	private static final int VD_CODE = 34;
	private static final int VD_CODE_LENGTH = 20;
	private static final int WH_PARAMETER = 2;

	/**
	 * Singleton pattern
	 */
	private CommRev3()
	{
	}
			
	/**
	 * Creates the single instance lazily on the first call; every later call returns that same
	 * object.
	 */
	public static CommRev getInstance()
	{
		if(instance == null)
			instance = new CommRev3();
		
		return(instance);
	}
	
	/**
	 * Header checksums are not checked here; always reports success.
	 */
	public boolean checkHeaderChecksum(byte[] b)
	{
		return(true);
	}
	
	/**
	 * XORs every byte of b from offset 0 to its end with the seed bytes, restarting the key at
	 * offset 0.
	 */
	public void encryptMessage(byte[] b, int seed)	
	{
		encryptBytes(b, seed);
	}

	/**
	 * Takes the total length from the header and decrypts packet by packet, restarting the key
	 * cycle at the start of each packet; in the first packet the header bytes are left as they are
	 * and the key starts at offset hl. Example: l = 441 gives n = 3, so bytes hl to 146, 147 to
	 * 293 and 294 to 440 are each decrypted with the key starting at its first byte.
	 */
	public void decryptMessage(byte[] b, MessageHeader mh, int seed)
	{
		int l = mh.getMessageLength();
		int hl = MessageHeader.getHeaderLength();

		// A single packet is the n = 1 case of the loop below, handled directly.
		if (l == CHUNKSIZE) 
		{
			decryptBytes(b, hl, CHUNKSIZE - hl, seed);
		}
		else					
		{
			// Any length that is not a whole number of packets, such as 200, stops here with an
			// unchecked RuntimeException rather than a FlexlmException.
			if (l % CHUNKSIZE != 0)
			{
				throw new RuntimeException("CommRev3 message length = " + l);
			}
			int n = l/CHUNKSIZE;
			for (int idx = 0; idx < n; idx++)
			{
				if (idx == 0)
				{
					decryptBytes(b, hl, CHUNKSIZE - hl, seed);
				}
				else
				{
					decryptBytes(b, idx*CHUNKSIZE, CHUNKSIZE, seed);
				}
			}
		}
	}
	
	/**
	 * Reads only the command byte at offset 0 and maps it to a Message type id; a null or empty
	 * array throws FlexlmException with code 1017, and any byte not in the switch throws code
	 * 1022.
	 */
	protected int getMessageType(byte[] msg)
	throws FlexlmException
	{
		int type;
		if (msg == null || msg.length == 0) throw new FlexlmException(LM_INTERNALERROR, 1017);
		switch (msg[COMMAND])
		{
			case USERNAME: type = Message.M_USERNAME; break;
			case NOT_ADMIN: 	type = Message.M_NOT_ADMIN; break;
			case BUSY:  		type = Message.M_BUSY; break;
			case BUSY_NEW:  type = Message.M_BUSY_NEW; break;
			case DAEMON_INFO: 		type = Message.M_DAEMON_INFO; break;
			case CHECKIN: 		type = Message.M_CHECKIN; break;
			case CHECKOUT: 	type = Message.M_CHECKOUT; break;
			case TRY_ANOTHER: type = Message.M_TRY_ANOTHER; break;
			case OK:  		type = Message.M_OK; break;
			case QUEUED:  type = Message.M_QUEUED; break;
			case NUSERS: 		type = Message.M_NUSERS; break;
			case FEATURE_AVAILABLE: 	type = Message.M_FEATURE_AVAILABLE; break;
			case HELLO: 		type = Message.M_HELLO; break;
			case HANDSHAKE:  type = Message.M_HANDSHAKE; break;
			case SWITCH: 			type = Message.M_SWITCH; break;
			case SHUTDOWN:		type = Message.M_SHUTDOWN; break;
			case REREAD:  		type = Message.M_REREAD; break;
			case SWITCH_REPORT:type = Message.M_SWITCH_REPORT; break;
			case SENDHOSTID:		type = Message.M_SENDHOSTID; break;
			case FORCE_CHECKIN: type = Message.M_FORCE_CHECKIN; break;
			case FORCE_CHECKIN_H: type = Message.M_FORCE_CHECKIN_H; break;
			case HEARTBEAT:  type = Message.M_HEARTBEAT; break;
			case WHAT: 		type = Message.M_WHAT; break;
			case GENERIC_DAEMON_INFO: 	type = Message.M_GENERIC_DAEMON_INFO; break;
			case LICENSE_FILE_DATA:		type = Message.M_LICENSE_FILE_DATA; break;
			case TOO_SOON: 		type = Message.M_TOO_SOON; break;
			case NOSUCHFEATURE: type = Message.M_NOSUCHFEATURE; break;
			case NO_USER: 		type = Message.M_NO_USER; break;
			case HEARTBEAT_RESPONSE: type = Message.M_HEARTBEAT_RESPONSE; break;
			case USERNAME2: 	type = Message.M_USERNAME2; break;
			case NEED_HOSTID:	type = Message.M_NEED_HOSTID; break;
			case NEWREPLOG:	type = Message.M_NEWREPLOG; break;
			case SENDLFDATA:	type = Message.M_SENDLFDATA; break;
			case LIST:			type = Message.M_LIST; break;
			case FEAT_BUNDLE: type = Message.M_FEAT_BUNDLE; break;

			default:
				throw new FlexlmException(LM_INTERNALERROR, 1022);
		}
		return(type);
	}
	
	/**
	 * No flag bits are read from the packet; the result is always 0.
	 */
	protected int getMessageFlags(byte[] msg)
	{
		return(0);
	}
	
	/**
	 * Every message type is one packet except license file data, whose size comes from the decimal
	 * byte count at offset 2 of the first packet.
	 */
	protected int getMessageLength(byte[] msg, int type)
	{
		int l = CHUNKSIZE;

		switch (type)
		{
			// License file data may span several packets.
			case Message.M_LICENSE_FILE_DATA:
				{
					// An empty count field decodes to 0; non-numeric text makes decodeDecimal
					// throw a RuntimeException.
					int dataLength = decodeDecimal(msg, LF_DATABYTE_COUNT);
					if (dataLength < 0)
					{
						throw new RuntimeException("CommRev3 license file data length = " + dataLength);
					}
					// Rounds up to whole packets: a count of 300 with 134 data bytes per packet
					// gives 300/134 = 2, remainder 32, so 3 packets, and l = 3 * 147 = 441.
					int packetLessHeader = CHUNKSIZE - LF_DATABYTES;
					int packets = dataLength/packetLessHeader +
						(dataLength%packetLessHeader == 0 ? 0 : 1);
					// Integer.MAX_VALUE / 147 is 14608732; more packets than that would overflow
					// the int product below.
					if (packets > Integer.MAX_VALUE / CHUNKSIZE)
					{
						throw new RuntimeException("CommRev3 license file data length = " + dataLength);
					}
					// Empty data still comes in one packet (a length of 0 was refused as invalid).
					l = Math.max(packets, 1)*CHUNKSIZE;
				}
				break;	
			default:
				l = CHUNKSIZE;
		}
		return l;
	}

	/* 
	 * These all Convert between the various messages themselves and the
	 * associated packets.
	 */
	public byte[] encodeCheckin(CheckinMessage fm)
	{
		// Feature and code are written unconditionally, so both getters must give non-null text;
		// values longer than their field are cut by copyBytes. The vendor-defined field and its
		// '1' marker at offset 54 are only set for non-empty checkout data, otherwise both stay
		// zero.
		byte[] buf = getBuffer();
		buf[COMMAND] = CHECKIN;
		copyBytes(buf, CI_FEATURE, CI_FEATURE_LENGTH, fm.getFeature().getBytes());
		copyBytes(buf, CI_CODE, CI_CODE_LENGTH, fm.getCode().getBytes());
		String s = fm.getCheckoutData();
		if(s != null && s.length() > 0) 
		{
			copyBytes(buf, CI_VENDORDEF, CI_VENDORDEF_LENGTH, s.getBytes());
			buf[CI_USE_VENDORDEF] = '1';
		}
	
		return(buf);
	}
	
	public CheckinMessage decodeCheckin(byte[] buf)
	{
		throw new RuntimeException("decodeCheckin unimplemented");
	}
	
	/**
	 * The license count goes into a four-character decimal field, so its text must fit in four
	 * characters; copyBytes keeps only the first four, e.g. 12345 is written as "1234".
	 */
	public byte[] encodeCheckout(CheckoutMessage fm)
	{
		byte[] buf = getBuffer();
		buf[COMMAND] = CHECKOUT;
		encodeDecimal(buf, CO_NLICENSES, CO_NLICENSES_LENGTH, fm.getNumLic());
		copyBytes(buf, CO_FEATURE, CO_FEATURE_LENGTH, fm.getFeature().getBytes());
		copyBytes(buf, CO_VERSION, CO_VERSION_LENGTH, fm.getVersion().getBytes());
		// If not supplied, specify that this is port@host_plus
		String code = fm.getCode();
		// The fixed text is exactly 20 characters, the width of the code field.
		if(code == null)
			copyBytes(buf, CO_CODE, CO_CODE_LENGTH, "PORT_AT_HOST_PLUS   ".getBytes());
		else
			copyBytes(buf, CO_CODE, CO_CODE_LENGTH, code.getBytes());
		encodeDecimal(buf, CO_LINGER, CO_LINGER_LENGTH, fm.getLinger());
		byte waitFlag[] = new byte[1];
		// Queue mode 0 gives '0', 1 or 2 give '1'; any other mode leaves the flag byte 0.
		switch(fm.getQueueMode())
		{
		case 0:
			waitFlag[0] = '0';
			break;
		case 1:
		case 2:
			waitFlag[0] = '1';
			break;
		}
		// Setting bit 0x40 turns '0' (0x30) into 0x70, '1' (0x31) into 0x71, and an unset 0 into
		// 0x40, so the byte written is never zero.
		waitFlag[0] |= '@';
		copyBytes(buf, CO_WAIT, CO_WAIT_LENGTH, waitFlag);
		encodeDecimal(buf, CO_DUPGROUP, CO_DUPGROUP_LENGTH, fm.getDupGroup());
		String s = fm.getCheckoutData();
		// A null checkout data string leaves the vendor-defined field zero-filled; longer text is
		// cut to 32 bytes.
		if(s != null)
		copyBytes(buf, CO_VENDORDEF, CO_VENDORDEF_LENGTH, s.getBytes());
		return(buf);
	}
	
	public CheckoutMessage decodeCheckout(byte[] buf)
	{
		throw new RuntimeException("decodeCheckout unimplemented");
	}
	
	public byte[] encodeFeatBundle(FeatBundleMessage fm)
	{
		throw new RuntimeException("encodeFeatBundle unimplemented");
	}
	
	/**
	 * Each field is zero-terminated decimal text; an empty field reads as 0 and non-numeric text
	 * throws a RuntimeException. The borrowed count alone is 4 little-endian binary bytes. The
	 * command byte is not checked.
	 */
	public FeatBundleMessage decodeFeatBundle(byte[] buf)
	{
		FeatBundleMessage fbm = new FeatBundleMessage();

		fbm.setRev(decodeDecimal(buf, FB_REV));
		fbm.setTimeout(decodeDecimal(buf, FB_TIMEOUT));
		fbm.setLinger(decodeDecimal(buf, FB_LINGER));
		fbm.setDupGroup(decodeDecimal(buf, FB_DUP_SELECT));
		fbm.setReserved(decodeDecimal(buf, FB_RES));
		fbm.setTotalInUse(decodeDecimal(buf, FB_TOTAL_IN_USE));
		fbm.setFloatInUse(decodeDecimal(buf, FB_FLOAT_IN_USE));
		fbm.setUserCount(decodeDecimal(buf, FB_USER_COUNT));
		fbm.setNumLicenses(decodeDecimal(buf, FB_NUM_LICENSES));
		fbm.setQueuedCount(decodeDecimal(buf, FB_QUEUED_COUNT));
		fbm.setOverdraft(decodeDecimal(buf, FB_OVERDRAFT));
		fbm.setBorrowed(decode32BitPacked(buf, FB_BORROWED));

		return(fbm);
	}
	
	public byte[] encodeFeatureAvailable(FeatureAvailableMessage fm)
	{
		throw new RuntimeException("encodeFeatureAvailable unimplemented");
	}
	
	/**
	 * The 31 bytes from offset 2 are turned into text and trimmed, which drops zero padding and
	 * spaces at both ends.
	 */
	public FeatureAvailableMessage decodeFeatureAvailable(byte[] buf)
	{
		FeatureAvailableMessage fam = new FeatureAvailableMessage();

		fam.setFeatureName(new String(buf, FA_FEATURE, FA_FEATURE_LENGTH).trim());
		// Any byte other than '0', including a zero byte, counts as a queued package.
		fam.setQueuedPackage(buf[FA_QUEUED_PACKAGE] != '0');

		return(fam);
	}
	
	/**
	 * A handle of 0 selects the plain forced checkin by user, host and display; any other handle
	 * selects FORCE_CHECKIN_H and sends only the feature and the handle as decimal text, e.g. 42
	 * is written as "42" at offsets 77 and 78.
	 */
	public byte[] encodeForceCheckin(ForceCheckinMessage fm)
	{
		byte[] buf = getBuffer();
		
		copyBytes(buf, FC_FEATURE, FC_FEATURE_LENGTH, fm.getFeature().getBytes());

		int h = fm.getHandle();
		if(h == 0)	// default case
		{
			buf[COMMAND] = FORCE_CHECKIN;
			copyBytes(buf, FC_USER, FC_USER_LENGTH, fm.getUser().getBytes());
			copyBytes(buf, FC_HOST, FC_HOST_LENGTH, fm.getHost().getBytes());
			copyBytes(buf, FC_DISP, FC_DISP_LENGTH, fm.getDisplay().getBytes());
		}
		else		// Non zero handle version
		{
			String hn = Integer.toString(h);
			buf[COMMAND] = FORCE_CHECKIN_H;
			copyBytes(buf, FC_HANDLE, FC_HANDLE_LENGTH, hn.getBytes());
		}
		return(buf);
	}
	
	public ForceCheckinMessage decodeForceCheckin(byte[] buf)
	{
		throw new RuntimeException("decodeForceCheckin unimplemented");
	}
	 
	public byte[] encodeGenericDaemonInfo(GenericDaemonInfoMessage gdim)
	{
		throw new RuntimeException("encodeGenericDaemonInfo unimplemented");
	}
	
	/**
	 * The two compare flags are true for any byte but a space, including a zero byte; the three
	 * timestamps are hex text read by decodeHexLong, which keeps at most eight digits.
	 */
	public GenericDaemonInfoMessage decodeGenericDaemonInfo(byte[] buf)
	{
		GenericDaemonInfoMessage gdim = new GenericDaemonInfoMessage();
		
		gdim.setMinUserTimeout(decodeDecimal(buf, GD_MIN_USER_TIMEOUT));
		gdim.setMinLmRemoveInterval(decodeDecimal(buf, GD_MIN_LMREMOVE));
		gdim.setCompareOnIncrement((char)buf[GD_COMPARE_ON_INCREMENT] != ' ');
		gdim.setCompareOnUpgrade((char)buf[GD_COMPARE_ON_UPGRADE] != ' ');
		
		gdim.setDaemonVersion(decodeDecimal(buf, GD_VERSION));
		gdim.setDaemonRevision(decodeDecimal(buf, GD_REVISION));
		gdim.setLmgrdStart(decodeHexLong(buf, GD_LMGRD_START));
		gdim.setVendorDaemonStart(decodeHexLong(buf, GD_VD_START));
		gdim.setServerTime(decodeHexLong(buf, GD_VD_TIME));
		return(gdim);
	}
	
	/**
	 * The current time is cast to int before being written as lowercase hex, which is at most
	 * eight characters and so always fits HS_TIME_LENGTH. Each of the four data arrays must hold
	 * at least 8 bytes or System.arraycopy throws; the group id is stored as 4 little-endian
	 * bytes.
	 */
	public byte[] encodeHandshake(HandshakeMessage fm)
	{
		byte b[] = getBuffer();
		b[COMMAND] = HANDSHAKE;
		encodeHex(b, HS_TIME, HS_TIME_LENGTH, (int)fm.getCurrentTime());
		b[HS_CRYPT] = fm.getCrypt();
		System.arraycopy(fm.getData1(), 0, b, HS_HDATA, 8);
		System.arraycopy(fm.getData2(), 0, b, HS_HDATA2, 8);
		System.arraycopy(fm.getData3(), 0, b, HS_HDATA3, 8);
		System.arraycopy(fm.getData4(), 0, b, HS_HDATA4, 8);
		encodePacked(b, HS_GROUPID, fm.getGroupId());
		return(b);
	}
	
	/**
	 * Copies only the four 8-byte data blocks into new arrays, so later changes to b do not reach
	 * the message; crypt, time and group id are not read.
	 */
	public HandshakeMessage decodeHandshake(byte[] b)
	{
		HandshakeMessage hm = new HandshakeMessage();
		byte[] b1 = new byte[8];
		byte[] b2 = new byte[8];
		byte[] b3 = new byte[8];
		byte[] b4 = new byte[8];
		System.arraycopy(b, HS_HDATA, b1, 0, 8);
		System.arraycopy(b, HS_HDATA2, b2, 0, 8);
		System.arraycopy(b, HS_HDATA3, b3, 0, 8);
		System.arraycopy(b, HS_HDATA4, b4, 0, 8);
		hm.setData1(b1);
		hm.setData2(b2);
		hm.setData3(b3);
		hm.setData4(b4);
		return(hm);
	}
	
	/**
	 * Only the command byte is set; the rest of the packet stays zero.
	 */
	public byte[] encodeHeartbeat(HeartbeatMessage fm)
	{
		byte[] buf = getBuffer();

		buf[COMMAND] = HEARTBEAT;

		return(buf);
	}
	
	/**
	 * The packet carries nothing beyond its command, so the buffer is not read.
	 */
	public HeartbeatMessage decodeHeartbeat(byte[] buf)
	{
		return(new HeartbeatMessage());
	}

	public byte[] encodeHeartbeatResponse(HeartbeatResponseMessage fm)
	{
		throw new RuntimeException("encodeHeartbeatResponse unimplemented");
	}

	public HeartbeatResponseMessage decodeHeartbeatResponse(byte[] buf)
	{
		return(new HeartbeatResponseMessage());
	}
	
	/**
	 * Version and revision are each one ASCII digit made by adding '0', which holds for values 0
	 * to 9 (3 becomes '3').
	 */
	public byte[] encodeHello(HelloMessage hm)
	{
		byte[] buf = getBuffer();

		buf[COMMAND] = HELLO;
		buf[HE_VERSION] = (byte)(hm.getVersion() + '0');
		buf[HE_VERSION+1] = (byte)(hm.getRevision() + '0');

		String user = hm.getUsername();
		String host = hm.getHost();
		String vendor = hm.getVendor();
		String display = hm.getDisplay();
		String platform = "java_01";

		// ISO-8859-1 gives one byte per character and every Java platform must support it, so the
		// catch only converts the checked exception.
		try
		{
			if(user != null)
			{
				copyBytes(buf, HE_USERNAME, HE_USERNAME_LENGTH, user.getBytes("ISO-8859-1"));
			}
			if(host != null)
				copyBytes(buf, HE_HOSTNAME, HE_HOSTNAME_LENGTH, host.getBytes("ISO-8859-1"));
			if(vendor != null)
				copyBytes(buf, HE_VENDORNAME, HE_VENDORNAME_LENGTH, vendor.getBytes("ISO-8859-1"));
			if(display != null)
				copyBytes(buf, HE_DISPLAY, HE_DISPLAY_LENGTH, display.getBytes("ISO-8859-1"));
			if(platform != null)
			{
				copyBytes(buf, HE_PLATFORM, HE_PLATFORM_LENGTH, platform.getBytes("ISO-8859-1"));
			}
		} catch(java.io.UnsupportedEncodingException e)
		{
			throw new RuntimeException(e.getMessage());
		}
		buf[HE_REQUIREDCOMM] = 'T';
		// Version 11
		buf[HE_FLEXVERSION] = 11;
		// Revision 19
		buf[HE_FLEXREVISION] = 19;
		// The timeout is written as two hex characters, so 255 ("ff") is the largest value; 300 is
		// lowered to 255.
		int tcpTimeout = hm.getServerTimeout();
		// The field holds at most 255.
		if(tcpTimeout > 255) tcpTimeout = 255;
		encodeHex(buf, HE_TCPTIMEOUT, HE_TCPTIMEOUT_LENGTH, tcpTimeout);

		buf[HE_REALVER] = '1';
		buf[HE_REALVER+1] = '4';

		return(buf);
	}

	public HelloMessage decodeHello(byte[] buf)
	{
		throw new RuntimeException("decodeHello unimplemented");
	}

	/**
	 * The host id text is cut to 41 bytes and its type is written as decimal text of at most ten
	 * characters.
	 */
	public byte[] encodeHostId(HostIdMessage hm)
	{
		byte[] buf = getBuffer();

		buf[COMMAND] = SENDHOSTID;
		copyBytes(buf, SH_HOSTID, SH_HOSTID_LENGTH, hm.getHostId().getBytes());
		encodeDecimal(buf, SH_HOSTID_TYPE, SH_HOSTID_TYPE_LENGTH, hm.getHostIdType());
		
		return(buf);
	}
	
	public HostIdMessage decodeHostId(byte[] buf)
	{
		throw new RuntimeException("decodeHello unimplemented");
	}

	public byte[] encodeLicenseFileData(LicenseFileDataMessage hm)
	{
		throw new RuntimeException("encodeLicenseFileData unimplemented");
	}
	
	/**
	 * Data is taken from offset 13 of each packet, at most 134 bytes per packet. Example: a count
	 * of 300 copies 134 bytes from offset 13, 134 from 160 and the last 32 from 307. The count is
	 * checked first against the bytes the buffer actually holds, so the loop never reads past its
	 * end; a count of 0 gives an empty array.
	 */
	public LicenseFileDataMessage decodeLicenseFileData(byte[] buf)
	{
		LicenseFileDataMessage lfdm = new LicenseFileDataMessage();
		// Must reassemble the output from multiple packets.
		int length = decodeDecimal(buf, LF_DATABYTE_COUNT);
		int mss = CHUNKSIZE - LF_DATABYTES;
		if (length < 0 || length > availableLicenseFileBytes(buf.length, mss))
		{
			throw new RuntimeException("CommRev3 license file data length = " + length);
		}
		byte[] internal = new byte[length];
		
		int i = 0;
		int tLength = length;
		int iSize = 0;
		int srcOffset = LF_DATABYTES;
		while(tLength > 0)
		{
			iSize = (tLength < mss ? tLength: mss);
			copyBytes(internal, i, iSize, buf, srcOffset);
			i += iSize;
			srcOffset += CHUNKSIZE;
			tLength -= iSize;
		}
		lfdm.setLicenseFileData(internal);
		return(lfdm);
	}

	/**
	 * Counts the data bytes present: 134 per full packet plus whatever lies past offset 13 of a
	 * trailing partial packet. Example: 200 bytes give 1 * 134 + (53 - 13) = 174. The product is a
	 * long so it cannot overflow.
	 */
	private static long availableLicenseFileBytes(int bufLength, int mss)
	{
		long full = bufLength / CHUNKSIZE;
		int rem = bufLength % CHUNKSIZE;
		return full * mss + Math.max(0, rem - LF_DATABYTES);
	}

	/**
	 * The project text starts at offset 24; copyBytes stops at the end of the buffer, so at most
	 * 147 - 24 = 123 bytes are written.
	 */
	public byte[] encodeClockSetting(ClockSettingsMessage hm)
	{
		byte[] buf = getBuffer();
		buf[COMMAND] = CLOCKSETTINGS;
		copyBytes(buf, CL_OFFSET, buf.length, hm.getClockSettingProject().getBytes());
		return(buf);
	}
	
	public ClockSettingsMessage decodeClockSetting(byte[] buf)
	{
		throw new RuntimeException("decodeClockSetting unimplemented");
	}
	
	public byte[] encodeNeedHostId(NeedHostIdMessage hm)
	{
		throw new RuntimeException("encodeNeedHostId unimplemented");
	}

	/**
	 * The text from offset 2 to the first zero byte must hold exactly two whitespace-separated
	 * integers, host id type then offset, e.g. "5 12" gives type 5 and offset 12. If byte 2 is
	 * zero both stay 0; a wrong token count or non-numeric token throws a RuntimeException.
	 */
	public NeedHostIdMessage decodeNeedHostId(byte[] buf)
	{
		NeedHostIdMessage nhim = new NeedHostIdMessage();
		int hosttype;
		int offset;

		hosttype = offset = 0;

		byte[] data = getByteString(buf, DATA);
		if(data != null)
		{
			String dataStr = new String(data);
			StringTokenizer st = new StringTokenizer(dataStr);
			if(st.countTokens() != 2)
			{
				throw new RuntimeException("Bad NeedHostidMessage");
			}
			try
			{
				hosttype = Integer.parseInt(st.nextToken());
			}catch(NumberFormatException nfe)
			{
				throw new RuntimeException("BadHostidMessage type: " + nfe.getMessage());
			}
			try
			{
				offset = Integer.parseInt(st.nextToken());
			}catch(NumberFormatException nfe)
			{
				throw new RuntimeException("BadHostidMessage offset: " + nfe.getMessage());
			}
		}
		nhim.setHostIdType(hosttype);
		nhim.setOffset(offset);

		return(nhim);
	}
	
	/**
	 * Uses the same file name layout as the switch log messages, differing only in the command
	 * byte.
	 */
	public byte[] encodeNewReportlog(NewReportlogMessage hm)
	{
		byte[] buf = getBuffer();
		buf[COMMAND] = NEWREPLOG;
		encodeSwitchMessage(hm.getReportlog(), buf);
		return(buf);
	}
	
	public NewReportlogMessage decodeNewReportlog(byte[] buf)
	{
		throw new RuntimeException("decodeNewReportlog unimplemented");
	}
	
	public byte[] encodeNUsers(NUsersMessage hm)
	{
		throw new RuntimeException("encodeNUsers unimplemented");
	}
	
	/**
	 * Count fields go through decodeDecimal, but the time uses decodeDecimalLong, which neither
	 * trims nor wraps a NumberFormatException.
	 */
	public NUsersMessage decodeNUsers(byte[] buf)
	{
		NUsersMessage num = new NUsersMessage();

		num.setNUsers(decodeDecimal(buf, NU_NUSERS));
		num.setNLicenses(decodeDecimal(buf, NU_NLICENSES));
		num.setTime(decodeDecimalLong(buf, NU_TIME));

		return(num);
	}
	
	public byte[] encodeOK(OKMessage hm)
	{
		throw new RuntimeException("encodeOK unimplemented");
	}

	/**
	 * The raw text from offset 2 is stored before any parsing, so it is kept even when a field
	 * below fails. Versions are cast to byte, keeping only the low 8 bits. The first
	 * RuntimeException in the try block, such as a NumberFormatException or a zero host field,
	 * ends parsing, and every field after it keeps its default.
	 */
	public OKMessage decodeOK(byte[] buf)
	{
		OKMessage okm = new OKMessage();
		
		byte[] s = getByteString(buf, 2);
		okm.setData(s);

		try
		{
			okm.setFlexVer((byte)decodeDecimal(buf, OK_VER));
			okm.setFlexRev((byte)decodeDecimal(buf, OK_REV));
			byte[] t = new byte[1];
			t[0] = buf[OK_PATCH];
			okm.setFlexPatch(new String(t));
			okm.setCommVer((byte)decodeDecimal(buf, OK_COMMVER));
			okm.setCommRev((byte)decodeDecimal(buf, OK_COMMREV));
	
			byte[] host = getByteString(buf, OK_HOST);
			okm.setHost(new String(host));
	
			byte[] daemon = getByteString(buf, OK_DAEMON);
			okm.setHost(new String(daemon));
		} catch(RuntimeException e)
		{
			// Missing or malformed fields are ignored.
		}
		
		return(okm);
	}
	
	public byte[] encodeQueued(QueuedMessage hm)
	{
		throw new RuntimeException("encodeQueued unimplemented");
	}
	
	/**
	 * Exactly 20 raw bytes from offset 2 in the platform's default charset, not trimmed, so
	 * trailing zero bytes stay in the string.
	 */
	public QueuedMessage decodeQueued(byte[] buf)
	{
		QueuedMessage qm = new QueuedMessage();
		qm.setFeatureIdentifier(new String(buf, Q_ID, 20));
		return(qm);
	}
	
	/**
	 * User and host must be non-null, the daemon is optional. The address text from getHostAddress
	 * must have four dot-separated decimal parts for packIp. A forced shutdown puts 2 in the flags
	 * byte; otherwise it stays 0.
	 */
	public byte[] encodeShutdown(ShutdownMessage hm)
	{
		byte buf[] = getBuffer();
		
		buf[COMMAND] = SHUTDOWN;
		copyBytes(buf, SH_USER, SH_USER_LENGTH, hm.getUser().getBytes());
		copyBytes(buf, SH_HOST, SH_HOST_LENGTH, hm.getHost().getBytes());
		String daemon = hm.getDaemon();
		if(daemon != null)
			copyBytes(buf, SH_DAEMON, SH_DAEMON_LENGTH, daemon.getBytes());
		
		encodePacked(buf, SH_IPADDR, packIp(hm.getIpAddress().getHostAddress()));
		if(hm.getForce()) buf[SH_FLAGS] = 2;
		
		return(buf);
	}
	
	public ShutdownMessage decodeShutdown(byte[] buf)
	{
		throw new RuntimeException("decodeShutdown unimplemented");
	}
	
	/**
	 * Same layout as encodeShutdown without the flags byte.
	 */
	public byte[] encodeReread(RereadMessage hm)
	{
		byte[] buf = getBuffer();
		buf[COMMAND] = REREAD;
		copyBytes(buf, RE_USER, RE_USER_LENGTH, hm.getUser().getBytes());
		copyBytes(buf, RE_HOST, RE_HOST_LENGTH, hm.getHost().getBytes());
		
		String daemon = hm.getDaemon();
		if(daemon != null)
			copyBytes(buf, RE_DAEMON, RE_DAEMON_LENGTH, daemon.getBytes());
		
		encodePacked(buf, RE_IPADDR, packIp(hm.getIpAddress().getHostAddress()));
		
		return(buf);
	}
	
	public RereadMessage decodeReread(byte[] buf)
	{
		throw new RuntimeException("decodeReread unimplemented");
	}
	
	/**
	 * Reuses the hello field offsets for version, user, host, vendor and display, but none of the
	 * other hello fields; the finder type must be non-null and is cut to 20 bytes.
	 */
	public byte[] encodeSendLicenseFileData(SendLicenseFileDataMessage hm)
	{
		byte[] buf = getBuffer();
		buf[COMMAND] = SENDLFDATA;
		buf[HE_VERSION] = (byte)(hm.getVersion() + '0');
		buf[HE_VERSION+1] = (byte)(hm.getRevision() + '0');

		String user = hm.getUsername();
		String host = hm.getHost();
		String vendor = hm.getVendor();
		String display = hm.getDisplay();
		
		try
		{
			if(user != null)
			{
				copyBytes(buf, HE_USERNAME, HE_USERNAME_LENGTH, user.getBytes("ISO-8859-1"));
			}
			if(host != null)
				copyBytes(buf, HE_HOSTNAME, HE_HOSTNAME_LENGTH, host.getBytes("ISO-8859-1"));
			if(vendor != null)
				copyBytes(buf, HE_VENDORNAME, HE_VENDORNAME_LENGTH, vendor.getBytes("ISO-8859-1"));
			if(display != null)
				copyBytes(buf, HE_DISPLAY, HE_DISPLAY_LENGTH, display.getBytes("ISO-8859-1"));
		} catch(java.io.UnsupportedEncodingException e)
		{
			throw new RuntimeException(e.getMessage());
		}
		copyBytes(buf, SL_FINDER_TYPE, SL_FINDER_TYPE_LENGTH, hm.getFinderType().getBytes());
		
		return(buf);
	}
	
	public SendLicenseFileDataMessage decodeSendLicenseFileData(byte[] buf)
	{
		throw new RuntimeException("decodeSendLicenseFileData unimplemented");
	}
	
	/**
	 * The debug and report log switches share encodeSwitchMessage and differ only in the command
	 * byte.
	 */
	public byte[] encodeSwitchDebuglog(SwitchDebuglogMessage hm)
	{
		byte[] buf = getBuffer();
		buf[COMMAND] = SWITCH;
		encodeSwitchMessage(hm.getLog(), buf);
		return(buf);
	}
	
	public SwitchDebuglogMessage decodeSwitchDebuglog(byte[] buf)
	{
		throw new RuntimeException("decodeSwitchDebuglog unimplemented");
	}
	
	public byte[] encodeSwitchReportlog(SwitchReportlogMessage hm)
	{
		byte[] buf = getBuffer();
		buf[COMMAND] = SWITCH_REPORT;
		encodeSwitchMessage(hm.getLog(), buf);
		return(buf);
	}

	public SwitchReportlogMessage decodeSwitchReportlog(byte[] buf)
	{
		throw new RuntimeException("decodeSwitchReportlog unimplemented");
	}
	
	public byte[] encodeSendLog(SendLogMessage hm)
	{
		throw new RuntimeException("encodeSendLog unimplemented");
	}
	
	public SendLogMessage decodeSendLog(byte[] buf)
	{
		throw new RuntimeException("decodeSendLog unimplemented");
	}

	/**
	 * The name is written as UTF-8, so characters outside ASCII take several bytes and count
	 * against the 145-byte limit; a name of 145 bytes or more fills the packet to its last byte.
	 * Any Throwable, including one from a null name, is rethrown as a RuntimeException.
	 */
	private static void encodeSwitchMessage(String s, byte[] buf)
	{
		try
		{
			copyBytes(buf, SW_FILE, SW_FILE_LENGTH, s.getBytes("UTF-8"));
		} catch(Throwable t)
		{
			throw new RuntimeException("encodeSwitchMessage: " + t.getMessage());
		}
	}
	
	public byte[] encodeTryAnother(TryAnotherMessage hm)
	{
		throw new RuntimeException("encodeTryAnother unimplemented");
	}

	/**
	 * Joins the two 32-byte host parts into one 64-byte buffer and trims it, which drops zero
	 * padding at both ends but not zeros between the parts. A port field that is empty or not a
	 * number gives port 0.
	 */
	public TryAnotherMessage decodeTryAnother(byte[] buf)
	{
		TryAnotherMessage tam = new TryAnotherMessage();
		byte[] hostBuffer = new byte[32 + 32];
		// The host name is split over two fields; combine them.
		copyBytes(hostBuffer, 0, TA_HOST_LENGTH, buf, TA_HOST);
		copyBytes(hostBuffer, TA_HOST_LENGTH, TA_HOST2_LENGTH, buf, TA_HOST2);
		
		String tmpHost = null;
		try
		{
			tmpHost = new String(hostBuffer, "ISO-8859-1");
		} catch(java.io.UnsupportedEncodingException e)
		{
			throw new RuntimeException(e.getMessage());
		}
		tmpHost = tmpHost.trim();
		tam.setHost(tmpHost);

		String tmpPort = null;
		
		// Let's do the port.
		byte[] portBuffer = new byte[TA_PORT_LENGTH];
		copyBytes(portBuffer, 0, TA_PORT_LENGTH, buf, TA_PORT);
		tmpPort = new String(portBuffer);
		tmpPort = tmpPort.trim();
		int port = 0;
		try
		{
			port = Integer.parseInt(tmpPort);
		}catch(NumberFormatException e) {
		}
		tam.setPort(port);
		
		return(tam);
	}
	
	/**
	 * Feature and code are optional; each stays zero-filled when null.
	 */
	public byte[] encodeUserlist(UserlistMessage hm)
	{
		byte[] buf = getBuffer();
		buf[COMMAND] = LIST;
		String f = hm.getFeature();
		if(f != null)
			copyBytes(buf, UL_FEATURE, UL_FEATURE_LENGTH, f.getBytes());
		String c = hm.getCode();
		if(c != null)
			copyBytes(buf, UL_CODE, UL_CODE_LENGTH, c.getBytes());
		// The borrow flag is always set.
		buf[UL_BORROW_FLAG] = '1';
		return(buf);
	}
	
	public UserlistMessage decodeUserlist(byte[] buf)
	{
		throw new RuntimeException("decodeUserlist unimplemented");
	}
	
	public byte[] encodeUsername2(Username2Message hm)
	{
		throw new RuntimeException("encodeUsername2 unimplemented");
	}
	
	/**
	 * Checkout data is the raw bytes from offset 2 to the first zero byte, or null when byte 2 is
	 * zero.
	 */
	public Username2Message decodeUsername2(byte[] buf)
	{
		Username2Message um2 = new Username2Message();

		um2.setCheckoutData(getByteString(buf, U2_CODATA));

		return(um2);
	}
	
	public byte[] encodeUsername(UsernameMessage hm)
	{
		throw new RuntimeException("encodeUsername unimplemented");
	}
	
	/**
	 * Name, node, display and version are kept as raw byte strings, each null when its first byte
	 * is zero.
	 */
	public UsernameMessage decodeUsername(byte[] buf)
	{
		UsernameMessage um = new UsernameMessage();

		um.setName(getByteString(buf, UN_NAME));
		um.setNode(getByteString(buf, UN_NODE));
		um.setDisplay(getByteString(buf, UN_DISPLAY));
		um.setVersion(getByteString(buf, UN_VERSION));
		// The masks undo sign extension of bytes of 0x80 and above; bytes 0x01, 0x02, 0x03 give
		// 0x010203 = 66051.
		um.setNumLic(decodeDecimal(buf, UN_NUM));
		// 3 bytes, network order
		int flags = (((buf[UN_FLAGS] << 16 ) & 0x00ff0000) | 
			   ((buf[UN_FLAGS+1] << 8) & 0x0000ff00) | (buf[UN_FLAGS+2] & 0xff));
		um.setFlags(flags);

		um.setTime(decodeDecimalLong(buf, UN_TIME));
		um.setLinger(decodeDecimalLong(buf, UN_LINGER));
		um.setHandle(decodeDecimal(buf, UN_HANDLE));

		return(um);
	}
	
	/**
	 * The subtype byte goes in raw at offset 2; feature and code are optional and stay zero-filled
	 * when null.
	 */
	public byte[] encodeVDInfo(VDInfoMessage hm)
	{
		byte[] buf = getBuffer();
		
		buf[COMMAND] = DAEMON_INFO_WITH_COMM4;
		
		buf[VD_SUBCOMMAND] = hm.getSubType();

		String feature = hm.getFeature();
		if(feature != null)
			copyBytes(buf, VD_FEATURE, VD_FEATURE_LENGTH, feature.getBytes());
		String code = hm.getCode();
		if(code != null)
			copyBytes(buf, VD_CODE, VD_CODE_LENGTH, code.getBytes());
		return(buf);
	}
	
	public VDInfoMessage decodeVDInfo(byte[] buf)
	{
		throw new RuntimeException("decodeVDInfo unimplemented");
	}
	
	public byte[] encodeWhat(WhatMessage hm)
	{
		throw new RuntimeException("decodeWhat unimplemented");
	}
	
	/**
	 * An empty parameter field gives 0.
	 */
	public WhatMessage decodeWhat(byte[] buf)
	{
		WhatMessage wm = new WhatMessage();

		wm.setParameter(decodeDecimal(buf, WH_PARAMETER));
		
		return(wm);
	}
	
	public byte[] encodeNoSuchFeature(NoSuchFeatureMessage hm)
	{
		throw new RuntimeException("encodeNoSuchFeature unimplemented");
	}
	
	/**
	 * Like the three decoders below, reads one decimal value at offset 2, which is 0 when that
	 * field is empty.
	 */
	public NoSuchFeatureMessage decodeNoSuchFeature(byte[] buf)
	{
		NoSuchFeatureMessage nsfm = new NoSuchFeatureMessage();
		
		nsfm.setIntData(decodeDecimal(buf, 2));
		
		return(nsfm);
	}
	
	public byte[] encodeNotAdmin(NotAdminMessage hm)
	{
		throw new RuntimeException("encodeNotAdmin unimplemented");
	}
	
	public NotAdminMessage decodeNotAdmin(byte[] buf)
	{
		NotAdminMessage nam = new NotAdminMessage();
		
		nam.setIntData(decodeDecimal(buf, 2));
		
		return(nam);
	}
	
	public byte[] encodeTooSoon(TooSoonMessage hm)
	{
		throw new RuntimeException("encodeTooSoon unimplemented");
	}
	
	public TooSoonMessage decodeTooSoon(byte[] buf)
	{
		TooSoonMessage tsm = new TooSoonMessage();
		
		tsm.setIntData(decodeDecimal(buf, 2));
		
		return(tsm);
	}
	
	public byte[] encodeNoUser(NoUserMessage hm)
	{
		throw new RuntimeException("encodeNoUser unimplemented");
	}
	
	public NoUserMessage decodeNoUser(byte[] buf)
	{
		NoUserMessage num = new NoUserMessage();
		
		num.setIntData(decodeDecimal(buf, 2));
		
		return(num);
	}
	
	/** Utility methods. **/
	private static void copyBytes(byte[] dest, int destLoc, int totalBytes, byte[] src, int offset)
	{
		if(dest == null || src == null) return;
		for(int i = 0; i < totalBytes; i++)
		{
			if(i+destLoc < dest.length &&
				i+offset < src.length)
				dest[i+destLoc] = src[i+offset];
			else
				break;
		}
	}
	private static void copyBytes(byte[] dest, int destLoc, int totalBytes, byte[] src)
	{
		copyBytes(dest, destLoc, totalBytes, src, 0);
	}

	/**
	 * Clears the field first so shorter text leaves zeros behind; 5 in a 4-byte field becomes '5'
	 * and three zero bytes, and text longer than len is cut.
	 */
	private static void encodeDecimal(byte[] b, int offset, int len, int d)
	{
		zeroIt(b, offset, len);
		String s = Integer.toString(d);
		copyBytes(b, offset, len, s.getBytes());
	}
	
	/**
	 * Reads from offset up to the next zero byte, so a field filled to its full width runs on into
	 * the following field unless a zero separates them. A zero first byte gives 0; surrounding
	 * spaces are trimmed and anything non-numeric throws a RuntimeException.
	 */
	private static int decodeDecimal(byte[] b, int offset)
	{
		int d = 0;
		byte[] b2 = getByteString(b, offset);
		if(b2 != null && b2.length > 0)
		{
			String st = new String(b2);
			// Drop surrounding whitespace and control characters.
			st = st.trim();
			try
			{
				d = Integer.parseInt(st);
			}catch(NumberFormatException nfe) {
				throw new RuntimeException("decodeDecimal NumberFormatException: " + nfe.getMessage());
			}
		}
		return(d);
	}
	
	/**
	 * Reverses encodePacked: byte offset is the least significant, so 0x10 0x00 0x00 0x00 gives
	 * 16.
	 */
	private static int decode32BitPacked(byte[] b, int offset)
	{
		int retval = 0;
		
		for(int i = 0; i < 4; i++)
		{
			retval += ((b[offset+i] & 0xFF) << i*8);
		}
		return(retval);
	}

	/*
	 * Zero the bytes in the array from offset to offset+length.
	 */
	protected static void zeroIt(byte[] b, int offset, int length)
	{
		// No bounds check; offset + length must not exceed b.length.
		for(int i = 0; i < length; i++)
			b[offset+i] = 0;
	}
	
	/*
	 * Given an int and an array offset, encode the hex value.
	 */
	public static void encodeHex(byte[] b, int offset, int length, int code)
	{
		// Writes lowercase hex and treats negatives as unsigned, e.g. 255 becomes "ff" and -1
		// becomes "ffffffff"; text longer than length is cut.
		zeroIt(b, offset, length);
		String s = Integer.toHexString(code);
		copyBytes(b, offset, length, s.getBytes());
	}
	
	/**
	 * Convert the FLEXlm standard hex number to a int.   The hex number should
	 * be unsigned.
	 */
	protected static int decodeHex(byte[] buf, int offset)
	{
		// Parsing as a long and casting to int lets the eight-digit text encodeHex writes for a
		// negative int come back, e.g. "ffffffff" gives -1. A zero first byte gives 0; non-hex
		// text throws a NumberFormatException.
		int retval = 0;
		
		byte[] n = getByteString(buf, offset);
		
		if(n != null)
		{
			String s = new String(n);
			s = s.toUpperCase();
			long l = Long.parseLong(s, 16);
			retval = (int)l;
		}
		return(retval);
	}
	
	/*
	 * Convert a hex number to a long.  Nominally, this is used for
	 * timestamps.
	 */
	public static long decodeHexLong(byte[] b, int offset)
	{
		// Keeping only the first eight digits limits the result to 0 to 0xffffffff, so it is never
		// negative; a zero first byte gives 0.
		long retval = 0;
		byte[] n = getByteString(b, offset);
		if(n != null)
		{
			String s = new String(n);
			// Only the first 8 hex digits are used.
			if(n.length > 8)
				s = s.substring(0, 8);
			retval = Long.parseLong(s, 16);
		}
		return(retval);
	}
	/*
	 * Convert a given number to a byte array, encrypt the result, then
	 * return the byte array.
	 */
	public static byte[] encodeEncryptHex(int a, int crypt)
	{
		// The eight bytes are the hex text followed by zeros, e.g. 255 gives "ff" and six zero
		// bytes, and the 4-byte key is applied twice over them.
		byte[] b = new byte[8];
		encodeHex(b, 0, 8, a);
		encryptBytes(b, crypt);
		return(b);
	}
	
	/*
	 * Decrypt the array in place and decode it as a hex number.
	 */
	public static int decryptDecodeHex(byte[] b, int crypt)
	{
		// Decrypts the caller's array in place; decodeHex then stops at the first zero byte that
		// decryption restores.
		decryptBytes(b, crypt);
		return(decodeHex(b, 0));
	}
	
	// Get a working buffer.
	private static byte[] getBuffer()
	{

		// Each call returns a new zero-filled packet; encoders depend on these zeros for unset
		// fields and terminators.
		return(new byte[CHUNKSIZE]);
	}
	
	
	/**
	 * Return the bytes from offset up to the first null byte, or null if the
	 * byte at offset is null.
	 */
	private static byte[] getByteString(byte[] buf, int offset)
	{
		// Example: bytes 'a', 'b', 0 from offset 2 give a two-byte array. Without a zero byte the
		// result runs to the end of buf; an offset past the end throws
		// ArrayIndexOutOfBoundsException.
		byte[] retval = null;
		int n = 0;

		// Get the length.
		if(buf[offset] == 0) return(retval);
	
		n = buf.length;
	
		for(int i = offset; i < buf.length; i++)
		{
			if(buf[i] == 0) 
			{
				n = i;
				break;
			}
		}
		retval = new byte[n-offset];
		for(int i = 0; i < retval.length; i++)
		{
			retval[i] = buf[offset +i];
		}
	
		return(retval);
	}
	
	/*
	 * Store the integer in four bytes, least significant byte first.
	 */
	protected static void encodePacked(byte[] b, int offset, int in)
	{
		// Writes the low byte first, so 0x01020304 becomes 04 03 02 01; each step keeps only the
		// low 8 bits, so the sign of in does not matter.
		for(int i = 0; i < 4; i++)
		{
			b[offset+i] = (byte)(in & 0xff);
			in >>= 8;
		}
	}
	
	/**
	 * Unlike decodeDecimal, the text is not trimmed and a NumberFormatException is not wrapped; a
	 * zero first byte gives 0.
	 */
	private static long decodeDecimalLong(byte[] buf, int offset)
	{
		long retval = 0;

		byte[] n = getByteString(buf, offset);
		if(n != null) retval = Long.parseLong(new String(n));

		return(retval);
	}
	
	/**
	 * Compute and store the checksum.
	 */
	protected void setChecksum(byte[] buf)
	{
		// Must run after every other byte is set, since any later change to byte 0 or bytes 2 on
		// makes the stored sum stale.
		buf[CHECKSUM] = computeChecksum(buf);
	}
	
	/**
	 * Compute and check the checksum.
	 */
	protected boolean checkChecksum(byte[] buf)
	{
		return(checkChecksumS(buf));
	}

	protected static boolean checkChecksumS(byte[] buf)
	{
		// Recomputes the sum over the received bytes and compares it with the stored byte 1.
		return(buf[CHECKSUM] == computeChecksum(buf));
	}
	/**
	 * Returns the checksum for the given byte array: the sum of byte 0 and of
	 * bytes 2 up to CHUNKSIZE, or up to the array length if it is shorter.
	 */
	private static byte computeChecksum(byte[] b)
	{
		// Byte 1 is skipped so the stored checksum does not count towards itself; the sum wraps in
		// byte arithmetic, e.g. 104 plus bytes adding to 30 gives 134, stored as -122. Only the
		// first 147 bytes are summed, so later packets of a longer message are not covered.
		byte retval = 0;
		int l = CHUNKSIZE;
	
		if(b.length < l) l = b.length;
	
		retval = b[0];
	
		for(int i = 2; i < l; i++)
		{
			retval += b[i];
		}
	
		return(retval);
	}

	private static int packIp(String a) 
	{
		StringTokenizer st = new StringTokenizer(a, ".");
		byte[] b = new byte[4];
		int i;
		for(i = 0; i < 4; i++)
		{
			String c = st.nextToken();
			b[i] = (byte)Integer.parseInt(c);
		}
		int out = 0;
		for(i = 0; i < 4; i++)
		{
			out |= (b[i] << 8*i);
		}
		return(out);
	}

	/**
	 * Encrypt the packet.
	 */
	protected static void encryptBytes(byte[] b, int crypt)
	{
		encryptBytes(b, 0, b.length, crypt);
	}
	/**
	 * The key bytes are crypt in little-endian order, applied to bytes start, start+1, ... in turn
	 * and repeating every four bytes; with crypt 0x11223344 the first four bytes are XORed with
	 * 0x44, 0x33, 0x22, 0x11. XORing twice with the same key and start restores the bytes, which
	 * is why decryptBytes calls this method.
	 */
	protected static void encryptBytes(byte[] b, int start, int length, int crypt)
	{
		byte[] crypts = new byte[4];
		
		crypts[0] = (byte)(crypt & 0xff);
		crypts[1] = (byte)((crypt >> 8) & 0xff);
		crypts[2] = (byte)((crypt >> 16) & 0xff);
		crypts[3] = (byte)((crypt >> 24) & 0xff);
	
		int index = 0;
	
		for(int i = start; i < start+length; i++)
		{
			b[i] ^= crypts[index++];
			if(index > 3) 
			{
				index = 0;
			}
		}
	}

	/**
	 * Decrypt the packet.
	 */
	public static void decryptBytes(byte[] b, int crypt)
	{
		decryptBytes(b, 0, b.length, crypt);
	}
	
	/**
	 * Decryption must use the same start as encryption, since the key cycle is counted from start.
	 */
	public static void decryptBytes(byte[] b, int start, int length, int crypt)
	{
		encryptBytes(b, start, length, crypt);
	}
	
	public byte[] encodeFulfillStatus(FulfillStatusMessage hm)
	{
		throw new RuntimeException("encodeFulfillStatus unimplemented");
	}

	public FulfillStatusMessage decodeFulfillStatus(byte[] buf)
	{
		throw new RuntimeException("decodeFulfillStatus unimplemented");
	}

	public byte[] encodeFulfillStatusResp(FulfillStatusRespMessage hm)
	{
		throw new RuntimeException("encodeFulfillStatusResp unimplemented");
	}

	public FulfillStatusRespMessage decodeFulfillStatusResp(byte[] buf)
	{
		throw new RuntimeException("decodeFulfillStatusResp unimplemented");
	}

	public byte[] encodeVendorList(VendorListMessage hm)
	{
		throw new RuntimeException("encodeVendorList unimplemented");
	}

	public VendorListMessage decodeVendorList(byte[] buf)
	{
		throw new RuntimeException("decodeVendorList unimplemented");
	}

	public byte[] encodeVendorListResp(VendorListRespMessage hm)
	{
		throw new RuntimeException("encodeVendorListResp unimplemented");
	}

	public VendorListRespMessage decodeVendorListResp(byte[] buf)
	{
		throw new RuntimeException("decodeVendorListResp unimplemented");
	}

	protected byte[] encodeReplyOkCheckout(ReplyOkChkoutMessage hm)
	{
		throw new RuntimeException("encodeReplyOkCheckout unimplemented");
	}

	protected ReplyOkChkoutMessage decodeReplyOkCheckout(byte[] buf)
	{
		throw new RuntimeException("decodeReplyOkCheckout unimplemented");
	}

	protected byte[] encodeVdCapacityResp(VdCapacityMessageResp hm)
	{
		throw new RuntimeException("encodeVdCapacityResp unimplemented");
	}

	protected VdCapacityMessageResp decodeVdCapacityResp(byte[] buf)
	{
		throw new RuntimeException("decodeVdCapacityResp unimplemented");
	}

	protected byte[] encodeFeatAvailResp(FeatAvailRespMessage hm)
	{
		throw new RuntimeException("encodeFeatAvailResp unimplemented");
	}

	protected FeatAvailRespMessage decodeFeatAvailResp(byte[] buf)
	{
		throw new RuntimeException("decodeFeatAvailResp unimplemented");
	}
}
