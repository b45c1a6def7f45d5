package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * A class corresponding to the LOG options line.
 */

public
class LogLine extends OptionsElement
{
	// the LOG path value (relative or absolute or empty string)
	private String             	logPath;
	// LOG+ (true)
	private boolean            	append;
	
	private final static String APPEND = "+";

	protected
	LogLine(TokenizedOptionsLine tol) throws FlexlmLicenseElementException
	{
		super(tol);
        int size = positionalParameters.size();

		// accept between 2 and 3 positional parameters, inc. "LOG"
		if (size < 2 || size > 3) {
			super.throwSyntaxException(4074);
		}

		if(size == 2) {
            // this is the LOG [+]path case (2 tokens)
			logPath = (String)positionalParameters.elementAt(1);
			if (logPath.startsWith(APPEND)) {
				logPath = logPath.substring(APPEND.length());
				append = true;
			} else {
				append = false;
			}
		} else if (size == 3) {
            // this is the LOG + path case (3 tokens)
			if (!APPEND.equals( (String)positionalParameters.elementAt(1) ))
			{
				super.throwSyntaxException(4074);
			}
			append = true;
			logPath = (String)positionalParameters.elementAt(2);
		}
		isDirty = false;
	} 

	/**
	 * The path to the log file, if any. This value is the empty string if
	 * only <code>+</code> is given as the LOG value.
	 */
	public String
	getLogPath()
	{
		return logPath;
	}

	/**
	 * <code>true</code> if this LOG line is of the form
	 * <code>LOG + path</code> or <code>LOG +path</code>.
	 * <code>false</code>, otherwise.
	 */
	public boolean
	isAppend()
	{
		return append;
	}

	/**
	 * Converts this to its String form.
	 */
	public String
	toString()
	{
		return ((isAppend()) ? "+" : "") + getLogPath();
	}

}
