/*
 * Carries daemon settings and timestamps for a message: two int limits, two flags, a version and a
 * revision, and three long times. CommRev.encodeGenericDaemonInfo turns them into bytes when send
 * runs, and Message.receive hands frames of type M_GENERIC_DAEMON_INFO to
 * commRev.decodeGenericDaemonInfo. Every field starts at zero or false, so any value never set
 * goes out as that default. Each setter stores its argument and returns the stored value, so a
 * caller can set and read back in one expression.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class GenericDaemonInfoMessage extends Message implements FlexlmConstants, FlexlmInternalConstants {
    private int iMinUserTimeout = 0;	   // Min user timeout
    private int iMinLmRemoveInt = 0;	   // Min lmremove interval
    private boolean bCompareOnInc = false; // Compare on increment
    private boolean bCompareOnUpgrade = false; // Compare on upgrade
    private int iDaemonVersion = 0;	   // Vendor daemon version
    private int iDaemonRevision = 0;	   // Vendor daemon revision
    private long lLmgrdStart = 0;	   // Start time lmgrd
    private long lVendorDaemonStart = 0;   // Vendor daemon start time
    private long lServerTime = 0;	

    public GenericDaemonInfoMessage() {
    }

    /**
     * The fields are encoded first, and sendIt then sets the checksum, encrypts the bytes with
     * seed and writes them. Setter calls made after send therefore do not reach the stream for
     * that send.
     */
    public void send(OutputStream out, int seed, CommRev commRev) throws IOException {
        super.sendIt(out, commRev.encodeGenericDaemonInfo(this), commRev, seed);
    }

    public int getMinUserTimeout() {
        return(iMinUserTimeout);
    }

    /**
     * Returns the value just stored, so setMinUserTimeout(30) yields 30; the other setters behave
     * the same way.
     */
    public int setMinUserTimeout(int i) {
        iMinUserTimeout = i;
        return(iMinUserTimeout);
    }

    public int getMinLmRemoveInterval() {
        return(iMinLmRemoveInt);
    }

    public int	setMinLmRemoveInterval(int i) {
        iMinLmRemoveInt = i;
        return(iMinLmRemoveInt);
    }

    public boolean getCompareOnIncrement() {
        return(bCompareOnInc);
    }

    public boolean setCompareOnIncrement(boolean b) {
        bCompareOnInc = b;
        return(bCompareOnInc);
    }

    public boolean getCompareOnUpgrade() {
        return(bCompareOnUpgrade);
    }

    public boolean setCompareOnUpgrade(boolean b) {
        bCompareOnUpgrade = b;
        return(bCompareOnUpgrade);
    }

    public int getDaemonVersion() {
        return(iDaemonVersion);
    }

    public int setDaemonVersion(int v) {
        iDaemonVersion = v;
        return(getDaemonVersion());
    }

    public int getDaemonRevision() {
        return(iDaemonRevision);
    }

    public int setDaemonRevision(int v) {
        iDaemonRevision = v;
        return(getDaemonRevision());
    }

    public long getLmgrdStart() {
        return(lLmgrdStart);
    }

    public long setLmgrdStart(long v) {
        lLmgrdStart = v;
        return(getLmgrdStart());
    }

    public long getVendorDaemonStart() {
        return(lVendorDaemonStart);
    }

    public long setVendorDaemonStart(long v) {
        lVendorDaemonStart = v;
        return(getVendorDaemonStart());
    }

    public long getServerTime() {
        return(lServerTime);
    }

    public long setServerTime(long v) {
        lServerTime = v;
        return(getServerTime());
    }
}
