package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 A tokenized line from the options file.
 */
public class TokenizedOptionsLine
	extends TokenizedLine
	implements FlexlmInternalConstants, LineType
{
	
	protected TokenizedOptionsLine(LineNumberReader r, String filename) 
		throws IOException 
	{
		super (r, filename);
			
		super.doNextLine(this);
		
	}
	
	/** 
	 * Returns the indicated text line's type using the legal options line
	 * type Strings (0 for unknown, 8 for a comment).
	 */
	public int getLineType(String line)
	{
		String keyword;
		Integer val;
		
		// Trim any whitespace around the text line
		keyword = line.trim();
		
		// Check for a blank line
		if ( keyword.length() == 0 ) {
			return UNKNOWN_T;  
		}
		
		// Check first character in line
		else if ( keyword.charAt(0) == '#'){
			return COMMENT_T;
		}
		
		// Take the first token in the line.  A token exists
		// because a blank line was checked for above.
		else {
			StringTokenizer tok = new StringTokenizer( keyword );
			keyword = tok.nextToken();
		}
		
		// Check to see if the first token matches a keyword - if not, then it is
		// an unknown typed line
		val = (Integer)OPTION_TYPES.get( keyword );
		if ( val == null ) {
			return UNKNOWN_T;
		}
		
		return val.intValue();
	}
	
	/**
	 * Returns the type String of the line
	 */
	public String typeString() {
		if ( type == UNKNOWN_T ) return "UNKNOWN";
		
		String res = (String)OPTION_TYPE_STRINGS.get( new Integer(type) );
		if ( res == null ) return "undefined type: " + type;
		
		return res;
	}
	
	
	private static Map OPTION_TYPES = new HashMap();
	
	private static Map OPTION_TYPE_STRINGS;
	
	static {
		OPTION_TYPES.put("BORROW_LOWWATER",    new Integer(BORROW_LOWWATER_T));
		OPTION_TYPES.put("DEBUGLOG",           new Integer(DEBUGLOG_T));
		OPTION_TYPES.put("EXCLUDE",            new Integer(EXCLUDE_T));
		OPTION_TYPES.put("EXCLUDE_BORROW",     new Integer(EXCLUDE_BORROW_T));
		OPTION_TYPES.put("EXCLUDEALL",         new Integer(EXCLUDEALL_T));
		OPTION_TYPES.put("EXCLUDE_ENTITLEMENT",new Integer(EXCLUDE_ENTITLEMENT_T));
		OPTION_TYPES.put("GROUP",              new Integer(GROUP_T));
		OPTION_TYPES.put("GROUPCASEINSENSITIVE",new Integer(GROUPCASESENS_T));
		OPTION_TYPES.put("HOST_GROUP",         new Integer(HOST_GROUP_T));
		OPTION_TYPES.put("INCLUDE",            new Integer(INCLUDE_T));
		OPTION_TYPES.put("INCLUDE_BORROW",     new Integer(INCLUDE_BORROW_T));
		OPTION_TYPES.put("INCLUDEALL",         new Integer(INCLUDEALL_T));
		OPTION_TYPES.put("INCLUDE_ENTITLEMENT",new Integer(INCLUDE_ENTITLEMENT_T));
		OPTION_TYPES.put("LINGER",             new Integer(LINGER_T));
		OPTION_TYPES.put("MAX",                new Integer(MAX_T));
		OPTION_TYPES.put("MAX_BORROW_HOURS",   new Integer(MAX_BORROW_HOURS_T));
		OPTION_TYPES.put("MAX_OVERDRAFT",      new Integer(MAX_OVERDRAFT_T));
		OPTION_TYPES.put("NOLOG",              new Integer(NOLOG_T));
		OPTION_TYPES.put("REPORTLOG",          new Integer(REPORTLOG_T));
		OPTION_TYPES.put("RESERVE",            new Integer(RESERVE_T));
		OPTION_TYPES.put("TIMEOUT",            new Integer(TIMEOUT_T));
		OPTION_TYPES.put("TIMEOUTALL",         new Integer(TIMEOUTALL_T));
		OPTION_TYPES.put("#",                  new Integer(COMMENT_T));
		OPTION_TYPES.put("AUTOMATIC_REREAD",   new Integer(AUTOMATIC_REREAD_T));
		OPTION_TYPES.put("ACTIVATION_EXPIRY_DAYS",new Integer(ACTIVATION_EXPIRY_DAYS_T));
		OPTION_TYPES.put("ACTIVATION_LOWWATER",new Integer(ACTIVATION_LOWWATER_T));
		
		
		
		OPTION_TYPE_STRINGS = new HashMap();
		Iterator iter = OPTION_TYPES.entrySet().iterator();
		while ( iter.hasNext() ) {
			Map.Entry entry = (Map.Entry)iter.next();
			OPTION_TYPE_STRINGS.put( entry.getValue(), entry.getKey() );
		}
	}
}
