/*
 * Carries nothing of its own; send has the CommRev revision encode it and writes the result via
 * sendIt.
 */
package com.sellevia.flexlm.comm;

import java.io.IOException;
import java.io.OutputStream;

public class TooSoonMessage extends SimpleMessage
{
	public void send( OutputStream outStream, int seed, CommRev Revision ) throws IOException
	{
		super.sendIt( outStream, Revision.encodeTooSoon( this ), Revision, seed );
	}
}
