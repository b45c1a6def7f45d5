/*
 * Parses a PHY_ETHER id whose value must be exactly 12 hex digits, keeping both the text and its
 * six bytes. getValue hands out the bytes, and compareValueTo orders two ids by them as unsigned
 * values from the first byte on. It never reports a current-host match.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * A 48 bit ethernet address
 *
 */
public class PhyEtherId extends HostId implements FlexlmConstants {
    private String ethernetAddress;
    private byte[] ethernetBytes;

    public PhyEtherId() throws FlexlmException {
        this("PHY_ETHER=000000000000");
    }

    public PhyEtherId(String idString) throws FlexlmException {
        if (idString == null || !idString.startsWith(getKeyword() + "=")) {
            throw new FlexlmException(-503, 2064);
        }
        // Only the value is trimmed; the keyword must start the string with no leading space.
        String val = idString.substring(idString.indexOf("=") + 1).trim();
        if (val.length() != 12 || !isHex(val)) {
            throw new FlexlmException(-503, 2063);
        }
        // Kept as written, so the input's letter case carries into toString.
        ethernetAddress = val;
        ethernetBytes = getEtherBytes(ethernetAddress);
    }
    
    public HostId createNew(String hostidString) throws FlexlmException {
        return new PhyEtherId(hostidString);
    }
    public boolean isCurrentHost() {
        return false;
    }

    public HostId[] getCurrentHostIds() {
        return null;
    }

    public String getKeyword() {
        return "PHY_ETHER";
    }

    public int getType() {
        return 103;
    }

    public String toString() {
        return getKeyword() + "=" + ethernetAddress;
    }

    public Object getValue() {
        return ethernetBytes;
    }

    private byte[] getEtherBytes(String eth) {
        byte[] b = new byte[6];
        for (int i=0; i< 6; i+=1) {
            // Each pair of characters becomes one byte: "a1" gives 161, stored as the signed byte
            // -95.
            b[i] = (byte) Integer.parseInt(eth.substring(i*2, i*2+2), 16);
        }
        return b;
    }

    // ether address ordering:
    // compares values byte by byte from left to right starting at
    // first byte
    protected int compareValueTo(Object id2) {
        byte[] id1 = (byte[]) getValue();
        byte[] id2byte = (byte[]) id2;
        
        for (int i=0; i<6; i+=1) {
            if (id1[i] != id2byte[i]) {
                // Masking with 0xff undoes the sign: 0xa1 against 0x10 gives 161 - 16 = 145 rather
                // than a negative result.
                return (((int)id1[i]) & 0xff) 
                   - (((int)id2byte[i]) & 0xff);
            }
        }
        return 0;
    }
    
}
