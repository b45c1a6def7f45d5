package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * The AmznEip HostId class.
 */
public class AmznEip extends HostId implements FlexlmConstants {
    private static final int WILDCARD = -1;
    private int[] id;

    public AmznEip()
            throws FlexlmException {
        this("AMZN_EIP=1.2.3.4");
    }

    public AmznEip(String hostid)
            throws FlexlmException {
        if (!hostid.startsWith(getKeyword()+"=")) {
            throw new FlexlmException(-504,
                    2100);
        }
        String ipString = hostid.substring(hostid.indexOf("=")+1);
        if (ipString.length() < 1) {
            throw new FlexlmException(-503,
                    2101);
        }
        if (ipString.indexOf(":") != -1) {
            id = parseV6AddrString(ipString);
        }
        else {
            id = parseOctetString(ipString);
        }
    }

    public HostId createNew(String hostid)
            throws FlexlmException {
        return new AmznEip(hostid);
    }

    private static int[] parseOctetString(String ipString)
            throws FlexlmException {
        StringTokenizer tokenizer = new StringTokenizer(ipString, ".");
        if (tokenizer.countTokens() != 4) {
            throw new FlexlmException(-503,
                    2102);
        }
        int id[] = new int[4];
        for (int i=0; i<4; i++) {
            String octet = tokenizer.nextToken();
            if (octet.equals("*")) {
                id[i] = WILDCARD;
            }
            else {
                int octetVal = -1;
                try {
                    octetVal = Integer.parseInt(octet);
                }
                catch (NumberFormatException e) {
                    throw new FlexlmException(-503,
                            2103);
                }
                if (octetVal < 0 || octetVal > 255) {
                    throw new FlexlmException(-503,
                            2104);
                }
                id[i] = octetVal;
            }
        }
        return id;
    }

    private static int[] parseV6AddrString(String ipString)
            throws FlexlmException {
        int id[] = null;
        StringTokenizer tokenizer = new StringTokenizer(ipString, ":");
        if (tokenizer.countTokens() < 2 || tokenizer.countTokens() > 8) {
            throw new FlexlmException(-503,
                    2105);
        }
        // If this is actually IPv6 with trailing IPv4, cut off the trailing
        // IPv4 address and parse that separately.
        if (ipString.indexOf('.') != -1) {
            if (ipString.indexOf('*') != -1) {
                throw new FlexlmException(-503,
                        2106);
            }
            String octetString = ipString.substring(ipString.lastIndexOf(':')+1);
            id = parseOctetString(octetString);
        }
        else {
            id = new int[32];
            if (tokenizer.countTokens() != 8) {
                String compressed = ipString;
                if (ipString.indexOf("::") != -1) {
                    int count = 0;
                    for (int i=0; i<ipString.length(); i++) {
                        if (ipString.charAt(i) == ':') {
                            count++;
                        }
                    }
                    int needed = 8 - count;
                    StringBuffer sb = new StringBuffer();
                    for (int i=0; i<needed; i++) {
                        sb.append(":0");
                    }
                    compressed = (new StringBuffer(ipString))
                            .insert(ipString.indexOf("::"), sb)
                            .insert((ipString.indexOf("::")+1), "0")
                            .toString();
                    tokenizer = new StringTokenizer(compressed, ":");
                }
                else {
                    throw new FlexlmException(-503,
                            2107);
                }
            }
            if (tokenizer.countTokens() != 8) {
                throw new FlexlmException(-503,
                        2108);
            }
            for (int i=0; i<8; i++) {
                String hextet = tokenizer.nextToken();
                if (hextet.equals("*") || hextet.equals("****")) {
                    id[4*i+0] = WILDCARD;
                    id[4*i+1] = WILDCARD;
                    id[4*i+2] = WILDCARD;
                    id[4*i+3] = WILDCARD;
                }
                else {
                    StringBuffer sb = new StringBuffer(hextet);
                    if (hextet.length() > 4) {
                        throw new FlexlmException(-503,
                                2109);
                    }
                    while (sb.length() < 4) {
                        sb = sb.insert(0, "0");
                    }
                    for (int j=0; j<4; j++) {
                        String nyblet = sb.substring(j, j+1);
                        if (nyblet.equals("*")) {
                            id[4*i+j] = WILDCARD;
                        }
                        else {
                            int nybletVal = -1;
                            try {
                                nybletVal = Integer.parseInt(nyblet, 16);
                            }
                            catch (NumberFormatException e) {
                                throw new FlexlmException(-503,
                                        2110);
                            }
                            if (nybletVal < 0 || nybletVal > 15) {
                                throw new FlexlmException(-503,
                                        2111);
                            }
                            id[4*i+j] = nybletVal;
                        }
                    }
                }
            }
        }
        return id;
    }

