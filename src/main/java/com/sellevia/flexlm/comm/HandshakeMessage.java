/*
 * Holds handshake values (a key, four byte arrays, a time, a one-byte flag and a group id) for
 * CommRev.encodeHandshake to serialize in send. Message.receive passes M_HANDSHAKE frames to
 * commRev.decodeHandshake. Fields keep Java defaults, zero or null, until their setters run.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

public class HandshakeMessage extends Message implements FlexlmConstants {
    private int	newKey;
    private byte[] d1;
    private byte[] d2;
    private byte[] d3;
    private byte[] d4;
    private long currentTime;
    private byte crypt;
    private int	groupId;

    public HandshakeMessage() { }

    public void send(OutputStream out, int seed, CommRev commRev) throws IOException {
        super.sendIt(out, commRev.encodeHandshake(this), commRev, seed);
    }

    public void setNewKey(int v) {
        newKey = v;
    }

    public void setTime(long v) {
        currentTime = v;
    }

    /**
     * Only the low eight bits of the char survive the cast, so a char of value 0x141 is stored as
     * 0x41.
     */
    public void setCrypt(char v) {
        crypt = (byte) v;
    }

    /**
     * The array is kept by reference, not copied, so later changes the caller makes to it show in
     * getData1 and in what send encodes; setData2 to setData4 work the same way.
     */
    public void setData1(byte v[]) {
        d1 = v;
    }

    public void setData2(byte v[]) {
        d2 = v;
    }

    public void setData3(byte v[]) {
        d3 = v;
    }

    public void setData4(byte v[]) {
        d4 = v;
    }

    public void setGroupId(int v) {
        groupId = v;
    }

    public int getNewKey() {
        return(newKey);
    }

    public byte[] getData1() {
        return(d1);
    }

    public byte[] getData2() {
        return(d2);
    }

    public byte[] getData3() {
        return(d3);
    }

    public byte[] getData4() {
        return(d4);
    }

    public long getCurrentTime() {
        return(currentTime);
    }
    
    public byte getCrypt() {
        return(crypt);
    }
    
    public int getGroupId() {
        return(groupId);
    }
}
