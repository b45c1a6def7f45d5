/*
 * Has no fields; send has the CommRev revision encode it and passes the result on to sendIt.
 */
package com.sellevia.flexlm.comm;

import java.io.IOException;
import java.io.OutputStream;

public class NoUserMessage extends SimpleMessage
{
	public void send( OutputStream outStream,int seed,  CommRev Revision ) throws IOException
	{
            super.sendIt( outStream,  Revision.encodeNoUser( this ), Revision, seed);
	}
}
