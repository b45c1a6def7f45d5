/*
 * Shared constants for license handling: resource and library names, character encodings, length
 * limits, the default port range, communication version values, numeric codes for license-file
 * lines and options lines, the keyword strings read from license files, and bit flags for feature
 * and package options. All fields are static final primitives or strings set from constant
 * expressions, so they are compile-time constants and are copied into any class that uses them; a
 * change only takes effect once those classes are recompiled.
 */
package com.sellevia.flexlm.misc;

public interface FlexlmInternalConstants {
	
	public static final String FLEXLM_PROP_BASENAME = "com.sellevia.flexlm.FlexlmResources";
	
	public static final String NATIVE_SHARED_FLEX_NAME = "NativeFlexLibs";
	
	public static final String FLEXLM_JAVA_PLATFORM_NAME = "java_01"; //$NON-NLS-1$
	

	public static final String ANY_VERSION_STRING = "ANYVER"; //$NON-NLS-1$

	/**
	 * ISO-8859-1 maps each byte 0 to 255 to exactly one char and back, so byte data stored in a
	 * String with this encoding comes back unchanged; UTF-8 is the separate encoding for external
	 * text.
	 */
	public static final String CHARACTER_ENCODING = "ISO-8859-1"; //$NON-NLS-1$
	
	public static final String EXTERNAL_CHARACTER_ENCODING = "UTF-8";

	public static final int MAX_LONG_LENGTH = 10;

	public static final int MAX_XLONG_LENGTH = 8;

	/**
	 * 200*26 evaluates to 5200 characters.
	 */
	public static final int MAX_CONFIG_LINE = 200*26;
	
	public static final int MAX_HOSTID_LENGTH = 41;
	

	public static final int MAX_FINDER_TYPE_LENGTH = 20;

	/**
	 * 7*24 evaluates to 168.
	 */
	public static final int DEFAULT_BORROW_INTERVAL = 7*24;

	/**
	 * Together with DEFAULT_PORT_TOP this gives the inclusive range 27000 to 27009, which is ten
	 * ports.
	 */
	public static final int DEFAULT_PORT_BASE = 27000;

	public static final int DEFAULT_PORT_TOP = 27009;

	// Force the server to shut down immediately.
	public static final int LM_DOWN_FORCE = 2;

	// Port@Host Plus flag.
	public static final String PORT_AT_HOST_FLAG = "PORT_AT_HOST_PLUS   "; //$NON-NLS-1$

	/**
	 * A single bit, 64. The PORT_AT_HOST_FLAG string above is 20 characters long,
	 * "PORT_AT_HOST_PLUS" plus three trailing spaces, so a comparison must keep those spaces.
	 */
	public static final int WAIT_PORT_AT_HOST_FLAG = 0x40;

	public static final String AUTO_CHECKOUT_DATA_PREFIX = "ACD"; //$NON-NLS-1$

	public static final String DEFAULT_DISPLAY = "JavaDisplay"; //$NON-NLS-1$

	/**
	 * Each version number also appears as a character code: CURRENT_COMM_VER_CHAR is '1', the int
	 * 49, not the int 1. When a number changes, its char constant must change with it.
	 */
	public static final int CURRENT_COMM_VER = 1;

	public static final int CURRENT_COMM_REV = 4;

	public static final int CURRENT_COMM_VER_CHAR = '1';

	public static final int CURRENT_COMM_REV_CHAR = '4';

	/**
	 * These three values lie outside both code ranges below, 0 to 8 and 1000 to 1024, so they
	 * cannot be mistaken for one of those codes.
	 */
	public static final int INCREMENT = -805230353;

	public static final int PACKAGE = 59629293;

	public static final int UPGRADE = 285552499;

	/**
	 * Line-type codes. UNKNOWN_T is 0, and 1 to 6 and 8 are in use; 7 is not assigned in this set.
	 */
	public static final int SERVER_T = 1;

	public static final int VENDOR_T = 2;

	public static final int PACKAGE_T = 3;

	public static final int FEATURE_T = 4;

	public static final int UPGRADE_T = 5;

	public static final int USE_SERVER_T = 6;

	public static final int COMMENT_T = 8;

	public static final int UNKNOWN_T = 0;

