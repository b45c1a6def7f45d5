/*
 * Parses a version string of the form "whole.fraction", or the wildcard ANYVER, into integers used
 * for ordering. The fraction is padded on the right to eight digits so that its digits compare by
 * place value. cryptFraction is a separately scaled form of the same digits. compareTo orders
 * versions by whole and then by fraction.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.StringTokenizer;

/**
 * A FlexlmVersion represents a vendor license version, which will likely have
 * a decimal point in it, for example 0.1 or 100.123.  This class provides
 * access to the left and right side of the decimal point, and compares two
 * FlexlmVersion's.
 */
public class FlexlmVersion
	implements FlexlmConstants, FlexlmInternalConstants, Comparable
{
	private String versionString;
	private int whole;
	private int fraction;
	private int cryptFraction;
	/**
	 * Set only by ANYVER, which returns early and leaves whole, fraction and cryptFraction at 0.
	 */
	private boolean matchAnyVersion;
	
	
	public FlexlmVersion(String s) throws FlexlmException {
		versionString = s;
		if (s.equalsIgnoreCase("ANYVER")) {
			matchAnyVersion = true;
			return;
		}
		
		StringTokenizer stok = null;
		boolean hasFraction = false;
		String fracTok = null;
		
		stok = new StringTokenizer(s, ".");
		// Only exactly two tokens count as having a fraction, so "1.2.3" is read as whole 1 and
		// the remaining tokens are ignored.
		if (stok.countTokens() == 2) {
			hasFraction = true;
		}
				
		try {
			whole = Integer.parseInt(stok.nextToken());
		}
		catch (NumberFormatException nfe) {
			throw new FlexlmException(LM_BAD_VERSION, 4046);
		}
		
		if (!hasFraction) {
			fraction = 0;
			// a version without a fraction is treated as .00000
			fracTok = "00000";
		}
		else {
			fracTok = stok.nextToken();
			
			// pad the fraction to eight digits
			fracTok = new String(fracTok);
			// Padding makes "1.5" give 50000000 and "1.25" give 25000000, so 1.5 sorts above 1.25,
			// and "1.5" equals "1.50". A fraction longer than eight digits is parsed without
			// padding.
			while (fracTok.length() < 8) {
				fracTok = new String(fracTok + "0");
			}
			
			try {
				fraction = Integer.parseInt(fracTok);
			}
			catch (NumberFormatException nfe) {
				throw new FlexlmException(LM_BAD_VERSION, 4047);
			}
		}
		
		if (fraction == 0) {
			cryptFraction = 0;
		}
		else {
			// Trailing zeros are stripped and the digits rescaled to at least four places. "1.5"
			// leaves 5, times 10 gives 50, and two more factors give 5000. "1.25" gives 2500 and
			// "1.123" gives 1230.
			while (fracTok.endsWith("0")) {
				fracTok = fracTok.substring(0, fracTok.length() - 1);
			}
			
			try {
				cryptFraction = Integer.parseInt(fracTok);
			}
			catch (NumberFormatException nfe) {
				throw new FlexlmException(LM_BAD_VERSION, 4051);
			}
			
			cryptFraction *= 10;
			for (int i = 0; i < (3 - fracTok.length()); i++) {
				cryptFraction *= 10;
			}
		}
	}
	
	
	public int compareTo(Object o) {
		// Only the receiver's ANYVER flag matches everything; an ANYVER argument compares as
		// version 0.0.
		if (matchAnyVersion) {
			return 0;
		}
		FlexlmVersion v = (FlexlmVersion)o;
		
		if (whole < v.getWhole()) {
			return -1;
		}
		else if (whole > v.getWhole()) {
			return 1;
		}
		else if (fraction < v.getFraction()) {
			return -1;
		}
		else if (fraction > v.getFraction()) {
			return 1;
		}
		else {
			return 0;
		}
	}
	
	
	public boolean equals(FlexlmVersion o) {
		if (compareTo(o) == 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	
	public int getWhole() {
		return whole;
	}
	
	
	public int getFraction() {
		return fraction;
	}
	
	
	public int getCryptFraction() {
		return cryptFraction;
	}
	
	
	public String toString() {
		return versionString;
	}
}
