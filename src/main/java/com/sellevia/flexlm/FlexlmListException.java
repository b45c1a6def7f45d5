package com.sellevia.flexlm;

import java.util.Locale;
import java.util.Vector;

/**
 * Description: Contains a list of exceptions.
 */
public class FlexlmListException extends FlexlmException {
	private static final long serialVersionUID = -8544549749538726280L;
	private FlexlmException[] exceptionList;
	
	public FlexlmListException(int majorErrorCode, int minorErrorCode,
							   FlexlmException[] exceptionList) {
		super(majorErrorCode, minorErrorCode);
		this.exceptionList = exceptionList;
	}
	
	public FlexlmListException(Vector list) {
		exceptionList = new FlexlmException[list.size()];
		for(int i = 0; i < exceptionList.length; i++) {
			exceptionList[i] = (FlexlmException)list.elementAt( i );
		}
	}
	
	public FlexlmException[] getExceptionList() {
		return exceptionList;
	}
	
	public String getMessage(Locale locale) {
		StringBuffer buf = new StringBuffer();
		
		buf.append( super.getMessage( locale ) );
		
		for(int i = 0; i < exceptionList.length; i++) {
			if(i > 0) {
				buf.append( "; " );
			} else {
				buf.append( "; " );
			}
			buf.append( exceptionList[i].getMessage( locale ) );
		}
		return buf.toString();
	}
	
	public String getMessage() {
		return getMessage( Locale.getDefault() );
	}
	
}
