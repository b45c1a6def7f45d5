/*
 * Parses an LMB_INTERNET host id string into an int array, then matches, orders and prints it. The
 * constructor sends the value to the IPv6 parser when it holds a colon and to the dotted parser
 * otherwise. IPv4 becomes four decimal octets and IPv6 becomes 32 hex digits, four per group, with
 * -1 marking a wildcard in either form. matches and compareValueTo read the other id's array
 * through getValue. The host checks build a second id from the local machine's address and pass it
 * to matches.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * "Internet" host ids: an IPv4 or IPv6 address, where parts may be
 * given as "*" wildcards.
 */
public class LmbInternetId extends HostId implements FlexlmConstants {
    /**
     * As -1 this lies outside both the 0..255 octet range and the 0..15 digit range, so it can
     * never collide with a parsed value.
     */
    private static final int WILDCARD = -1;
    /**
     * Set once by the constructor to 4 elements for IPv4 input, including IPv6 text ending in a
     * dotted address, or to 32 for other IPv6 input.
     */
    private int[] id;

    public LmbInternetId() throws FlexlmException {
        this("LMB_INTERNET=1.2.3.4");
    }

    public LmbInternetId(String hostidString) throws FlexlmException {
        // getKeyword is a virtual call made during construction; the keyword and '=' must open the
        // string exactly, as nothing is trimmed.
        if (!hostidString.startsWith(getKeyword() + "=")) {
            throw new FlexlmException(-504, 2114);
        }

        String addr = hostidString.substring(hostidString.indexOf("=") + 1);
        if (addr.length() < 1) {
            throw new FlexlmException(-503, 2115);
        }
        // A single colon anywhere selects the IPv6 parser; any other value must be dotted IPv4.
        if (addr.indexOf(":") != -1)
            id = parseV6AddrString(addr);
        else
            id = parseOctetString(addr);
    }
    
    public HostId createNew(String hostidString) throws FlexlmException {
        return new LmbInternetId(hostidString);
    }
    private static int[] parseOctetString(String s) throws FlexlmException {
        // StringTokenizer drops empty tokens, so repeated dots collapse: "1..2.3.4" counts four
        // tokens and parses as 1.2.3.4.
        StringTokenizer st = new StringTokenizer(s,".");
        if (st.countTokens() != 4) {
            throw new FlexlmException(-503, 2116);
        }

        int[] ip = new int[4];
        for (int i = 0; i < 4; i++) {
            String token = st.nextToken();
            // Only a whole-octet "*" is a wildcard; a token like "1*" fails parseInt and raises
            // 2117.
            if (token.equals("*")) {
                ip[i] = WILDCARD;
            } else {
                int part;
                try {
                    part = Integer.parseInt(token);
                } catch (NumberFormatException e) {
                    throw new FlexlmException(-503, 2117);
                }
                if (part < 0 || part > 255) {
                    throw new FlexlmException(-503, 2118);
                }
                ip[i] = part;
            }
        }
        return ip;

    }

    private static int[] parseV6AddrString(String s) throws FlexlmException {

        StringTokenizer st = new StringTokenizer(s,":");
        // Empty groups are not counted: "1::2" gives two tokens, while "::1" gives only one and is
        // rejected here.
        if ((st.countTokens() < 2) || (st.countTokens() > 8)) {
            throw new FlexlmException(-503, 2119);
        }

        if (s.indexOf('.') != -1) {
            // no wildcards allowed when an ipv4 address ends the v6 one
            if (s.indexOf('*') != -1) {
                throw new FlexlmException(-503, 2120);
            }
            // this is an ipv4 address at the end of a v6 one
            String v4part = s.substring(s.lastIndexOf(':') + 1);
            return parseOctetString(v4part);
        }

        // One element per hex digit of the eight 16-bit groups.
        int[] ip = new int[32];

        // if not a full address, expand the zeroes
        if (st.countTokens() != 8) {
            // expand zeroes
            if (s.indexOf("::") == -1) {
                throw new FlexlmException(-503, 2121);
            }

            // count colons
            int cc = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ':') {
                    cc++;
                }
            }

