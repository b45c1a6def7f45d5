package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * The EthernetId HostId class.
 */
public class EthernetId extends HostId implements FlexlmConstants {
    private String ethernetAddress;
    private byte[] ethernetBytes;

    public EthernetId()
            throws FlexlmException {
        this("000000000000");
    }

    public EthernetId(String hostid)
            throws FlexlmException {
        if (hostid != null) {
            hostid = hostid.trim();
            if (hostid.length() == 12 && isHex(hostid)) {
                ethernetAddress = hostid;
                ethernetBytes = getEtherBytes(ethernetAddress);
            }
            else {
                throw new FlexlmException(-503,
                        2011);
            }
        }
        else {
            throw new FlexlmException(-503,
                    2012);
        }
    }

    public HostId createNew(String hostid)
            throws FlexlmException {
        return new EthernetId(hostid);
    }

    public HostId[] getCurrentHostIds() {
        return null;
    }

    public boolean isCurrentHost() {
        return false;
    }

    public String getKeyword() {
        return null;
    }

    public int getType() {
        return 2;
    }

    public int getCryptCode() {
        return 0;
    }

    public String toString() {
        return ethernetAddress;
    }

    public Object getValue() {
        return ethernetBytes;
    }

    private byte[] getEtherBytes(String ether) {
        byte[] bytes = new byte[6];
        for (int i=0; i<6; i++) {
            bytes[i] = (byte)Integer.parseInt(ether.substring(i*2, i*2+2),
                    16);
        }
        return bytes;
    }

    protected int compareValueTo(Object o) {
        byte[] b1 = (byte[])getValue();
        byte[] b2 = (byte[])o;
        for (int i=0; i<6; i++) {
            if (b1[i] != b2[i]) {
                return (b1[i] & 0xff) - (b2[i] & 0xff);
            }
        }
        return 0;
    }
}
