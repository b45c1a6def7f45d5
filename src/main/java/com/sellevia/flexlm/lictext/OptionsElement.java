package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

import java.util.Vector;

/**
 * The abstract parent of every line of an options file.
 * It keeps the text of the line as read and its positional parameters
 * (the keyword at index 0 followed by its arguments), which the
 * subclasses parse.
 */
public abstract class OptionsElement
{
	/** The positional parameters of the line, the keyword at index 0 */
	protected Vector  positionalParameters;
	/** Set when the line must be written from toString() */
	protected boolean isDirty;
	/** The line type, see TokenizedOptionsLine */
	protected int     elementType;
	/** The line text with line continuations removed */
	protected String  lineText;
	
	private String    rawLineText;
	private String    filename;
	private int       lineNumber;
	
	/** 
	 * Constructs the element from a tokenized options line.  The element
	 * starts out dirty; a subclass clears the flag once it has parsed
	 * the line.
	 * @param tl the tokenized line
	 */
	protected OptionsElement(TokenizedOptionsLine tl)
	{
		elementType = tl.getType();
		lineText    = tl.getLineText();
		rawLineText = tl.getRawLineText();
		filename    = tl.getFilename();
		lineNumber  = tl.getLineNumber();
		
		// Comment and unknown lines are not tokenized
		if(tl.getTokens() != null)
		{
			tl.findPositionalsAndKeywordValues(null);
			positionalParameters = tl.getPositionalParameters();
		}
		else
		{
			positionalParameters = new Vector();
		}
		isDirty = true;
	}
	
	/** 
	 * Returns the line type of this element, 0 for a line kept as is.
	 */
	public int getElementType()
	{
		return elementType;
	}
	
	/** Returns the text as read, or null if the element was not read */
	protected String getRawLineText()
	{
		return rawLineText;
	}
	
	/** 
	 * Returns true if the element must be written from toString()
	 * rather than from the text it was read from.
	 */
	public boolean isDirty()
	{
		return isDirty;
	}
	
	/** 
	 * Returns true if the type is one of the legal options types, 
	 * in any letter case.
	 */
	public static boolean typeOk(String type)
	{
		for(int k = 0; k < TYPES.length; k++)
		{
			if(type.equalsIgnoreCase(TYPES[k])) return true;
		}
		return false;
	}
	
	/** 
	 * Throws a syntax error (bad options file syntax, -529) for this
	 * line, carrying its file name, line number and text.
	 * @param minor the minor error code
	 */
	protected void throwSyntaxException(int minor) 
		throws FlexlmLicenseElementException
	{
		throw new FlexlmLicenseElementException(-529, minor,
			filename, lineNumber, lineText, null);
	}
	
	/** Returns the line as written to an options file */
	public abstract String toString();
	
	private static final String[] TYPES =
	{"USER", "HOST", "DISPLAY", "GROUP", "HOST_GROUP", "INTERNET", "PROJECT"};
}
