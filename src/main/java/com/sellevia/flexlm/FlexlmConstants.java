package com.sellevia.flexlm;

/**
 * Constants used in the API for the Flexlm library.
 */
public interface FlexlmConstants {
	public static final byte FLEXLM_VERSION = 11;
	public static final byte FLEXLM_REVISION = 19;
	
	public static final int LM_DUP_NOT_SPECIFIED = 0x08000000;
	public static final int LM_DUP_NONE = 0x00004000;
	/* Duplicate grouping bitmask values */
	public static final int LM_DUP_SITE = 0x00;
	public static final int LM_DUP_USER = 0x01;
	public static final int LM_DUP_HOST = 0x02;
	public static final int LM_DUP_DISPLAY = 0x04;
	public static final int LM_DUP_VENDOR = 0x08;
	public static final int LM_DUP_BUNDLE = 0x10;
	
	// checkout queueing modes
	public static final int NO_QUEUE = 0;
	public static final int SYNCH_QUEUE = 1;
	public static final int ASYNCH_QUEUE = 2;
	
	// 113-bit encryption.
	public static final int LM_STRENGTH_113BIT = 0x02;
	
	// 163-bit encryption.
	public static final int LM_STRENGTH_163BIT = 0x03;
	
	// 239-bit encryption.
	public static final int LM_STRENGTH_239BIT = 0x04;
	
	// error codes
	public static final int LM_NOCONFFILE = -1; //  Cannot find/open config file
	public static final int LM_NOSERVER = -3;
	public static final int LM_MAXUSERS = -4;
	public static final int LM_NOFEATURE = -5;
	public static final int LM_BADCODE = -8;
	public static final int LM_NOTTHISHOST = -9;
	public static final int LM_LONGGONE = -10;
	public static final int LM_BADCOMM = -12;
	public static final int LM_BADHOST = -14;
	public static final int LM_CANTCONNECT = -15;
	public static final int LM_CANTRECEIVE = -16;
	public static final int LM_CANTSEND = -17;
	public static final int LM_NOSERVSUPP = -18;
	public static final int LM_SERVBUSY = -20;
	public static final int LM_CHECKINBAD = -22;
	public static final int LM_BUSYNEWSERV = -23;
	public static final int LM_USERSQUEUED = -24;
	public static final int LM_SERVLONGGONE = -25;
	public static final int LM_NOREADLIC = -30;
	public static final int LM_TOOEARLY = -31;
	public static final int LM_FEATQUEUE = -35;
	public static final int LM_FEATNOTINCLUDE = -39;
	public static final int LM_BADPARAM = -42;
	public static final int LM_BADKEYDATA = -44;
	public static final int LM_BADPLATFORM = -48; //  Bad license for this platform
	public static final int LM_EXPIREDKEYS = -50;
	public static final int LM_NOTLICADMIN = -63;
	public static final int LM_REMOVETOOSOON = -64;
	public static final int LM_BAD_VERSION = -77;
	public static final int LM_BADPKG = -82;
	public static final int LM_SERVOLDVER = -83;
	public static final int LM_USER_BASED = -84;
	public static final int LM_BADSYSDATE = -88;
	public static final int LM_PLATNOTLIC = -89;
	public static final int LM_SERVER_REMOVED = -92;
	public static final int LM_CANT_CHECKOUT_JUST_PACKAGE = -125;
	public static final int MIN_SERVER_ERROR = -92;
	
	/*************************************************************
	These errors are for use only on the client side, and do not correspond
	to any returns from the server.
	***************************************************************/
	public static final int LM_BADPORT = -500;
	public static final int LM_BADINTEGER = -501;
	public static final int LM_BADCOUNT = -502;
	public static final int LM_BADHOSTID = -503;
	public static final int LM_BADHOSTIDTYPE = -504;
	public static final int LM_BADFEATURESYNTAX = -505;
	public static final int LM_INTERNALERROR = -506; //  If this happens, there is an internal
	// bug
	
	public static final int LM_BADDATE = -507;
	public static final int LM_BADSERVERLINE = -508;
	public static final int LM_BADLICSTRING = -509;
	public static final int LM_FEATUREBADONSERVER = -510;
	public static final int LM_NOLICENSEOUT = -511;
	public static final int LM_LICENSEOUT = -512;
	public static final int LM_ERRORLIST = -513;
	public static final int LM_NOCERTICOM_MODULE = -514;
	public static final int LM_BADCERTICOM_MODULE = -515;
	public static final int LM_SIGNREQUIRED = -516;
	public static final int LM_NOLICENSESOURCE = -517;
	public static final int LM_SAMELICENSE = -518;
	public static final int LM_CHECKOUTQUEUED = -519;
	public static final int LM_ENTEREDQUEUE = -520;
	public static final int LM_NONATIVELIB = -521;
	public static final int LM_WRONGVENDOR = -522;
	public static final int LM_NOUSER = -523;
	public static final int LM_SHUTDOWNFAILED = -524;
	public static final int LM_ALREADY_CONN = -525;
	public static final int LM_BADSOURCESPEC = -526;
	public static final int LM_SWITCHERR = -527;
	public static final int LM_CANTWRITEFILE = -528;
	public static final int LM_BADOPTFILESYNTAX = -529;
	public static final int LM_NATIVE_CALL_FAILED = -530;
	public static final int LM_NO_NATIVE_TS_LIB = -531;
	public static final int LM_NOFEATURES = -532;
	public static final int LM_FOREVER = -3650000;
	
	public static final int LM_VD_MAX_CLIENTS_REACHED = -237;
	
	public static final String LICENSE_SOURCE_SEPARATOR = "&";
	public static final String LICENSE_STRING_PREFIX = "{{{";
	public static final String LICENSE_STRING_SUFFIX = "}}}";
	public static final String LICENSE_SOURCE_TRUSTED_STORAGE = "TRUSTED_STORAGE";
	
	/* Maximum sizes... */
	public static final int MAX_FEATURE_LENGTH = 30;
	public static final int MAX_VER_LENGTH = 10;
	public static final int MAX_CRYPT_LENGTH = 20;
	public static final int MAX_USER_NAME = 20;
	public static final int MAX_SERVER_NAME = 32;
	public static final int MAX_DISPLAY_NAME = 32;
	public static final int MAX_VENDORDEF = 32;
	public static final int MAX_COUNT = (Integer.MAX_VALUE);
	public static final int MAX_DAEMON_NAME = 10;
	public static final int MAX_TPM_HOSTID_LEN = 23;
	public static final int TPM_HOSTID_LEN = 4;
	public static final int TPM_HOSTID_QUAD_LEN = 5;
	public static final int VENDOR_HOSTID_TYPE_BASE = 1000;
}
