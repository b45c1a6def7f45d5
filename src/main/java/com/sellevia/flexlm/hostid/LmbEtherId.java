/*
 * Parses an LMB_ETHER= id of exactly twelve hex digits into six bytes, and orders ids byte by byte
 * as unsigned values. It never reports itself as the current host and offers no current ids.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

public class LmbEtherId extends HostId
    implements FlexlmConstants
{
    private String ethernetAddress;
    private byte[] ethernetBytes;

    public LmbEtherId()
        throws FlexlmException
    {
        this("LMB_ETHER=000000000000");
    }

    public LmbEtherId(String stringId)
        throws FlexlmException
    {
        // A null string is rejected here before any substring call can be made on it.
        if ((stringId == null) || (!stringId.startsWith(getKeyword() + "="))) {
            throw new FlexlmException(-503, 2113);
        }

        // Takes the trimmed text after the first =, which must be twelve characters and pass
        // isHex.
        String val = stringId.substring(stringId.indexOf("=") + 1).trim();

        if ((val.length() != 12) || (!isHex(val))) {
            throw new FlexlmException(-503, 2112);
        }
        ethernetAddress = val;
        ethernetBytes = getEtherBytes(ethernetAddress);
    }

    public HostId createNew(String stringId) throws FlexlmException
    {
        return new LmbEtherId(stringId);
    }

    public boolean isCurrentHost()
    {
        return false;
    }

    public HostId[] getCurrentHostIds()
    {
        return null;
    }

    public String getKeyword() {
        return "LMB_ETHER";
    }

    public int getType() {
        return 201;
    }

    public String toString() {
        return getKeyword() + "=" + ethernetAddress;
    }

    public Object getValue() {
        return ethernetBytes;
    }

    private byte[] getEtherBytes(String etherString)
    {
        byte[] ret = new byte[6];
        for (int i = 0; i < 6; i++) {
            // Each byte comes from the digit pair at i*2 and i*2+1; e.g. a0 becomes (byte) 0xa0,
            // stored as -96.
            int first = i * 2;
            int second = i * 2 + 2;
            ret[i] = ((byte)Integer.parseInt(etherString.substring(first, second), 16));
        }
        return ret;
    }

    protected int compareValueTo(Object other) {
        byte[] o1 = (byte[])(byte[])getValue();
        byte[] o2 = (byte[])(byte[])other;
        for (int i = 0; i < 6; i++) {
            if (o1[i] != o2[i]) {
                // Masking with 0xFF makes a0 order above 01 despite its negative byte value.
                return (o1[i] & 0xFF) - (o2[i] & 0xFF);
            }
        }
        return 0;
    }
}