	/**
	 * Option codes run without gaps from 1000 to 1024, 25 values in all. They do not overlap the
	 * line-type codes 0 to 8, so a single int can hold either kind without ambiguity.
	 */
	public static final int BORROW_LOWWATER_T = 1000;

	public static final int DEBUGLOG_T = 1001;

	public static final int EXCLUDE_T = 1002;

	public static final int EXCLUDE_BORROW_T = 1003;

	public static final int EXCLUDEALL_T = 1004;

	public static final int GROUP_T = 1005;

	public static final int GROUPCASESENS_T = 1006;

	public static final int HOST_GROUP_T = 1007;

	public static final int INCLUDE_T = 1008;

	public static final int INCLUDE_BORROW_T = 1009;

	public static final int INCLUDEALL_T = 1010;

	public static final int LINGER_T = 1011;

	public static final int MAX_T = 1012;

	public static final int MAX_BORROW_HOURS_T = 1013;

	public static final int MAX_OVERDRAFT_T = 1014;

	public static final int NOLOG_T = 1015;

	public static final int REPORTLOG_T = 1016;

	public static final int RESERVE_T = 1017;

	public static final int TIMEOUT_T = 1018;

	public static final int TIMEOUTALL_T = 1019;

	public static final int EXCLUDE_ENTITLEMENT_T = 1020;

	public static final int INCLUDE_ENTITLEMENT_T = 1021;

	public static final int AUTOMATIC_REREAD_T = 1022;

	public static final int ACTIVATION_EXPIRY_DAYS_T = 1023;

	public static final int ACTIVATION_LOWWATER_T = 1024;


	public static final String THIS_HOST_STRING = "this_host"; //$NON-NLS-1$

	public static final String LOCALHOST_STRING = "localhost"; //$NON-NLS-1$

	public static final String PROTOCOL_TCP = "TCP"; //$NON-NLS-1$

	public static final String PROTOCOL_SPX = "SPX"; //$NON-NLS-1$

	// License file keywords.
	//-----------------------------------------------------

