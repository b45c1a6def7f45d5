/*
 * Has no data of its own; send lets the CommRev revision encode it and hands the result to sendIt.
 */
package com.sellevia.flexlm.comm;

import java.io.IOException;
import java.io.OutputStream;

public class NoSuchFeatureMessage extends SimpleMessage
{
	public void send( OutputStream outStream, int seed, CommRev Revision ) throws IOException
	{
		super.sendIt( outStream,  Revision.encodeNoSuchFeature( this ), Revision, seed);
	}
}
