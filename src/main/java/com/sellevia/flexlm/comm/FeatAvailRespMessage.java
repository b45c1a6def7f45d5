package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

public class FeatAvailRespMessage extends Message implements FlexlmConstants,
		FlexlmInternalConstants {

	/**
	 * Construct a feature available response message object.
	 * 
	 * @param szFeature
	 *            Feature name.
	 * @param szCoData
	 *            Vendor's checkout data
	 * @param pkgMsg
	 *            Package message
	 */
    public FeatAvailRespMessage(String szFeature, String szCoData, String pkgMsg) {
		feature = szFeature;
		coData = szCoData;
		this.pkgMsg = pkgMsg;
	}
	
	/**
	 * Get the feature name.
	 * 
	 * @return Feature name
	 */
	public String getFeature() {
		return feature;
	}

	/**
	 * @return the coData
	 */
	public String getCoData() {
		return coData;
	}

	/**
	 * @return the pkgMsg
	 */
	public String getPkgMsg() {
		return pkgMsg;
	}
	
	/*
	 * Vendor specific data.
	 */
	private String coData;
	/*
	 * Package message
	 */
	private String pkgMsg;
	
	/**
	 * Feature name
	 */
	private String feature;
	
}
