/*
 * Has no fields of its own: send passes the object to CommRev.encodeHeartbeatResponse and writes
 * the result through sendIt.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

public class HeartbeatResponseMessage extends Message implements FlexlmConstants {
    public HeartbeatResponseMessage() { }

    public void send(OutputStream out, int seed, CommRev commRev) throws IOException {
        super.sendIt(out, commRev.encodeHeartbeatResponse(this), commRev, seed);
    }
}
