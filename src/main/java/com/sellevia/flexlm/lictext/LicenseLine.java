package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An internal data structure that keeps track of tokenized lines from a license
 * file. It aggregates lines across backslash continuations, etc.
 */
public class
LicenseLine
implements FlexlmConstants, FlexlmInternalConstants
{
	// the whole line, aggregated across continuation lines
	private String			  line			       = "";

	private int			      lineNumber;
	private Vector			  tokens;
	private int			      type;
	// Needed for error messages.
	private String			filename;

	// the normalized positional parameters
	private Vector			positionalParameters;
	private Hashtable		keywordParameters;	

	protected
	LicenseLine(LineNumberReader lineReader, String filename)
	throws IOException
	{
		this.lineNumber = lineReader.getLineNumber();
		this.filename = filename;
		StringBuffer cumLine = new StringBuffer();
		boolean foundDefinitiveLine = false;

		LOOP:
		while (true) {

			if (foundDefinitiveLine)
				lineReader.mark(10000); // look at next line but 
			// chances are we'll need to back up

			String newLine = lineReader.readLine();

			// check for eof
			if (newLine == null) {
				line = null;
				break;
			}

			int lineType = getLineType(newLine);

			String strippedNewLine = newLine.trim();

			// a line without a known keyword continues the previous one
			boolean isContinuation = lineType == UNKNOWN_T;

			if (foundDefinitiveLine && !isContinuation) {
				// the next keyword or comment line starts; back up and stop
				lineReader.reset();
				break LOOP;
			}

			if (!foundDefinitiveLine && isContinuation) {
				// the first line has no keyword; store it as it is
				this.type = lineType;
				cumLine.append(newLine);
				break LOOP;
			}

			if (lineType == COMMENT_T) {
				// this is a comment
				this.type = lineType;
				cumLine.append(newLine);
				break LOOP;
			}
           
			if (!foundDefinitiveLine && !isContinuation) {
				// we just found our first interesting line
				this.type = lineType;
				foundDefinitiveLine = true;
			}

			// strip a trailing '\' off the line
			if (strippedNewLine.endsWith("\\")) {
				strippedNewLine = strippedNewLine.substring(0, strippedNewLine.length() - 1);
				strippedNewLine = strippedNewLine.trim();
			}
			cumLine.append(" " + strippedNewLine);	    
		} // end while true

		if (cumLine.length() > 0) {
			line = (new String(cumLine)).trim();
			if (type != COMMENT_T &&
					type != UNKNOWN_T) {
				tokens = tokenizeLine(line);
			}
		}
	}
	
	protected String getLine() {
		return line;
	}
	
	protected int getLineNumber() {
		return lineNumber;
	}
	
	protected Vector getTokens() {
		return tokens;
	}
	
	protected int getType() {
		return type;
	}
	
	protected String getFilename() {
		return filename;
	}
	
	protected boolean hasContent() {
		return line != null;
	}
	
	// classify a line by its leading keyword
	private static int getLineType(String newLine) {
		String strippedLine;

		int type;
		strippedLine = newLine.trim();
		if (strippedLine.length() > 0) {
			if (strippedLine.startsWith("SERVER ")) {
				type = SERVER_T;
			} else if (strippedLine.startsWith("VENDOR ") || strippedLine.startsWith("DAEMON ")) {
				type = VENDOR_T;
			} else if (strippedLine.startsWith("PACKAGE ")) {
				type = PACKAGE_T;
			} else if (strippedLine.startsWith("FEATURE ") || strippedLine.startsWith("INCREMENT ")) {
				type = FEATURE_T;
			} else if (strippedLine.startsWith("UPGRADE ")) {
				type = UPGRADE_T;
			} else if (strippedLine.equals("USE_SERVER") ||
					strippedLine.startsWith("USE_SERVER ")) {
				type = USE_SERVER_T;
			} else if(strippedLine.startsWith("#")) {
				type = COMMENT_T;
			} else {
				type = UNKNOWN_T;
			}	    
		} else {
			type = UNKNOWN_T;
		}
		return type;
	}

	private static Vector tokenizeLine(String line) {
		Vector tokens = new Vector();
		
		String delimiters = " \"\t\r\n\f";
		String promiscuousDelimiters = "\"\\";

		StringTokenizer tok =
			new StringTokenizer(line, delimiters, true);

		// keeps track of which token is an '=';
		int whereEquals = -2;

		int tokenNum = -1;
		while (tok.hasMoreTokens()) {
			tokenNum++;
			String tokenStr = tok.nextToken(delimiters);
			if (!isDelimiter(tokenStr, delimiters)) {

				// check for embedded '='

				int equalsIndex = tokenStr.indexOf('=');
				if (equalsIndex > 0) {
					tokens.add(tokenStr.substring(0, equalsIndex));
					tokens.add("=");
					tokens.add(tokenStr.substring(equalsIndex + 1));
					whereEquals = tokenNum;
				} else {
					tokens.add(tokenStr);
				}

			} else { // it's a delim

				if (!tokenStr.equals("\"")) {
					// throw all other delimiters away
					// they're just good for delimiting
					continue;
				} else {
					// tokenStr is a quote; collect the following string up to
					// the next unescaped quote.

					// if this quoted string follows an embedded '=', then
					// nuke the empty string token that previously had
					// been added after the embedded '='

					if (tokenNum == whereEquals + 1 &&
							((String) tokens.elementAt(tokens.size() - 1)).equals("")) {
						tokens.removeElementAt(tokens.size() - 1);
					}

					StringBuffer quotedString = new StringBuffer();
					boolean foundQuote = false;

					while (tok.hasMoreTokens()) {
						String moreStr = tok.nextToken(promiscuousDelimiters);

						if (!isDelimiter(moreStr, promiscuousDelimiters)) {
							// just add to the "in quotes" buffer
							quotedString.append(moreStr);
						} else { // it's a delimiter
							if (moreStr.equals("\\")) {
								String nextString = tok.nextToken(promiscuousDelimiters);
								if (nextString.equals("\"")) {
									quotedString.append(nextString);
								} else {
									quotedString.append(moreStr);
									quotedString.append(nextString);
								}

								// either way, let's loop
								continue;
							} else { // it's a "
								tokens.add(new String(quotedString));
								foundQuote = true;
								break;
							}
						}	
					} // end while hasMoreTokens()

					if (!foundQuote) {
						// make the quoted string a token
						tokens.add(new String(quotedString));
					}	    
				} // end else it's a tokenStr
			}
		} // end while hasMoreTokens()

		return tokens;
	}

	private static boolean isDelimiter(String token, String delimiters) {
		return delimiters.indexOf(token) != -1;
	}
	
	protected void findPositionalsAndKeywordValues(String[] keywords) {
		// find the positionals and keywords

		int keywordpos = nextKeywordPosition(keywords, 0);
		if (keywordpos == -1) {
			// no keywords found
			setPositionalParameters(0, tokens.size());
		} else {
			setPositionalParameters(0, keywordpos);
			keywordParameters = new Hashtable();
			while (true) {    
				// which is it: a boolean keyword or a key/value pair
				String nextToken = tokenAfter(keywordpos);
				if (nextToken == null) {
					//	just eat the keyword
					keywordParameters.put(
							(String) tokens.elementAt(keywordpos), "");
					break;
				} else if (nextToken.equals("=")) {
					String keywordValue = tokenAfter(keywordpos + 1);
					if (keywordValue == null) {
						throw new RuntimeException("bad tokens:\n" + this.toString());
					}
					keywordParameters.put(
							(String) tokens.elementAt(keywordpos), 
							LicenseElement.normalizeWhitespace(keywordValue, true));
				} else {
					keywordParameters.put(
							(String) tokens.elementAt(keywordpos), "");
				}

				keywordpos = nextKeywordPosition(keywords, keywordpos + 1);
				if (keywordpos == -1) {
					// no more keywords
					break;
				}
			} // end while true

		} // end if keyword found
	}

	// return null if there are no more tokens
	private String tokenAfter(int pos) {
		if (pos + 1 >= tokens.size()) {
			return null;
		} else {
			return (String) tokens.elementAt(pos + 1);
		}
	}

	// returns -1 if there are no more keywords
	private int nextKeywordPosition(String[] keywords, int startingPos) {
		if (keywords == null || startingPos >= tokens.size() - 1) {
			return -1;
		} else {
			for (int tokenIndex = startingPos;
			tokenIndex < tokens.size();
			tokenIndex++) {

				for (int keywordIndex = 0;
				keywordIndex < keywords.length;
				keywordIndex++) {

					if (((String) tokens.elementAt(tokenIndex)).
							equals(keywords[keywordIndex])) {
						return tokenIndex;
					}
				}
			} // end for tokenIndex
		}

		return -1;
	}

	private void setPositionalParameters(int startPos, int pastEnd) {
		positionalParameters = new Vector();
		int index = startPos;
		while (index < pastEnd) {

			String newPositional;
         
			String firstToken = (String) tokens.elementAt(index++);

			// aggregate some '=' calls

			if (tokens.size() <= index) {
				newPositional = firstToken; // regular case; no more tokens
			}	else if (! ((String) tokens.elementAt(index)).equals("=")) {
				newPositional = firstToken; // regular case
			} else if (tokens.size() <= index + 1) {
				// the "=" occurred last; keep only the first token
				newPositional = firstToken;
			} else {
				// we have the case foo = something; normalize to foo=something
	 
				String secondToken = (String) tokens.elementAt(index + 1);
				newPositional = firstToken + "=" + secondToken;
				index += 2; // skip the "=" and the value
			}
         
			String normalized = LicenseElement.normalizeWhitespace(newPositional, true);
			positionalParameters.add(normalized);
		}
	}

	protected Vector getPositionalParameters() {
		return positionalParameters;
	}
	
	protected Hashtable getKeywordParameters() {
		return keywordParameters;
	}
	
	public String toString() { 
		return "LicenseLine{"+
		"\nline="+getLine()+
		"\ntokens="+tokenString() +
		"\nlineNumber="+getLineNumber()+
		"\nfilename="+(filename==null?"null":filename)+
		"\ntype="+typeString() + 
		"\npositionalParameters="+positionalParametersString()+
		"\nkeywordParameters="+keywordParametersString()+
		"\n}";
	}   
	
	private String keywordParametersString() {
		if(keywordParameters==null) return "none";
		return keywordParameters.toString();
	}
	
	private String dumpStringVector(Vector v) {
		if(v==null || v.size() == 0) return "none";
		StringBuffer sb= new StringBuffer();
		for(int i=0; i<v.size(); ++i) {
			sb.append("  " + (String)v.elementAt(i) + "\n");
		}
		return new String(sb);
	}
	
	private String positionalParametersString() {
		if(positionalParameters==null) return "none";
		return dumpStringVector(positionalParameters);
	}
	
	private String tokenString() {
		return dumpStringVector(tokens);
	}
	
	private String typeString() {
		if(type==SERVER_T) return "SERVER";
		if(type==VENDOR_T) return "VENDOR";
		if(type==PACKAGE_T) return "PACKAGE";
		if(type==FEATURE_T) return "FEATURE";
		if(type==UPGRADE_T) return "UPGRADE";
		if(type==USE_SERVER_T) return "USE_SERVER";
		if(type==COMMENT_T) return "COMMENT";
        if(type==UNKNOWN_T) return "UNKNOWN";
		return "undefined type: "+type;
	}
}
