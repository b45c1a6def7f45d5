/*
 * Parses an options line of exactly four positional tokens into feature, type and whom, and writes
 * them back separated by spaces; each subclass puts its own keyword in front of that text.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class FeatureTypeWhoLine extends OptionsElement {
	
    private String feature;
    private String type;
    private String whom;
    
    protected FeatureTypeWhoLine(TokenizedOptionsLine line)
        throws FlexlmLicenseElementException
    {
        super(line);
        
        // The count includes the token at index 0, which is never read, so a line must carry
        // exactly three arguments after it.
        if (positionalParameters.size() != 4) {
            super.throwSyntaxException(4070);
        }
        
        feature = (String)positionalParameters.elementAt(1);
        type = (String)positionalParameters.elementAt(2);
        // The type is checked before whom is read, so a bad type fails even when the rest of the
        // line is well formed.
        if (!OptionsElement.typeOk(type)) {
            super.throwSyntaxException(4071);
        }
        whom = (String)positionalParameters.elementAt(3);
        
        // Cleared after parsing so that a freshly read line starts out unmodified.
        isDirty = false;
    }

    
    /**
     * returns the feature (package) name
     * 
     */
	public String getFeature() {
		return feature;
	}
	
    
    /**
     * returns the type
     * 
     */
	public String getType() {
		return type;
	}
	
    
    /**
     * returns the name the line applies to
     * 
     */	
	public String getWhom() {
		return whom;
	}
    
    
    public String toString() {
        return getFeature() + " " + getType() + " " + getWhom();
    }
}
