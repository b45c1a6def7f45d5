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
			return 0;  
		}
		
		// Check first character in line
		else if ( keyword.charAt(0) == '#'){
			return 8;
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
			return 0;
		}
		
		return val.intValue();
	}
	
	/**
	 * Returns the type String of the line
	 */
	public String typeString() {
		if ( type == 0 ) return "UNKNOWN";
		
		String res = (String)OPTION_TYPE_STRINGS.get( new Integer(type) );
		if ( res == null ) return "undefined type: " + type;
		
		return res;
	}
	
	
	private static Map OPTION_TYPES = new HashMap();
	
	private static Map OPTION_TYPE_STRINGS;
	
	static {
		OPTION_TYPES.put("BORROW_LOWWATER",    new Integer(1000));
		OPTION_TYPES.put("DEBUGLOG",           new Integer(1001));
		OPTION_TYPES.put("EXCLUDE",            new Integer(1002));
		OPTION_TYPES.put("EXCLUDE_BORROW",     new Integer(1003));
		OPTION_TYPES.put("EXCLUDEALL",         new Integer(1004));
		OPTION_TYPES.put("EXCLUDE_ENTITLEMENT",new Integer(1020));
		OPTION_TYPES.put("GROUP",              new Integer(1005));
		OPTION_TYPES.put("GROUPCASEINSENSITIVE",new Integer(1006));
		OPTION_TYPES.put("HOST_GROUP",         new Integer(1007));
		OPTION_TYPES.put("INCLUDE",            new Integer(1008));
		OPTION_TYPES.put("INCLUDE_BORROW",     new Integer(1009));
		OPTION_TYPES.put("INCLUDEALL",         new Integer(1010));
		OPTION_TYPES.put("INCLUDE_ENTITLEMENT",new Integer(1021));
		OPTION_TYPES.put("LINGER",             new Integer(1011));
		OPTION_TYPES.put("MAX",                new Integer(1012));
		OPTION_TYPES.put("MAX_BORROW_HOURS",   new Integer(1013));
		OPTION_TYPES.put("MAX_OVERDRAFT",      new Integer(1014));
		OPTION_TYPES.put("NOLOG",              new Integer(1015));
		OPTION_TYPES.put("REPORTLOG",          new Integer(1016));
		OPTION_TYPES.put("RESERVE",            new Integer(1017));
		OPTION_TYPES.put("TIMEOUT",            new Integer(1018));
		OPTION_TYPES.put("TIMEOUTALL",         new Integer(1019));
		OPTION_TYPES.put("#",                  new Integer(8));
		OPTION_TYPES.put("AUTOMATIC_REREAD",   new Integer(1022));
		OPTION_TYPES.put("ACTIVATION_EXPIRY_DAYS",new Integer(1023));
		OPTION_TYPES.put("ACTIVATION_LOWWATER",new Integer(1024));
		
		
		
		OPTION_TYPE_STRINGS = new HashMap();
		Iterator iter = OPTION_TYPES.entrySet().iterator();
		while ( iter.hasNext() ) {
			Map.Entry entry = (Map.Entry)iter.next();
			OPTION_TYPE_STRINGS.put( entry.getValue(), entry.getKey() );
		}
	}
}
