/*
 * Parses an INTERNET= host id into an int array, checks it against the running machine's address,
 * and orders and prints it. IPv4 text becomes four decimal octets, and IPv6 text becomes 32
 * entries, one per hex digit. Any position written as * holds WILDCARD. matches treats WILDCARD on
 * either side as equal. isCurrentHost feeds matches an id that getLocalIp builds from
 * InetAddress.getLocalHost.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class InternetId extends HostId
    implements FlexlmConstants
{
    /**
     * Marks a * position. Parsed values run only from 0 to 255 or 0 to 15, so -1 never collides
     * with them.
     */
    private static final int WILDCARD = -1;
    /**
     * Length 4 for dotted addresses, including an IPv6 string with a dotted tail, or 32 for IPv6
     * written in hex groups.
     */
    private int[] id;

    public InternetId()
        throws FlexlmException
    {
        this("INTERNET=1.2.3.4");
    }

    public InternetId(String stringId)
        throws FlexlmException
    {
        if (!stringId.startsWith(getKeyword() + "=")) {
            throw new FlexlmException(-504, 2001);
        }

        // Everything after the first = is the address, and a colon anywhere in it selects the IPv6
        // parser.
        String addressString = stringId.substring(stringId.indexOf("=") + 1);
        if (addressString.length() < 1) {
            throw new FlexlmException(-503, 2002);
        }

        if (addressString.indexOf(":") != -1)
            id = parseV6AddrString(addressString);
        else
            id = parseOctetString(addressString);
    }

    public HostId createNew(String stringId)
        throws FlexlmException
    {
        return new InternetId(stringId);
    }

    private static int[] parseOctetString(String addressString)
        throws FlexlmException
    {
        // StringTokenizer skips empty tokens, so 1..2.3.4 counts three tokens and is rejected.
        StringTokenizer st = new StringTokenizer(addressString, ".");
        if (st.countTokens() != 4) {
            throw new FlexlmException(-503, 2003);
        }

        int[] answer = new int[4];

        for (int i = 0; i < 4; i++) {
            String tok = st.nextToken();
            // Only a whole octet of * becomes WILDCARD; a partial form such as 1* fails
            // Integer.parseInt.
            if (tok.equals("*"))
                answer[i] = WILDCARD;
            else {
                int value = WILDCARD;
                try {
                    value = Integer.parseInt(tok);
                } catch (NumberFormatException e) {
                    throw new FlexlmException(-503, 2004);
                }

                if ((value < 0) || (value > 255)) {
                    throw new FlexlmException(-503, 2005);
                }

                answer[i] = value;
            }
        }
        return answer;
    }

    private static int[] parseV6AddrString(String addressString)
        throws FlexlmException
    {
        StringTokenizer st = new StringTokenizer(addressString, ":");

        // These counts are taken after StringTokenizer has dropped the empty tokens between
        // adjacent colons.
        if ((st.countTokens() < 2) || (st.countTokens() > 8)) {
            throw new FlexlmException(-503, 2033);
        }

        if (addressString.indexOf('.') != -1)
        {
            if (addressString.indexOf('*') != -1) {
                throw new FlexlmException(-503, 2034);
            }
            return parseOctetString(addressString.substring(addressString.lastIndexOf(':') + 1));
        }
        int[] answer = new int[32];

        String islContent = addressString;

        // Expand the "::" shorthand with zero groups
        if (st.countTokens() != 8)
        {
            if (addressString.indexOf("::") == -1) {
                throw new FlexlmException(-503, 2035);
            }

            int numColons = 0;
            for (int i = 0; i < addressString.length(); i++) {
                if (addressString.charAt(i) == ':') {
                    numColons++;
                }

            }

            // Example for 1::2: two colons, so six ":0" groups are inserted at the "::", giving
            // 1:0:0:0:0:0:0::2. A 0 is then inserted after the first colon, giving
            // 1:00:0:0:0:0:0::2. That tokenizes to eight groups because the empty token between
            // the remaining colons is skipped. A "::" at the start or end stands beside no group on
            // one side, so it needs one ":0" more: 1:2:3:: becomes 1:2:3:00:0:0:0:0::.
            int missingColons = 8 - numColons;
            if (addressString.startsWith("::") || addressString.endsWith("::")) {
                missingColons++;
            }

            StringBuffer zeros = new StringBuffer();
            for (int i = 0; i < missingColons; i++) {
                zeros.append(":0");
            }
            StringBuffer buf = new StringBuffer(addressString);
            buf = buf.insert(addressString.indexOf("::"), zeros);
            buf = buf.insert(addressString.indexOf("::") + 1, "0");
            islContent = buf.toString();
            st = new StringTokenizer(islContent, ":");
        }

        // Any string that the expansion does not bring to exactly eight groups is rejected here.
        if (st.countTokens() != 8) {
            throw new FlexlmException(-503, 2037);
        }
        for (int i = 0; i < 8; i++) {
            String tok = st.nextToken();
            // A group of * or **** wildcards all four digits; otherwise each single digit may be *
            // on its own.
            if ((tok.equals("*")) || (tok.equals("****")))
            {
                answer[(4 * i + 0)] = WILDCARD;
                answer[(4 * i + 1)] = WILDCARD;
                answer[(4 * i + 2)] = WILDCARD;
                answer[(4 * i + 3)] = WILDCARD;
            } else {
                StringBuffer buf = new StringBuffer(tok);
                if (tok.length() > 4) {
                    throw new FlexlmException(-503, 2038);
                }
                // Left-pads to four digits, so 1a becomes 001a and fills the four entries with 0,
                // 0, 1 and 10.
                while (buf.length() < 4) {
                    buf = buf.insert(0, "0");
                }
                for (int j = 0; j < 4; j++) {
                    String charnum = buf.substring(j, j + 1);
                    if (charnum.equals("*")) {
                        answer[(4 * i + j)] = WILDCARD;
                    } else {
                        int value = WILDCARD;
                        try {
                            value = Integer.parseInt(charnum, 16);
                        } catch (NumberFormatException e) {
                            throw new FlexlmException(-503, 2039);
                        }
                        if ((value < 0) || (value > 15)) {
                            throw new FlexlmException(-503, 2040);
                        }
                        answer[(4 * i + j)] = value;
                    }
                }
            }
        }
        return answer;
    }

    /**
     * getLocalIp returns null when the local host cannot be resolved, and matches(null) returns
     * false.
     */
    public boolean isCurrentHost() {
        HostId currentIds = null;
        currentIds = getLocalIp();
        return matches(currentIds);
    }

    public HostId[] getCurrentHostIds() {
        HostId[] currentIds = null;
        InternetId ip = getLocalIp();
        if (ip != null) {
            currentIds = new InternetId[1];
            currentIds[0] = ip;
        }
        return currentIds;
    }

    /**
     * Builds an id from the local host's address text. A parse failure is rethrown unchecked, so
     * isCurrentHost and getCurrentHostIds can throw RuntimeException.
     */
    protected InternetId getLocalIp() {
        InetAddress addr = null;
        try {
            addr = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            return null;
        }

        String addrString = addr.getHostAddress();

        InternetId currentIp = null;
        try {
            currentIp = new InternetId(getKeyword() + "=" + addrString);
        } catch (FlexlmException e) {
            throw new RuntimeException("unexpected FlexlmException in InternetId.getLocalIp()");
        }

        return currentIp;
    }

    public String getKeyword() {
        return "INTERNET";
    }

    public int getType() {
        return 12;
    }

    public boolean matches(HostId hostId) {
        boolean matches = true;

        if ((hostId == null) || (!(hostId instanceof InternetId))) {
            matches = false;
        } else {
            InternetId internetId = (InternetId)hostId;
            int[] reqId = (int[])(int[])internetId.getValue();
            if (id.length != reqId.length) {
                return false;
            }

            for (int i = 0; i < id.length; i++) {
                if ((id[i] == WILDCARD) || (reqId[i] == WILDCARD) || (id[i] == reqId[i]))
                    continue;
                return false;
            }

        }

        return matches;
    }

    /**
     * Compares length first, then the first differing entry as a signed difference, so WILDCARD
     * (-1) orders below any digit or octet.
     */
    public int compareValueTo(Object other)
    {
        int[] b = (int[])(int[])other;
        if (id.length != b.length) {
            return id.length - b.length;
        }
        for (int i = 0; i < id.length; i++) {
            if (id[i] != b[i]) {
                return id[i] - b[i];
            }
        }
        return 0;
    }

    public Object getValue() {
        return id;
    }

    public int getCryptCode() {
        return 2088566432;
    }

    public String toString() {
        StringBuffer answer = new StringBuffer();
        String octetSeparator = ".";

        if (id.length == 32) {
            octetSeparator = ":";
        }

        if (id.length == 4) {
            for (int i = 0; i < id.length; i++) {
                if (i != 0) {
                    answer.append(octetSeparator);
                }
                if (id[i] == WILDCARD)
                    answer.append("*");
                else
                    answer.append(id[i]);
            }
        }
        else
        {
            // Each entry is one hex digit, so IPv6 prints each group as four digits with leading
            // zeros kept, and puts a colon after every fourth entry.
            for (int i = 0; i < id.length; i++) {
                if ((i != 0) && (i % 4 == 0)) {
                    answer.append(octetSeparator);
                }
                if (id[i] == WILDCARD) {
                    answer.append("*");
                } else {
                    answer.append(Integer.toHexString(id[i]));
                }
            }
        }
        return getKeyword() + "=" + new String(answer);
    }

    public boolean isIP()
    {
        if (isIP4()) {
            return true;
        }

        if (isIP6()) {
            return true;
        }

        return false;
    }

    public boolean isIP4()
    {
        return checkOctets(4);
    }

    public boolean isIP6() {
        return checkOctets(32);
    }

    private boolean checkOctets(int octetCount)
    {
        boolean endValue = false;

        if (id.length != octetCount) {
            return false;
        }

        for (int i = 0; i < octetCount; i++) {
            if (id[i] != 0) {
                endValue = true;
                break;
            }
        }
        return endValue;
    }
}