	public static final String TYPE_KEYWORD = "TYPE"; //$NON-NLS-1$
	/**
	 * Several keywords share a value: NODE_HOSTID_KEYWORD and HOSTID_KEYWORD are both "HOSTID",
	 * and PLATFORM_KEYWORD and PLATFORMS_KEYWORD are both "PLATFORMS". A lookup by string value
	 * therefore cannot tell the members of each pair apart.
	 */
	public static final String PACKAGE_OPTION_KEYWORD = "PKGOPT"; //$NON-NLS-1$
	public static final String AUTH_KEYWORD = "AUTH"; //$NON-NLS-1$
	public static final String BORROW_KEYWORD = "BORROW"; //$NON-NLS-1$
	public static final String CAPACITY_KEYWORD = "CAPACITY"; //$NON-NLS-1$
	public static final String COMPONENTS_KEYWORD = "COMPONENTS"; //$NON-NLS-1$
	/**
	 * "DUP_GROUP" is a substring of SUITE_DUP_GROUP, so a plain substring search for this keyword
	 * also matches the suite keyword.
	 */
	public static final String DUP_KEYWORD = "DUP_GROUP"; //$NON-NLS-1$
	public static final String FLOAT_OK_KEYWORD = "FLOAT_OK"; //$NON-NLS-1$
	public static final String HOSTID_KEYWORD = "HOSTID"; //$NON-NLS-1$
	public static final String HOST_BASED_KEYWORD = "HOST_BASED"; //$NON-NLS-1$
	public static final String ISSUER_KEYWORD = "ISSUER"; //$NON-NLS-1$
	public static final String ISSUED_DATE_KEYWORD = "ISSUED"; //$NON-NLS-1$
	public static final String MINIMUM_KEYWORD = "MINIMUM"; //$NON-NLS-1$
	public static final String NODE_HOSTID_KEYWORD = "HOSTID"; //$NON-NLS-1$
	public static final String NOTICE_KEYWORD = "NOTICE"; //$NON-NLS-1$
	public static final String OPTIONS_KEYWORD = "OPTIONS"; //$NON-NLS-1$
	public static final String OVERDRAFT_KEYWORD = "OVERDRAFT"; //$NON-NLS-1$
	public static final String PLATFORMS_KEYWORD = "PLATFORMS"; //$NON-NLS-1$
	public static final String PLATFORM_KEYWORD = "PLATFORMS"; //$NON-NLS-1$
	public static final String SERIAL_NUMBER_KEYWORD = "SN"; //$NON-NLS-1$
	public static final String SIGN_KEYWORD = "SIGN"; //$NON-NLS-1$
	public static final String SIGN2_KEYWORD = "SIGN2"; //$NON-NLS-1$
	public static final String LK_KEYWORD = "LK"; //$NON-NLS-1$
	public static final String START_DATE_KEYWORD = "START"; //$NON-NLS-1$
	public static final String SUITE_DUP_KEYWORD = "SUITE_DUP_GROUP"; //$NON-NLS-1$
	public static final String SUPERSEDE_KEYWORD = "SUPERSEDE"; //$NON-NLS-1$
	public static final String TS_OK_KEYWORD = "TS_OK"; //$NON-NLS-1$
	public static final String ONE_TS_OK_KEYWORD = "ONE_TS_OK"; //$NON-NLS-1$
	public static final String USER_BASED_KEYWORD = "USER_BASED"; //$NON-NLS-1$
	public static final String VENDOR_STRING_KEYWORD = "VENDOR_STRING"; //$NON-NLS-1$
	/**
	 * Each version has a base keyword and variants ending in _LK and _SIGN. Only 8.1, 8.4, 10.1
	 * and 10.8 also have a _SIGN2 variant; 7.1 and 8.0 do not.
	 */
	public static final String VERSION_7_1_LK = "V7.1_LK"; //$NON-NLS-1$
	public static final String VERSION_7_1_SIGN = "V7.1_SIGN"; //$NON-NLS-1$
	public static final String VERSION_7_1 = "V7.1"; //$NON-NLS-1$
	public static final String VERSION_8_0_LK = "V8.0_LK"; //$NON-NLS-1$
	public static final String VERSION_8_0_SIGN = "V8.0_SIGN"; //$NON-NLS-1$
	public static final String VERSION_8_0 = "V8.0"; //$NON-NLS-1$
	public static final String VERSION_8_1_LK = "V8.1_LK"; //$NON-NLS-1$
	public static final String VERSION_8_1_SIGN = "V8.1_SIGN"; //$NON-NLS-1$
	public static final String VERSION_8_1_SIGN2 = "V8.1_SIGN2"; //$NON-NLS-1$
	public static final String VERSION_8_1 = "V8.1"; //$NON-NLS-1$
	public static final String VERSION_8_4_LK = "V8.4_LK"; //$NON-NLS-1$
	public static final String VERSION_8_4_SIGN = "V8.4_SIGN"; //$NON-NLS-1$
	public static final String VERSION_8_4_SIGN2 = "V8.4_SIGN2"; //$NON-NLS-1$
	public static final String VERSION_8_4 = "V8.4"; //$NON-NLS-1$

	public static final String VERSION_10_1_LK = "V10.1_LK"; //$NON-NLS-1$
	public static final String VERSION_10_1_SIGN = "V10.1_SIGN"; //$NON-NLS-1$
	public static final String VERSION_10_1_SIGN2 = "V10.1_SIGN2"; //$NON-NLS-1$
	public static final String VERSION_10_1 = "V10.1"; //$NON-NLS-1$
	public static final String VERSION_10_8_LK = "V10.8_LK"; //$NON-NLS-1$
	public static final String VERSION_10_8_SIGN = "V10.8_SIGN"; //$NON-NLS-1$
	public static final String VERSION_10_8_SIGN2 = "V10.8_SIGN2"; //$NON-NLS-1$
	public static final String VERSION_10_8 = "V10.8"; //$NON-NLS-1$

	/**
	 * Unlike the other keywords in this block, these three carry no $NON-NLS marker.
	 */
	public static final String TIMEZONE_KEYWORD = "TZ";
	public static final String VM_PLATFORMS_KEYWORD = "VM_PLATFORMS";
	public static final String TIMEZONES_KEYWORD = "TIMEZONES";

