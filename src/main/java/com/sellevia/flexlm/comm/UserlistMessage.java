/*
 * Carries a feature name and a code string for a user list request, both null when the object is
 * built with no arguments. send has the CommRev revision encode this object and passes the result
 * to Message.sendIt.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class UserlistMessage extends Message implements FlexlmConstants, FlexlmInternalConstants
{
	private String szFeature;
	private String szCode;

	public UserlistMessage()
	{
		szFeature = null;
		szCode = null;
	}

	/**
	 * Stores both strings as given without checks; a null argument is kept as null.
	 */
	public UserlistMessage( String szFeatureName, String szCipherCode )
	{
		szFeature = szFeatureName;
		szCode = szCipherCode;
	}

	public void send( OutputStream outStream, int seed, CommRev Revision  ) throws IOException
	{
		super.sendIt( outStream, Revision.encodeUserlist( this ), Revision, seed );
	}

	/**
	 * getFeature
	 *
	 * @return String
	 */
	public String getFeature()
	{
		return szFeature;
	}

	/**
	 * setFeature
	 *
	 * @param szFeatureName String
	 * @return String
	 */
	public String setFeature( String szFeatureName )
	{
		szFeature = szFeatureName;
		// Each setter returns the stored value by reading it back through its getter.
		return getFeature();
	}

	/**
	 * getCode
	 *
	 * @return String
	 */
	public String getCode()
	{
		return szCode;
	}

	/**
	 * setCode
	 *
	 * @param szCipherCode String
	 * @return String
	 */
	public String setCode( String szCipherCode )
	{
		szCode = szCipherCode;
		return getCode();
	}
}
