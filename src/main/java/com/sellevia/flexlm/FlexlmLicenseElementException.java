package com.sellevia.flexlm;

/**
 * Description: A FlexlmException about one line of a license or options text:
 * it names the file, the line number, the line's text and, for a feature line,
 * the feature.
 */
public class FlexlmLicenseElementException extends FlexlmException {
	private static final long serialVersionUID = 1L;
	private String filename;
	private int lineNumber;
	private String lineText;
	private String featureName;
	
	public FlexlmLicenseElementException(int majorErrorCode, int minorErrorCode, String filename,
			int lineNumber, String lineText, String featureName) {
		super(majorErrorCode, minorErrorCode,
			(filename == null ? "" : filename) + ":" + lineNumber + (featureName == null ? "" : " " + featureName));
		this.filename = filename;
		this.lineNumber = lineNumber;
		this.lineText = lineText;
		this.featureName = featureName;
	}
	
	public String getFilename() { return filename; }
	
	public int getLineNumber() { return lineNumber; }
	
	public String getLineText() { return lineText; }
	
	public String getFeatureName() { return featureName; }
}