	/**
	 * These keywords are lowercase, while the keywords above are uppercase; an exact-case
	 * comparison keeps the two sets apart.
	 */
	public static final String ASSET_INFO_KEYWORD = "asset_info"; //$NON-NLS-1$
	public static final String VENDOR_INFO_KEYWORD = "vendor_info"; //$NON-NLS-1$
	public static final String DIST_INFO_KEYWORD = "dist_info"; //$NON-NLS-1$
	public static final String USER_INFO_KEYWORD = "user_info"; //$NON-NLS-1$
	public static final String CHECKSUM_KEYWORD = "ck"; //$NON-NLS-1$
	public static final String SORT_KEYWORD = "sort"; //$NON-NLS-1$

	public static final String WRAP_BINARY_KEYWORD = "w_binary"; //$NON-NLS-1$
	public static final String WRAP_QUEUE_KEYWORD = "w_queue"; //$NON-NLS-1$
	public static final String WRAP_ARGV_KEYWORD = "w_argv"; //$NON-NLS-1$
	public static final String WRAP_TERM_SIGNAL_KEYWORD = "w_term_signal"; //$NON-NLS-1$
	/**
	 * The only wrap keyword written in uppercase, so an exact-case match must use "W_LIC_LOSS" and
	 * not "w_lic_loss".
	 */
	public static final String WRAP_LIC_LOSS_KEYWORD = "W_LIC_LOSS"; //$NON-NLS-1$

	/**
	 * Mixed-case names, distinct in case from the uppercase keywords above; for example "Version"
	 * is not equal to "V8.1".
	 */
	public static final String KEYWORD_KEYWORD = "Keyword"; //$NON-NLS-1$
	public static final String HOSTNAME_KEYWORD = "Hostname"; //$NON-NLS-1$
	public static final String SERVER_ID_KEYWORD = "ServerHostid"; //$NON-NLS-1$
	public static final String SERVER_PORT_KEYWORD = "ServerPort"; //$NON-NLS-1$
	public static final String NAME_KEYWORD = "Name"; //$NON-NLS-1$
	public static final String VENDOR_KEYWORD = "Vendor"; //$NON-NLS-1$
	public static final String VERSION_KEYWORD = "Version"; //$NON-NLS-1$
	public static final String CODE_KEYWORD = "Code"; //$NON-NLS-1$
	public static final String EXPIRATION_KEYWORD = "Expiration"; //$NON-NLS-1$
	public static final String COUNT_KEYWORD = "Count"; //$NON-NLS-1$
	public static final String FROM_VERSION_KEYWORD = "FromVersion"; //$NON-NLS-1$

	/**
	 * Each type is a separate power of two, so types combine with bitwise OR and are tested with
	 * AND. For example, HOST_BASED_TYPE | BORROW_TYPE is 4 | 256 = 260, and 260 & BORROW_TYPE is
	 * nonzero. The value 1024 is not assigned.
	 */
	public static final int CAPACITY_TYPE = 1;
	public static final int METER_TYPE = 2;
	public static final int HOST_BASED_TYPE = 4;
	public static final int USER_BASED_TYPE = 8;
	public static final int MINIMUM_TYPE = 16;
	public static final int PLATFORMS_TYPE = 32;
	public static final int FLOAT_OK_TYPE = 64;
	public static final int TS_OK_TYPE = 128;
	public static final int BORROW_TYPE = 256;
	public static final int ONE_TS_OK_TYPE = 512;
	public static final int TIMEZONES_TYPE = 2048;
	public static final int VM_PLATFORMS_TYPE = 4096;

	/**
	 * Bit flags combined the same way. 0x08 is not assigned, so SUITE_RESERVE_OPTION is 0x10, or
	 * 16.
	 */
	public static final int SUITE_OPTION = 0x01;
	public static final int SUPERSEDE_OPTION = 0x02;
	public static final int ISFEAT_OPTION = 0x04;
	public static final int SUITE_RESERVE_OPTION = 0x10;

	public static final String EXTERNAL_FLEX_PROPERTIES_FILENAME = "FlexnetPublisher.properties";
	public static final String CERTICOM_JARNAME = "EccpressoAll.jar"; //$NON-NLS-1$
	public static final String CERTICOM_KEY_NAME = "CerticomJarPath"; //$NON-NLS-1$
    
}
