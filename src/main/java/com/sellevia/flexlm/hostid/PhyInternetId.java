/*
 * Parses and matches an IP-address host id written as "PHY_INTERNET=<address>". The constructor
 * checks the keyword prefix. Text with no colon goes to parseOctetString, which gives four ints of
 * 0–255. Text with a colon goes to parseV6AddrString, which gives 32 ints, one per hex digit, or
 * four ints when the text ends in a dotted quad. In both arrays -1 stands for a "*" wildcard.
 * isCurrentHost and getCurrentHostIds build an instance from the local machine's address through
 * getLocalIp. matches compares two arrays entry by entry and lets a wildcard on either side match
 * anything.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class PhyInternetId extends HostId implements FlexlmConstants {
    /**
     * No parsed value can equal this, since octets are 0–255 and hex digits 0–15, so it can mark a
     * wildcarded slot in id.
     */
    private static final int WILDCARD = -1;

    /**
     * Holds either 4 entries (IPv4 octets) or 32 entries (IPv6 hex digits). matches, toString,
     * isIP4 and isIP6 tell the two forms apart by this length.
     */
    private int[] id;

    public PhyInternetId() throws FlexlmException {
        this("PHY_INTERNET=1.2.3.4");
    }

    public PhyInternetId(String idString) throws FlexlmException {
        if (!idString.startsWith(getKeyword() + "=")) {
            throw new FlexlmException(-504, 2070);
        }
        // The value starts after the first '=', so any later '=' characters are handed to the
        // parsers.
        String value = idString.substring(idString.indexOf("=") + 1);
        if (value.length() < 1) {
            throw new FlexlmException(-503, 2071);
        }
        if (value.indexOf(":") != -1) {
            id = parseV6AddrString(value);
        } else {
            id = parseOctetString(value);
        }
    }

    public HostId createNew(String s) throws FlexlmException {
        return new PhyInternetId(s);
    }

    private static int[] parseOctetString(String s) throws FlexlmException {
        StringTokenizer st = new StringTokenizer(s, ".");
        if (st.countTokens() != 4) {
            throw new FlexlmException(-503, 2072);
        }
        int[] id = new int[4];
        for (int i = 0; i < 4; i++) {
            String tkn = st.nextToken();
            // Only a whole "*" token is a wildcard; a token such as "1*" fails Integer.parseInt
            // and throws 2073.
            if (tkn.equals("*")) {
                id[i] = WILDCARD;
            } else {
                int val = -1;
                try {
                    val = Integer.parseInt(tkn);
                } catch (NumberFormatException ex) {
                    throw new FlexlmException(-503, 2073);
                }
                if (val < 0 || val > 255) {
                    throw new FlexlmException(-503, 2074);
                }
                id[i] = val;
            }
        }
        return id;
    }

    private static int[] parseV6AddrString(String s) throws FlexlmException {
        // The count is taken before any "::" padding and counts only non-empty tokens, so "::1"
        // has a single token and is rejected here.
        StringTokenizer st = new StringTokenizer(s, ":");
        if ((st.countTokens() < 2) || (st.countTokens() > 8)) {
            throw new FlexlmException(-503, 2075);
        }
        //  v4 format
        if (s.indexOf('.') != -1) {
            // wildcard means nothing if you are using v4 format
            if (s.indexOf('*') != -1) {
                throw new FlexlmException(-503, 2076);
            }
            return parseOctetString(s.substring(s.lastIndexOf(':') + 1));
        }
        //  in v6 format, the max value of each octet of 8 octets is 0xFFFF - 16 bits
        //  128 bits == 32 hex digits, one hex digit per array entry
        //  we will use WILDCARD (-1) for wildcarded values
        int[] id = new int[32];
        //  pad for leading ::
        if (st.countTokens() != 8) {
            // this implementation should support address look like
            // fe80::201:6465:7374, which has less than 8 Octets and contains ::
            if (s.indexOf("::") == -1)
                throw new FlexlmException(-503, 2077);
            // Counts every colon in the raw text, so "::" adds two.
            int totalTokens = 0;
            int i;

            for(i = 0; i < s.length(); i++)
                if (s.charAt(i) == ':')
                    totalTokens++;

            // The pad is one ":0" pair per missing colon. It goes in where "::" starts, and a "0"
            // goes in one past that spot. For "1::2" the count is 2, six pairs go in, and the text
            // becomes "1:00:0:0:0:0:0::2", which tokenises into eight groups.
            int           padused = 8 - totalTokens;
            StringBuffer  pad = new StringBuffer();

            for(i = 0; i < padused; i++)
                pad.append(":0");

            StringBuffer paddedS = new StringBuffer(s);
            paddedS.insert(s.indexOf("::"), pad);
            paddedS.insert(s.indexOf("::") + 1, "0");

            st = new StringTokenizer(paddedS.toString(), ":");
        }
        // end of padding of :: (fe80::201:6465:7374)
        if (st.countTokens() != 8)
            throw new FlexlmException(-503, 2078);
        // Group i fills slots 4*i to 4*i+3, so the array keeps the digit order of the written
        // address.
        for (int i = 0; i < 8; i++) {
            String tkn = st.nextToken();
            if (tkn.equals("*") || tkn.equals("****")) {
                id[4*i + 0] = WILDCARD;
                id[4*i + 1] = WILDCARD;
                id[4*i + 2] = WILDCARD;
                id[4*i + 3] = WILDCARD;
            } else {
                StringBuffer tknSB = new StringBuffer(tkn);
                if (tkn.length() > 4) {
                    throw new FlexlmException(-503, 2079);
                }
                //  prepend 0's as needed
                while (tknSB.length() < 4) {
                    // Short groups are left-padded, so "a1" becomes "00a1" and fills {0,0,10,1}.
                    tknSB = tknSB.insert(0, "0");
                }
                for (int j = 0; j < 4; j++) {
                    String char_s = tknSB.substring(j, j+1);
                    // A "*" inside a group wildcards only that digit, so "12*4" leaves the other
                    // three digits exact.
                    if (char_s.equals("*")) {
                        id[4*i + j] = WILDCARD;
                    } else {
                        int val = -1;
                        try {
                            val = Integer.parseInt(char_s, 16);
                        } catch (NumberFormatException ex) {
                            throw new FlexlmException(-503, 2080);
                        }
                        if (val < 0 || val > 15) {
                            throw new FlexlmException(-503, 2081);
                        }
                        id[4*i + j] = val;
                    }
                }
            }
        }
        return id;
    }

    public boolean isCurrentHost() {
        // When getLocalIp returns null, matches gets null and returns false.
        return matches(getLocalIp());
    }

    /**
     * Returns a one-element array with the local address, or null when the local host cannot be
     * resolved.
     */
    public HostId[] getCurrentHostIds() {
        PhyInternetId host = getLocalIp();
        if (host != null) {
            PhyInternetId[] hostIds = new PhyInternetId[1];
            hostIds[0] = host;
            return hostIds;
        }
        return null;
    }

    /**
     * Protected so a subclass can supply another address. A resolve failure returns null, while a
     * parse failure of the local address text becomes a RuntimeException.
     */
    protected PhyInternetId getLocalIp() {
        InetAddress localHost = null;
        try {
            localHost = InetAddress.getLocalHost();
        } catch (UnknownHostException ex) {
            return null;
        }
        // getHostAddress gives dotted text for IPv4 and colon text for IPv6, and the constructor
        // picks the parser from that form.
        String ip = localHost.getHostAddress();
        String hostidString = null;
        try {
            hostidString = getKeyword() + "=" + ip;
            return new PhyInternetId(hostidString);
        } catch (FlexlmException ex) {
            throw new RuntimeException("unexpected FlexlmException in PhyInternetId.getLocalIp()");
        }
    }

    public String getKeyword() {
        return "PHY_INTERNET";
    }

    public int getType() {
        return 105;
    }

    public boolean matches(HostId host) {
        if (host == null || !(host instanceof PhyInternetId)) {
            return false;
        }
        int[] that_id =(int[]) ((PhyInternetId) host).getValue();
        //  do this simple check first, for performance reasons
        if (id.length != that_id.length) {
            return false;
        }
        for (int i = 0; i < id.length; i++) {
            if ((id[i] != WILDCARD) && (that_id[i] != WILDCARD) &&
                (id[i] != that_id[i]))
            {
                return false;
            }   
        }
        return true;
    }


    /**
     * Unlike matches, this gives an exact order with no wildcard leniency. A shorter array sorts
     * first, and WILDCARD (-1) sorts below every real value. v must be an int[], or the cast
     * throws ClassCastException.
     */
    public int compareValueTo(Object v) {
        int[] that_id = (int[]) v;
        if (id.length != that_id.length) {
            return (id.length - that_id.length);
        }
        for (int i = 0; i < id.length; i++) {
            if (id[i] != that_id[i]) {
                return (id[i] - that_id[i]);
            }
        }
        return 0;
    }

    public Object getValue() {
        // Returns the field's own array, so a caller that writes into it changes this id.
        return (int[]) id;
    }

    /**
     * IPv4 is written as decimal octets joined by '.'. IPv6 writes each hex digit and a ':' before
     * every fourth one. Zero digits print as "0", so {0,0,10,1} gives "00a1" and "::" is never
     * produced.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        String separator = ".";
        if (id.length == 32) {
            separator = ":";
        }
        //  v4 output
        if (id.length == 4) {
            for (int i = 0; i < id.length; i++) {
                if (i != 0) {
                    sb.append(separator);
                }
                if (id[i] == WILDCARD) {
                    sb.append("*");
                } else {
                    sb.append(id[i]);
                }    
            }
        } else {
            // v6 output
            for (int i = 0; i < id.length; i++) {
                if (i != 0) {
                    if (i%4 == 0) {
                        sb.append(separator);
                    }
                }
                if (id[i] == WILDCARD) {
                    sb.append("*");
                } else {
                    sb.append(Integer.toHexString(id[i]));
                }    
            }
        }
        return getKeyword() + "=" + new String(sb);
    }

    // check if this hostid is ip hostid whether v4 or v6
    public boolean isIP() {
        if (isIP4()) 
            return true;
        if (isIP6())
            return true;
        return false;
    }

    public boolean isIP4() {
        return checkOctets(4);
    }

    public boolean isIP6() {
        return checkOctets(32);
    }
  
    // checks that the address has 'numberOfBits' entries and is not all zeros
    private boolean checkOctets(int numberOfBits)
    {
        if (id.length != numberOfBits) {
            return false;
        }
        for (int i = 0; i < numberOfBits; i++) {
            if (id[i] != 0) {
                return true;
            }
        }
    
        return false;
    }

}
