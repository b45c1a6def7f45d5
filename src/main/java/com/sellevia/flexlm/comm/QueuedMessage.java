/*
 * Carries the name of a queued feature, which is null when the object is built with no argument.
 * send has the CommRev revision encode this object and passes the result to Message.sendIt.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

public class QueuedMessage extends Message implements FlexlmConstants
{
	private String szFeature;

	public QueuedMessage( String szFeatureName )
	{
		szFeature = szFeatureName;
	}

	public QueuedMessage()
	{
		szFeature = null;
	}


	public void send( OutputStream outStream, int seed, CommRev Revision  ) throws IOException
	{
		super.sendIt( outStream, Revision.encodeQueued( this ), Revision, seed );
	}

	/**
	 * getFeatureIdentifier
	 *
	 * @return String
	 */
	public String getFeatureIdentifier()
	{
		return szFeature;
	}

	/**
	 * setFeatureIdentifier
	 *
	 * @param szFeatureIdentifier String
	 * @return String
	 */
	public String setFeatureIdentifier( String szFeatureIdentifier )
	{
		szFeature = szFeatureIdentifier;
		// Returns the value just stored by reading it back through the getter.
		return getFeatureIdentifier();
	}
}
