/*
 * Builds an options element from a tokenized options line with exactly three positionals (keyword,
 * type, who), keeps the type once OptionsElement.typeOk accepts it, and prints the pair back as
 * type followed by who.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 An options file line of the form: keyword type who.
 */
public class TypeWhoLine
extends OptionsElement
{

	protected TypeWhoLine(TokenizedOptionsLine toknLn)
	throws FlexlmLicenseElementException {
		super(toknLn);
		
		// The keyword counts as positional 0, so a valid line yields exactly 3 entries.
		if ( positionalParameters.size() != 3 ) {
				super.throwSyntaxException(4082);
		}
		
		// positions:  0(keyword), 1(type), 2(whom)
		type = (String)positionalParameters.elementAt(1);
		
		if ( !OptionsElement.typeOk(type)) {
			super.throwSyntaxException(4083);
		}
		
		whom = (String)positionalParameters.elementAt(2);
		
		isDirty = false;
	}
	
	public String getType(){ return type; }
	
	public String getWhom(){ return whom; }
	
	public String toString(){
		// The keyword at position 0 is left out of this text.
		return getType() + " " + getWhom();
	}
	
	
	private String type;
	private String whom;
	
}
