package com.sellevia.flexlm.misc;

import com.sellevia.flexlm.Feature;
import com.sellevia.flexlm.FlexlmException;

/**
 * Description: Thrown by a license server checkout when the request was
 * queued; it carries the feature the server reported.
 */
public class FlexlmQueuedException extends FlexlmException {
	private static final long serialVersionUID = 1L;
	private Feature feature;
	
	public FlexlmQueuedException(int majorErrorCode, int minorErrorCode, Feature feature) {
		super(majorErrorCode, minorErrorCode);
		this.feature = feature;
	}
	
	public Feature getFeature() { return feature; }
}
