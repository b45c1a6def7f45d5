/*
 * Holds a user count, a license count and a long time value for CommRev.encodeNUsers to serialize
 * in send. Message.receive passes M_NUSERS frames to commRev.decodeNUsers.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class NUsersMessage extends Message implements FlexlmConstants, FlexlmInternalConstants {
    private int iNumUsers;
    private int iNumLic;
    private long lTime;

    /**
     * The no-argument form zeroes all three values.
     */
    public NUsersMessage() {
        iNumLic = 0;
        iNumUsers = 0;
        lTime = 0;
    }

    /**
     * Arguments run users, licenses, time, so new NUsersMessage(3, 10, t) gives getNUsers 3 and
     * getNLicenses 10.
     */
    public NUsersMessage(int n, int l, long t) {
        iNumUsers = n;
        iNumLic = l;
        lTime = t;
    }

    public void send(OutputStream out, int seed, CommRev commRev) throws IOException {
        super.sendIt(out, commRev.encodeNUsers(this), commRev, seed);
    }

    public int getNUsers() {
        return(iNumUsers);
    }

    public int setNUsers(int n) {
        iNumUsers = n;
        return(getNUsers());
    }

    public int getNLicenses() {
        return(iNumLic);
    }

    public int setNLicenses(int l) {
        iNumLic = l;
        return(getNLicenses());
    }

    public long getTime() {
        return(lTime);
    }

    public long setTime(long t) {
        lTime = t;
        return(getTime());
    }
}