    public HostId[] getCurrentHostIds() {
        AmznEip host = getLocalIp();
        if (host != null) {
            AmznEip[] retVal = new AmznEip[1];
            retVal[0] = host;
            return retVal;
        }
        return null;
    }

    protected AmznEip getLocalIp() {
        InetAddress addr = null;
        try {
            addr = InetAddress.getLocalHost();
        }
        catch (UnknownHostException e) {
            // unlikely because we're looking up localhost
            return null;
        }
        String ipString = addr.getHostAddress();
        AmznEip host = null;
        try {
            host = new AmznEip(getKeyword()+"="+ipString);
        }
        catch (FlexlmException e) {
            throw new RuntimeException("unexpected FlexlmException in " +
                    "AmznEip.getLocalIp()");
        }
        return host;
    }

    public boolean isCurrentHost() {
        HostId host = null;
        host = getLocalIp();
        return matches(host);
    }

    public String getKeyword() {
        return "AMZN_EIP";
    }

    public int getType() {
        return 501;
    }

    public boolean matches(HostId hostid) {
        boolean match = true;
        if (hostid == null || !(hostid instanceof AmznEip)) {
            return false;
        }
        int[] hIntId = (int[])((AmznEip)hostid).getValue();
        if (id.length != hIntId.length) {
            return false;
        }
        for (int i=0; i<id.length; i++) {
            if (!(id[i] == WILDCARD || hIntId[i] == WILDCARD || id[i] == hIntId[i])) {
                match = false;
                break;
            }
        }
        return match;
    }

    public int compareValueTo(Object otro) {
        int[] hIntId = (int[])otro;
        if (id.length != hIntId.length) {
            return id.length - hIntId.length;
        }
        for (int i=0; i<id.length; i++) {
            if (id[i] != hIntId[i]) {
                return id[i] - hIntId[i];
            }
        }
        return 0;
    }

    public Object getValue() {
        return id;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        String sep = ".";
        if (id.length == 32) {
            sep = ":";
        }
        if (id.length == 4) {
            for (int i=0; i<id.length; i++) {
                if (i != 0) {
                    sb.append(sep);
                }
                if (id[i] == WILDCARD) {
                    sb.append("*");
                }
                else {
                    sb.append(id[i]);
                }
            }
        }
        else {
            for (int i=0; i<id.length; i++) {
                if (i != 0 && i%4 == 0) {
                    sb.append(sep);
                }
                if (id[i] == WILDCARD) {
                    sb.append("*");
                }
                else {
                    sb.append(Integer.toHexString(id[i]));
                }
            }
        }
        return getKeyword()+"="+new String(sb);
    }

    /**
     * Returns true if this id represents an IPv4 or IPv6 address with at
     * least one non-zero component.
     */
    public boolean isIP() {
        if (isIP4()) {
            return true;
        }
        if (isIP6()) {
            return true;
        }
        return false;
    }

    public boolean isIP4() {
        return checkOctets(4);
    }

    public boolean isIP6() {
        return checkOctets(32);
    }

    /**
     * Helper function for verifying whether or not the id is an specific
     * version of IP address.
     *
     * @param count Size of the address in components.
     *              For IPv4, expected value is 4. For IPv6, expected value is
      *             32.
     * @return True if id is the size specified and if the address contains at
      *        least one non-zero component. False otherwise.
     */
    private boolean checkOctets(int count) {
        if (id.length != count) {
            return false;
        }
        boolean seenNonzeroId = false;
        for (int i=0; i<count; i++) {
            if (id[i] != 0) {
                return true;
            }
        }
        return seenNonzeroId;
    }
}
