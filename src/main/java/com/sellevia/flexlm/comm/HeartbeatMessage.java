/*
 * Holds four int counters, iUtime, iStime, iCutime and iCstime, that CommRev.encodeHeartbeat
 * serializes when send runs; each setter returns what it stored.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

public class HeartbeatMessage extends Message implements FlexlmConstants {
    private int iUtime;
    private int iStime;
    private int iCutime;
    private int iCstime;

    /**
     * Starts every counter at zero, so a heartbeat sent with no setter calls carries four zeros.
     */
    public HeartbeatMessage() {
        iCstime = 0;
        iCutime = 0;
        iStime = 0;
        iUtime = 0;
    }

    /**
     * sendIt checksums the encoded bytes, encrypts them with seed and writes them to out.
     */
    public void send(OutputStream out, int seed, CommRev commRev) throws IOException {
        super.sendIt(out, commRev.encodeHeartbeat(this), commRev, seed);
    }

    public int getUtime() {
        return(iUtime);
    }

    public int setUtime(int i) {
        iUtime = i;
        return(iUtime);
    }

    public int getStime() {
        return(iStime);
    }

    public int setStime(int i) {
        iStime = i;
        return(iStime);
    }

    public int getCutime() {
        return(iCutime);
    }

    public int setCutime(int i) {
        iCutime = i;
        return(iCutime);
    }

    public int getCstime() {
        return(iCstime);
    }

    public int setCstime(int i) {
        iCstime = i;
        return(iCstime);
    }
}
