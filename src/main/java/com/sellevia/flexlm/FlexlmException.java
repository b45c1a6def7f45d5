package com.sellevia.flexlm;

import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * FlexlmException is a general exception class. It contains a major and
 *   minor error code, and a string message. The message is internationalized.
 * The getMessage(Locale) method can be used to get a message in any language to which the
 *   resource file has been translated. Otherwise, the default locale will be used.
 * The message is a combination of a string from the resource bundle, looked up by
 *   the major error code, and the major/minor numerical string.
 */
public class FlexlmException extends Exception implements FlexlmConstants, FlexlmInternalConstants {
	private static final long serialVersionUID = -7590490157880838435L;
	private int majorErrorCode;
	private int minorErrorCode;
	private String secondaryMessage;
	
	/**
	 * Constructs a FlexlmException with the specified major and minor codes and
	 *   a null secondary message
	 * @param majorErrorCode specifies the major error code as expected in FlexlmConstants
	 * @param minorErrorCode the minor error code
	 */
	public FlexlmException(int majorErrorCode, int minorErrorCode) {
		super((String)null);
		this.majorErrorCode = majorErrorCode;
		this.minorErrorCode = minorErrorCode;
	}
	
	/**
	 * Constructs a FlexlmException with the specified major and minor codes and
	 * secondary message
	 *
	 * @param majorErrorCode specifies the major error code as expected in FlexlmConstants
	 * @param minorErrorCode the minor error code
	 * @param secondaryMessage the secondary message
	 */
	public FlexlmException(int majorErrorCode, int minorErrorCode, String secondaryMessage) {
		super((String)null);
		this.majorErrorCode = majorErrorCode;
		this.minorErrorCode = minorErrorCode;
		this.secondaryMessage = secondaryMessage;
	}
	
	//for use by subclasses
	protected FlexlmException() {
	}
	
	private String getFullMessage(Locale locale, boolean displaySecondary) {
		if(FlexlmConstants.LM_VD_MAX_CLIENTS_REACHED == getMajor()) {
			ResourceBundle resBundle = getResourceBundle(locale);
			String secondaryMsg = displaySecondary ? getSecondaryMessage() : "";
			secondaryMsg = (secondaryMsg == null || secondaryMsg.length() == 0) ? "" : "(" + secondaryMsg + ")";
			
			return secondaryMsg + "Connection Failed: " + getMessageFromBundle(resBundle) + " " + getMajorMinorString();
		}
		ResourceBundle resBundle = getResourceBundle(locale);
		String secondaryMsg = displaySecondary ? getSecondaryMessage() : "";
		secondaryMsg = (secondaryMsg == null || secondaryMsg.length() == 0) ? "" : "(" + secondaryMsg + ")";
		
		return getMessageFromBundle(resBundle) + " " + getMajorMinorString() + " " + secondaryMsg;
	}
	
	/**
	 * Returns a string version of the exception for the specified locale, without the
	 * secondary message.
	 *
	 * @param locale the locale (ie language) of the text to be output
	 * @return the basic message
	 */
	public String getBasicMessage(Locale locale) {
		return getFullMessage(locale, false);
	}
	
	/**
	 * Returns a localized version of the exception in the default language, without the
	 * secondary message.
	 *
	 * @return the basic message
	 */
	public String getBasicMessage() {
		return getFullMessage(null, false);
	}
	
	/**
	 * Returns the full message: the basic exception message, and any secondary
	 * error message available in the default language
	 *
	 * @return the full message
	 */
	public String getMessage() {
		return getFullMessage(null, true);
	}
	
	/**
	 * Returns the full message: the basic exception message, and any secondary
	 * error message available for the specified language
	 *
	 * @param locale the locale (i.e. language) of the message
	 * @return the full message
	 */
	public String getMessage(Locale locale) {
		return getFullMessage(locale, true);
	}
	
	/**
	 * Returns the major error code
	 * @return the major error code
	 */
	public int getMajor() {
		return majorErrorCode;
	}
	
	/**
	 * Returns the minor error code
	 * @return the minor error code
	 */
	public int getMinor() {
		return minorErrorCode;
	}
	
	/**
	 * Returns a string combining the major and minor error codes in the form: (0,1)
	 *
	 * @return string containing the major and minor error codes, with a comma in between
	 */
	private String getMajorMinorString() {
		return "(" + majorErrorCode + "," + minorErrorCode + ")";
	}
	
	private String getSecondaryMessage() {
		return secondaryMessage == null ? "" : secondaryMessage;
	}
	
	private String getMessageFromBundle(ResourceBundle b) {
		String message = null;
		String keyString = getKeyString();
		
		try {
			message = b.getString(keyString);
		} catch(MissingResourceException e) {
			
			//throw the RuntimeException, this is a problem in our code
			throw new RuntimeException( "cannot get string for key " + keyString );
		}
		return message;
	}
	
	protected ResourceBundle getResourceBundle(Locale locale) {
		ResourceBundle b = null;
		
		if(locale == null) {
			try {
				b = ResourceBundle.getBundle( "com.sellevia.flexlm.FlexlmResources");
			} catch(MissingResourceException missingResourceException) {
				throw new RuntimeException( "cannot open properties file " +
						"com.sellevia.flexlm.FlexlmResources");
			}
		} else {
			try {
				b = ResourceBundle.getBundle(
						"com.sellevia.flexlm.FlexlmResources",
						locale);
			} catch(MissingResourceException missingResourceException) {
				throw new RuntimeException( "cannot open properties file for " +
						"locale " + locale.getDisplayName() );
			}
		}
		return b;
	}
	
	private String getKeyString() {
		return Integer.toString(majorErrorCode);
	}
}
