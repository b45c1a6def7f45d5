package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmLicenseElementException;
import com.sellevia.flexlm.VendorInfo;

import java.util.Hashtable;
import java.util.Vector;

/**
 VENDOR line.
 */
public class  VendorLine
	extends LicenseElement
	implements FlexlmConstants
{
	public VendorLine( TokenizedLicenseLine toknLine,
					   LicenseCertificate c,
					   VendorInfo v )
		throws FlexlmLicenseElementException
	{
		// Save the raw and normalized line of text
		lineText = toknLine.getLineText();
		rawLineText = toknLine.getRawLineText();
		
		// Get the keyword values
		toknLine.findPositionalsAndKeywordValues( vendorKeywords );
		
		// Get the positionals and keyword hash
		Vector positionals = toknLine.getPositionalParameters();
		Hashtable keywords = toknLine.getKeywordParameters();
		
		// Find out which of the positionals this info is for
		keyword = (String)positionals.elementAt(0);
		
		if ( positionals.size() > 1 ) {
			vendorName = (String)positionals.elementAt(1);
		}
		
		if ( positionals.size() > 2 ) {
			path = (String)positionals.elementAt(2);
		}
		
		if ( positionals.size() > 3 ) {
			optionsFile = (String)positionals.elementAt(3);
		}
		
		if ( positionals.size() > 4 ) {
			port = 
				getPort( toknLine, (String)positionals.elementAt(4) );
		}
		
		// Get keywords which must be moved to local vars 
		if ( keywords != null ) {
			// Non-case-dependent lookups
			String opt = getWithCaseInsensitiveKey(keywords, "options");
			if ( opt != null )  optionsFile = opt;
			
			opt = getWithCaseInsensitiveKey(keywords, "opt");
			if ( opt != null ) optionsFile = opt;				
			
			opt = getWithCaseInsensitiveKey(keywords, "port");
			if ( opt != null )  port = getPort(toknLine, opt);
		}
		
		isDirty = false;
	}
	
	
	public void authenticate()
		throws FlexlmException
	{
		// Nothing here to authenticate
	}
	
	
	public boolean isAuthentic(){
		return true;
	}
	
	public String getName(){
		return keyword;
	}
	
	
	public String getVendorName(){
		return vendorName;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		isDirty = true;
		this.path = path;
	}
	
	
	public String getOptionsFile(){
		return optionsFile;
	}
	
	
	public int getPort() {
		return port;
	}
	
	public void setPort(int port) {
		isDirty = true;
		this.port = port;
	}
	
	private static int getPort( TokenizedLicenseLine toknLine, String opt ) 
		throws FlexlmLicenseElementException {
			
		try {
			return Integer.parseInt(opt);
		} catch(NumberFormatException e) {
			throw
				new FlexlmLicenseElementException(-500, 4020,
												  toknLine.getFilename(),
												  toknLine.getLineNumber(),
												  toknLine.getLineText(),
												  null);
		}
	}
		
	public void setLmgrdPort( int lmgrdPort ) {
		this.lmgrdPort = lmgrdPort;
	}

	public int getLmgrdPort() {
		return this.lmgrdPort;
	}
	
	/**
	 String representation of VENDOR.
	 Keywords only included if they have values.
	 */
	public String toString(){
		return
			getName() + " " +
			getVendorName() + " " +
			( getPath() == null ? "" : (getPath() + " ") ) +
			( getOptionsFile() == null ? "" : ("options=" + getOptionsFile() + " ") ) +
			( getPort() == 0 ? "" : ("port=" + getPort() + " ") );
	}
	
	
	private String keyword;     // VENDOR or DAEMON
	private String vendorName;
	private String path;        // vendor daemon path
	private String optionsFile; // may contain white space
	private int port;           // Vendor daemon port number
	private int lmgrdPort;      // Port of lmgrd
	
	private static final String[] vendorKeywords = {"options", "opt", "port"};
}
