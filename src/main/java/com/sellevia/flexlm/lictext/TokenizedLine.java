package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 A tokenized line from the license file.
 */
public class TokenizedLine 
	implements FlexlmConstants, FlexlmInternalConstants
{
	/** The original text line with (possible) line continuation backslashes removed */
	private String lineText = "";
	
	private String rawLineText = null;
	
	/** An instance of the line type producer - used to get the line type */
	private LineType lineTypeInstance; 
	
	/** The line number from the license for this object */
	private int lineNumber;
	
	/** The line type */
	protected int type;
	
	/** The reader the lines are read from */
	private LineNumberReader reader;
	
	/** Vector of Strings: the positional parameters, with key = value
	 tokens joined into one "key=value" string */
	private Vector positionalParameters;
	
	/** A hash of string->string, this is the keyword parameters, with
	 string values (no quotes) or "" if keyword had no value */
	private Hashtable keywordParameters;
	
	private Hashtable noXerKeywordParameters;
	
	/** Set when the token at or beyond the positional bound is not a
	 * 12 or 20 digit hex key; the keyword found there is then stored
	 * in noXerKeywordParameters instead of keywordParameters.
	 */
	private int noXerKeyword;
	
	/** The filename this line came from */
	private String filename;
	
	/** String representation of the system line separator */
	private static final String lineSeparator = 
		System.getProperty("line.separator");

	
	protected TokenizedLine(LineNumberReader r, String filename){
		this.lineNumber = r.getLineNumber();
		this.filename = filename;
		this.reader = r;
		noXerKeyword = 0;
	}
	
	/** 
	 * Reads the next (possibly continued) line from the reader.
	 * If EOF is reached then lineText is left null.
	 * 
	 * For each line, the supplied LineType.getLineType(String) determines the
	 * type of the line.  An unknown line (type 0) or a comment line (type 8)
	 * is kept as a single line.  Otherwise the following lines with no keyword
	 * (type 0) are joined as continuations (with trailing backslashes removed)
	 * until a blank, keyword or comment line is met, and the joined text is
	 * tokenized.  The raw text is kept as well.
	 */
	protected void doNextLine(LineType lineTypeInstance)
		throws IOException
	{
		// Save type for later
		this.lineTypeInstance = lineTypeInstance;

		boolean continuing = false; // Already saw first line of a series of continuations
		StringBuffer lines = new StringBuffer();  // Set of concatenated lines
		StringBuffer rawLines = new StringBuffer();  // Set of raw concatenated lines
		
		// Process successive lines, only go to the bottom loop if already
		// read the first line of a series of continuations
		while (true) {
			if (continuing) reader.mark(10000);  // Remember pos to undo read
			String line = reader.readLine();  // Read the line (held locally)
			String rawLine = new String(line + lineSeparator);
			if (line == null) {  // EOF
				lineText = null;
				rawLineText = null;
				break;
			}
			
			// Determine line type (0 is unknown)
			int lineType = lineTypeInstance.getLineType( line );
			boolean unknownType = false;
			if ( lineType == UNKNOWN_T ) {
				unknownType = true;
			}
			
			// If in a series of continued lines and this line
			// is clearly not part (it has a keyword or is a comment) then this
			// line does not concatenate with previous lines, therefore we have 
			// successfully pre-processed a complete line
			if (continuing && !unknownType) {
				reader.reset();  // Undo read
				break;
			}
			
			// A blank line ends a series of continued lines
			if (continuing && line.trim().length() == 0) {
				reader.reset();  // Undo read
				break;  
			}
			
			// If we're not in a set of continuation lines and
			// the line type was unknown, then just keep the line
			if ( !continuing && unknownType ) {
				type = lineType;
				lines.append(line);
				rawLines.append(rawLine);
				break;  
			}
			
			// A comment line (type 8) is kept as a single line
			if ( lineType == COMMENT_T ) {
				type = lineType;
				lines.append(line);
				rawLines.append(rawLine);
				break;  
			}
			
			
			
			// If not in middle of concatenating a set of
			// lines, save the first line type read (MUST do
			// before "continuing" is modified below)
			if ( !continuing && !unknownType ) {
				type = lineType;
			}
			continuing = true;  // No more newlines until we hit a non-continued line
			

			// If the line ends with a continuation backslash, remove it
			String checkLine = line.trim();
			if (checkLine.endsWith("\\")) {
				checkLine = checkLine.substring(0,checkLine.length()-1).trim();
			}
			
			// Add the line to concatenated string - note we add a space
			// to avoid word concatenation.  This does mean that a 
			// continuation in the *middle* of a string would 
			// have a spurious space added.
			lines.append(" " + checkLine);
			rawLines.append(rawLine);
		}
		
		// Save the lineText
		if (lines.length() > 0) {
			lineText = new String(lines).trim();
			// Get tokens, except for comment (8) and unknown (0) lines
			if (!(type == COMMENT_T || type == UNKNOWN_T)) {
				tokens = tokenizeLine(lineText);
			}
		}
		
		if (rawLines.length() > 0) {
			rawLineText = new String(rawLines);
		}
	}
	
	/** Returns line concatenated text with backslash linefeeds removed */
	protected String getLineText() { return lineText; }
	
	protected String getRawLineText() { return rawLineText; }
	
	/** Returns the line number of the first line of the series */
	protected int getLineNumber(){ return lineNumber; }
	
	/** Returns the tokens */
	protected Vector getTokens() { return tokens; }
	
	/** Returns the line type */
	protected int getType() { return type; }
	
	/** Returns the file this line came from */
	protected String getFilename(){ return filename; }
	
	/** Returns true if a line was read (not EOF) */
	protected boolean hasContent() {
		if ( lineText != null ) return true;
		return false;
	}
	
	/** Returns the text lines of the positional parameters for this tokenized line */
	protected Vector getPositionalParameters() {
		return positionalParameters;
	}
	
	/** Returns the hash of keyword - keyword value parameters */
	protected Hashtable getKeywordParameters() {
		return keywordParameters;
	}
	
	/** Returns the hash of keyword - keyword value parameters found after a non-key token */
	protected Hashtable getnoXerKeywordParameters() {
		return noXerKeywordParameters;
	}
	

	protected void findPositionalsAndKeywordValues( String[] keywordsToSearch ) {
		// Find the position of the first keyword (or -1 for every
		// token being a positional)
		int i = nextKeywordPosition( keywordsToSearch, 0 );
		if ( i != -1 ) {
			setPositionalParameters( 0, i );  // Set the global positionals from beginning of line up to keyword
		}
		else {
			setPositionalParameters(0, ( tokens != null ? tokens.size() : 0 ));
			return;
		}
		
		// At this point there is some keyword text until end of line
		keywordParameters = new Hashtable();  // Hash of keyword=value parameters
		noXerKeywordParameters = new Hashtable();
		while ( true ) {
			Hashtable useHash;
			// Choose the hash according to the last keyword search
			if(noXerKeyword != 0) {
				useHash = noXerKeywordParameters;
				noXerKeyword = 0;
			}
			else {
				useHash = keywordParameters;
			}
		
			// If keyword is last token, then put "" as the keyword value
			String nextToken = tokenAfter(i);
			if ( nextToken == null ) {
				// Store the keyword and its empty value in the hash
				useHash.put( tokens.elementAt(i), "" );
				break;
			}
			
			// If keyword is not followed by "=" then save keyword with empty value
			else if ( !nextToken.equals( "=" ) ) {
				useHash.put( tokens.elementAt(i), "" );
			}
			
			// If keyword had "=" but no token after, throw runtime exception
			else if ( tokenAfter( i + 1 ) == null) {
				throw new RuntimeException( "bad tokens:\n" +  this.toString() );
			}
			
			// Else "=" follows the keyword
			else {
				String value = tokenAfter( i + 1 );
				// Store the keyword and value in the hash
				useHash.put( tokens.elementAt(i), LicenseElement.normalizeWhitespace(value, true) );
				i += 2;  // Point at the value
			}
			
			// Find next keyword, break if at end of line
			i = nextKeywordPosition( keywordsToSearch, i + 1 );
			if ( i == -1 ) break;
		}
	
		
	}
	
	//--------------------------------------------------------------------------------
	
	/**
	 * Tokenizes the passed-in text line.
	 * 
	 * Splits on whitespace, splits key=value words into key, "=" and value,
	 * keeps a {...} value as one token and returns quoted strings without
	 * their quotes (\" inside a string becomes ").
	 */
	private static Vector tokenizeLine(String line) {
		Vector words = new Vector();
		
		String COMMON_DELIMETERS = " \"\t\r\n\f";
		String STRING_DELIMETERS = "\"\\";
		
		StringTokenizer tok;
		boolean isString;  // The current token is not a delimiter
		
		// Index of the last token that contained an "="
		int lastEqualsPosition = -2;
		
		// Index of the current token, delimiters included
		int strIndex = -1;
		
		tok=new StringTokenizer(line, COMMON_DELIMETERS, true);
		while(tok.hasMoreTokens()) {
			strIndex++;
			
			// Delimiters are returned as tokens too
			String word = tok.nextToken(COMMON_DELIMETERS);
			
			isString = !isDelimiter(word, COMMON_DELIMETERS);
			
			if (isString) {
				int idx;
				if ((idx = word.indexOf('=')) > 0) {  
					// if there is a "=", split it into key, "=" and value
	
					String key = word.substring(0,idx);
					words.add(key);
					words.add("=");
					String value = null;
					// search for hostid in {}
					if(word.indexOf('{') == idx+1) {
						boolean endOfHID = false;
						StringBuffer tmpBuf = new StringBuffer("{");
						while (tok.hasMoreTokens() && !endOfHID) {
							String tmp = tok.nextToken(COMMON_DELIMETERS);
							tmpBuf.append(tmp);
							if(tmp.indexOf('}') > -1) {
								endOfHID = true;
							}
						}
						value = new String(tmpBuf);
						words.add(value);
					} else {  // found word in key=word
						value = word.substring(idx+1);
						words.add(value);
					}
					
					lastEqualsPosition = strIndex;
				} else {      // else a plain word
					words.add(word);
				}
			} else {  // Else a delimiter; only a double quote is used, the others are dropped
				
				// If this is a new quoted string
				if (word.equals("\"")) { 	
					
					// For key="..." the quote directly follows "key=",
					// which left an empty value token; remove it since
					// the quoted string is the value
					if (strIndex == lastEqualsPosition + 1
						&& (((String)words.elementAt(words.size()-1))).equals("")) {
						words.removeElementAt(words.size()-1);
					} 
					
					StringBuffer finalString = new StringBuffer();
					
					// Collect up to the closing double quote.
					// Remove backslash when followed by a double quote.
					boolean trailingDQFound = false;
					while(tok.hasMoreTokens()) {
						word = tok.nextToken(STRING_DELIMETERS);
						
						// If not a delimeter that is important
						if (!isDelimiter(word, STRING_DELIMETERS)) {
							finalString.append(word);
						} else {
							if (word.equals("\\")) { 
								String escaped = tok.nextToken(STRING_DELIMETERS);
								if (escaped.equals("\"")) {  // Embedded quote, drop the backslash
									finalString.append(escaped);
								} else {
									// Not a double quote, keep the backslash
									finalString.append(word);
									finalString.append(escaped);
								}
							} else {
								// Closing double quote: save the quoted string
								words.add(new String(finalString));
								trailingDQFound = true;
								break;  // Done with this string
							}
						}
					} 
					// If no trailing double quote then add to list (probably EOF)
					if ( !trailingDQFound ) words.add(new String(finalString));
					
				}
			}
		} // end while more toks
		
		return words;
	}
	
	
	// Returns true if the string is in the delimiters string
	private static boolean isDelimiter(String s, String delimiters) {
		if (delimiters.indexOf(s) != -1) return true;
		return false;
	}
	
	private String tokenAfter(int i) {
		if ( (i+1) >= tokens.size() ) return null;  // No token beyond end of tokens
		return (String)tokens.elementAt(i+1);       // Return the next
	}
	
	private int nextKeywordPosition( String[] keywordsToSearch, int startIndex ) {
		int positionalBound = 10000;
		if ( tokens.size() > 0 ) {
			if ( ((String)tokens.elementAt(0)).equals("FEATURE") ||
				 ((String)tokens.elementAt(0)).equals("INCREMENT") ) {
				positionalBound = 6;
			} else if ( ((String)tokens.elementAt(0)).equals("UPGRADE") ) {
				positionalBound = 7;
			} else if ( ((String)tokens.elementAt(0)).equals("PACKAGE") ) {
				positionalBound = 4;
			}
		}
			
		// Search to end of line if necessary
		if ( keywordsToSearch != null ) {
			if ( startIndex < tokens.size() ) {
				// Compare each token with the keywords
				for ( int i = startIndex; i < tokens.size(); i++ ) {
					for ( int j = 0; j < keywordsToSearch.length; j++ ) {
						if ( ((String)tokens.elementAt(i)).equalsIgnoreCase(keywordsToSearch[j]) &&
							 i != 1 ) {

							return i;
						}
					}
					
					// Past the positional bound, stop at the first token
					if ( i >= positionalBound ) {
						String token_i = (String)tokens.elementAt(i);
						// Check to see if token is hex value with appropriate size
						if ((token_i.length() == 12) || (token_i.length() == 20)) { 
							if (token_i.matches("^[0-9a-fA-F]+$")) {
								noXerKeyword = 0;
								return (i+1 < tokens.size()) ? i+1 : -1; // a key that ends the line: no keyword
							}
						}
						noXerKeyword = 1;
						return i;
					}
				}
			}
		} 
		
		return -1;  // No keyword was found, all tokens positional
	}
	
	/**
	 * Sets the positional parameters.
	 */
	private void setPositionalParameters(int beginIdx, int endIdx) {
		positionalParameters = new Vector();
		int i = beginIdx;
		while ( i < endIdx ) {
			String useToken = (String)tokens.elementAt(i);
			int increment = 1;
			// "positionalWithEquals" means 3 tokens like:  33 = epub 
			if ( tokens.size() > (i+1) ) { // If current token has another token after it
				// Looking for:  33 = epub (number, equals, word/number/other delimiters) 
				if ( ((String)tokens.elementAt(i+1)).equals( "=" ) &&
					 tokens.size() > (i+2) ) {
					// Found:  33 = epub 
					useToken = (String)tokens.elementAt(i) + 
						"=" + (String)tokens.elementAt(i+2);
					increment = 3;
				}
			} 
			// Normalize whitespace
			useToken = LicenseElement.normalizeWhitespace( useToken, true );
			positionalParameters.add( useToken );
			i += increment;
		}
	}

	public String toString() {
		return
 		"LicenseLine{\n" +
		"line=" + getLineText() + "\n" +
		"tokens=" + tokenString() + "\n" +
		"lineNumber=" + getLineNumber() + "\n" +
		"filename=" + (filename == null ? "null" : filename) + "\n" +
		"type=" + lineTypeInstance.typeString() + "\n" +
		"positionalParameters=" + positionalParametersString() + "\n" +
		"keywordParameters=" + keywordParametersString() + "\n" +
		"noXerKeywordParameters=" + noXerKeywordParametersString() +
		"\n}";
	}
	
	private String keywordParametersString() {
		if ( keywordParameters == null ) return "none";
		return keywordParameters.toString();
	}
	
	private String noXerKeywordParametersString() {
		if ( noXerKeywordParameters == null ) return "none";
		return noXerKeywordParameters.toString();
	}
	
	private String dumpStringVector( Vector v ) {
		if ( v == null || v.size() == 0 ) return "none";
		StringBuffer s = new StringBuffer();
		for ( int i = 0; i < v.size(); i++ ) {
			s.append( "  " + (String)v.elementAt(i) + "\n" );
		}
		return new String(s);
	}
	
	private String positionalParametersString() {
		if ( positionalParameters == null ) return "none";
		return dumpStringVector( positionalParameters );
	}
	
	private String tokenString() {
		return dumpStringVector( tokens );
	}
	
	private Vector tokens;  // All tokens of the line, with "=" as a token of its own
}