            // need to add this many zeroes
            StringBuffer sbZeroes = new StringBuffer();
            // Away from the ends, cc colons separate cc written groups, leaving 8 - cc missing:
            // "1::2" has cc = 2 and needs 6 zero groups.
            int zeroCount = 8 - cc;
            // a doubled colon at the start or end has a group on one side only: one zero more
            if (s.startsWith("::") || s.endsWith("::")) {
                // Example: "::1:2" has cc = 3 but only two written groups, so 6 zero groups are
                // needed, not 5.
                zeroCount++;
            }
            for (int i = 0; i < zeroCount; i++) {
                sbZeroes.append(":0");
            }
            // insert the zeroes right before the doubled colon
            StringBuffer expanded = new StringBuffer(s);
            // Trace for "1::2": six ":0" go in at index 1, giving "1:0:0:0:0:0:0::2".
            expanded.insert(s.indexOf("::"),sbZeroes);
            // insert the additional zero that the doubled colon will represent
            expanded.insert(s.indexOf("::") + 1,"0");
            String str = expanded.toString();
            st = new StringTokenizer(str,":");
        }

        // A second "::" leaves the count short: "1::2::3" expands to only seven tokens and fails
        // here.
        if (st.countTokens() != 8) {
            throw new FlexlmException(-503, 2122);
        }

        // stick each hex value into ip[] as an int
        for (int i = 0; i < 8; i++) {
            String token = st.nextToken();

            // Only a whole "*" or "****" wildcards all four digits; "**" is padded to "00**", so
            // just its last two digits become wildcards.
            if (token.equals("*") || token.equals("****")) {
                ip[4*i+0] = WILDCARD;
                ip[4*i+1] = WILDCARD;
                ip[4*i+2] = WILDCARD;
                ip[4*i+3] = WILDCARD;  
            } else {
                StringBuffer part = new StringBuffer(token);
                if (token.length() > 4) {
                    throw new FlexlmException(-503, 2123);
                }
                // prepend zeroes
                while(part.length() < 4) {
                    // Padding right-aligns the digits: "ab" becomes "00ab" and is stored as 0, 0,
                    // 10, 11.
                    part = part.insert(0,"0");
                }
                // create four ints
                for (int j = 0; j < 4; j++) {
                    String next = part.substring(j,j+1);
                    if (next.equals("*")) {
                        ip[4*i+j] = WILDCARD;
                    } else {
                        int quartet;
                        try {
                            quartet = Integer.parseInt(next, 16);
                        } catch (NumberFormatException e) {
                            throw new FlexlmException(-503, 2124);
                        }
                        if (quartet < 0 || quartet > 15) {
                            throw new FlexlmException(-503, 2125);
                        }
                        ip[4*i+j] = quartet;
                    }
                }
            }
        }
        return ip;
    }

    public boolean isCurrentHost() {
        // A null local id counts as no match; wildcards in this id let a range of local addresses
        // match.
        LmbInternetId current = getLocalIp();
        return current != null && matches(current);
    }

    public HostId[] getCurrentHostIds() {
        LmbInternetId result = getLocalIp();
        return result != null ? new LmbInternetId[]{result} : null;
    }

    protected LmbInternetId getLocalIp() {
        String localip = null;
        try {
            // The literal address text goes through the parsing constructor, giving the same 4- or
            // 32-element form as ids parsed from strings.
            localip = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
        try {
            return new LmbInternetId(getKeyword() + "=" + localip);
        } catch (FlexlmException e) {
            // should never happen
            throw new RuntimeException("unexpected FlexlmException in LmbInternetId.getLocalIp()");
        }
    }

    public String getKeyword() {
        return "LMB_INTERNET";
    }

    public int getType() {
        return 202;
    }

    public boolean matches(HostId hid) {
        if (hid == null || !(hid instanceof LmbInternetId)) {
            return false;
        }
        LmbInternetId h2 = (LmbInternetId) hid;
        int[] ip2 = (int[]) h2.getValue();
        // A 4-element id never matches a 32-element one; IPv6 text that ended in a dotted address
        // was stored with 4 elements and compares as IPv4.
        if (id.length != ip2.length) {
            return false;
        }
        for (int i = 0; i < id.length; i++) {
            if (id[i] != WILDCARD && ip2[i] != WILDCARD && id[i] != ip2[i]) {
                return false;
            }
        }
        return true;
    }

    public int compareValueTo(Object hid) {
        int[] ip = (int[]) hid;
        // Length comes first, so IPv4 sorts before IPv6 (4 - 32 = -28); then the first differing
        // element decides, and a wildcard (-1) sorts below every concrete value.
        if (id.length != ip.length) {
            return id.length - ip.length;
        }
        for (int i = 0; i < id.length; i++) {
            if (id[i] != ip[i]) {
                return id[i] - ip[i];
            }
        }
        return 0;
    }

    public Object getValue() {
        // Returns the held array itself, so a caller writing into it alters this id.
        return id;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        String sep = ".";
        if (id.length == 32) { // IPv6
            sep = ":";
        }
        if (id.length == 4) {
            for (int i = 0; i < id.length; i++) {
                if (i != 0) {
                    sb.append(sep);
                }
                if (id[i] == WILDCARD)
                    sb.append("*");
                else
                    sb.append(id[i]);
            }
        } else { // IPv6
            // Each digit prints as one hex character, with a colon before every fourth, so zero
            // groups appear in full and "::" is never produced; parsing the output rebuilds the
            // same array.
            for (int i = 0; i < id.length; i++) {
                if (i != 0 && i % 4 == 0) {
                    sb.append(sep);
                }
                if (id[i] == WILDCARD)
                    sb.append("*");
                else
                    sb.append(Integer.toHexString(id[i]));
            }
        }
        return getKeyword() + '=' + new String(sb);
    }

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

    private boolean checkOctets(int rightLength) {
        boolean result = false;
        
        if (id.length != rightLength) {
            result = false;
        } else {
            // if one octet is something other than a zero, then that's an ip of the right length
            for(int i = 0; i < rightLength; i++) {
                if (id[i] != 0)  {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

}
