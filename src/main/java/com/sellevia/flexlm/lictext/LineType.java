package com.sellevia.flexlm.lictext;

/**
 A producer of line types for a tokenized line.  Each kind of file
 (license file, options file) has its own set of line types.
 */
public interface LineType
{
	/** 
	 * Returns the type of the indicated text line (0 for an unknown or
	 * blank line, 8 for a comment).
	 */
	public int getLineType(String line);
	
	/**
	 * Returns the type String of the line
	 */
	public String typeString();
}
