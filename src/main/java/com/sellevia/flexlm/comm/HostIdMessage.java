/*
 * Pairs a host id type number with a host id string for CommRev.encodeHostId to serialize in send;
 * each setter returns what it stored.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class HostIdMessage extends Message  implements FlexlmConstants, FlexlmInternalConstants {
    private int iHostIdType;
    private String szHostId;

    /**
     * Without arguments the type is zero and the id null, so a send before any setter encodes
     * those values.
     */
    public HostIdMessage() {
        iHostIdType = 0;
        szHostId = null;
    }

    public HostIdMessage(int hi, String h) {
        iHostIdType = hi;
        szHostId = h;
    }

    public void send(OutputStream out, int seed, CommRev commRev) throws IOException {
        super.sendIt(out, commRev.encodeHostId(this), commRev, seed);
    }

    public int getHostIdType() {
        return(iHostIdType);
    }

    public int setHostIdType(int h) {
        iHostIdType = h;
        return(getHostIdType());
    }

    public String getHostId() {
        return(szHostId);
    }

    public String setHostId(String h) {
        szHostId = h;
        return(getHostId());
    }
}
