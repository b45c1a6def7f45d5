/*
 * Holds no data; send asks the CommRev revision to encode it and writes the result through sendIt.
 */
package com.sellevia.flexlm.comm;

import java.io.IOException;
import java.io.OutputStream;

public class NotAdminMessage extends SimpleMessage
{
	public void send( OutputStream outStream,int seed,  CommRev Revision ) throws IOException
	{
            super.sendIt( outStream,  Revision.encodeNotAdmin( this ), Revision, seed);
	}
}
