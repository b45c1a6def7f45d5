package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * <P>
 * This is the VmwInternetId HostId implementation. Specifying this HostId in a license file locks the license to particular address(es) on a machine.
 * Its value is a network host address assigned to the machine, and can be a IPV4 address in octet format
 * like '192.168.1.4', or an IPV6 address like '2004::2f4a:fe99'. A wild card character (*) can be used in place of any valid address octet.
 * </P>
 * <P>
 * From the command line, this HostId can be specified using the string "VMW_INTERNET=value". Some invalid example strings are:
 * <OL>
 * <LI>"VMW_INTERNET=203.0.113.23.88" : too many octets.
 * <LI>"VMW_INTERNET=1234::4567::7654" : more than one double colon.
 * <LI>"VMW_INTERNET=1234::4567::" : invalid format.
 * </OL>
 * </P>
 * <P>
 * In this implementation, an integer array is used to store these address values. In the case of an IPV4 address, where there are 4 octets (eight-bit
 * groupings), each octet is represented by an integer. In the case of an IPV6 address, where there are 8 groupings of 4 nibbles (each representing
 * one half of an address octet), each nibble is represented by an integer. In either case, a wildcard value (*) for an address component is
 * represented as -1. Therefore, a valid address value cannot be -1.
 * </P>
 * <P>
 * When comparing a license HostId (node lock) of this type with one computed on the client system, matches() will return true if these two VmwInternetId
 * numbers are equivalent in all respects, or if every address value that differs is a wildcard &quot;*&quot; in either of the two HostIds.
 * The client system determines the local machine host IP address at runtime.
 * </P>
 */
public class VmwInternetId extends HostId implements FlexlmConstants {
    /** Integer used to represent the octets and nibbles to form wildcard characters "*" within an IPV address. */
    private static final int WILDCARD = -1;

    /**
     * stores the address values
     */
    private int[]            id;

    /**
     * Default constructor for this class.
     * 
     * @exception FlexlmException
     *                Thrown when the string is invalid
     */
    public VmwInternetId() throws FlexlmException {
        this("VMW_INTERNET=1.2.3.4");
    }

    /**
     * Constructor for this class.
     * 
     * @param s String representing the VmwInternetId in its encoded form
     * @exception FlexlmException
     *                Thrown when the string is invalid
     */
    public VmwInternetId(String s) throws FlexlmException {
        if (!s.startsWith(getKeyword() + "=")) { throw new FlexlmException(-504, 2088); }
        String value = s.substring(s.indexOf("=") + 1);
        if (value.length() < 1) { throw new FlexlmException(-503, 2089); }
        if (value.indexOf(":") != -1) {
            id = parseV6AddrString(value);
        } else {
            id = parseOctetString(value);
        }
    }

    public HostId createNew(String s) throws FlexlmException {
        return new VmwInternetId(s);
    }

    /**
     * Parse an IPV4 address into an integer array. Each octet is represented by an integer of 0-255, or if a wild card ('*' character), the value
     * is set to WILDCARD.
     * 
     * @exception FlexlmException
     *                thrown if the address is invalid.
     */
    private static int[] parseOctetString(String ipAddr) throws FlexlmException {
        StringTokenizer st = new StringTokenizer(ipAddr, ".");
        if (st.countTokens() != 4) { throw new FlexlmException(-503, 2090); }
        int[] addr = new int[4];
        for (int i = 0; i < 4; i++) {
            String octet = st.nextToken();
            int ival = -1;
            if (octet.equals("*")) {
                addr[i] = WILDCARD;
            } else {
                try {
                    ival = Integer.parseInt(octet);
                } catch (NumberFormatException e) {
                    throw new FlexlmException(-503, 2091);
                }
                if (ival < 0 || ival > 255) { throw new FlexlmException(-503, 2092); }
                addr[i] = ival;
            }
        }
        return addr;
    }

    private static int[] parseV6AddrString(String ip6Addr) throws FlexlmException {
        // first create a stripped-down tokenizer, just to see if we have the right #
        // of units. it will have fewer tokens than the actual # of units because of the
        // presumed double colon.
        StringTokenizer st = new StringTokenizer(ip6Addr, ":");
        if (st.countTokens() < 2 || st.countTokens() > 8) { throw new FlexlmException(-503, 2093); }
        if (ip6Addr.indexOf('.') != -1) {
            if (ip6Addr.indexOf('*') != -1) { throw new FlexlmException(-503, 2094); }
            return parseOctetString(ip6Addr.substring(ip6Addr.lastIndexOf(':') + 1));
        }
        // parse IPV6 address creating an array of integers representing hex values from 0x0 to 0xf
        int[] octet = new int[32];
        String idStr = null;
        if (st.countTokens() == 8) {
            // simple case: no double colon. nothing to do
            idStr = ip6Addr;
        } else {
            // create a pattern to insert in place of the double colon
            if (ip6Addr.indexOf("::") == -1) { throw new FlexlmException(-503, 2095); }
            int colCnt = 0;
            for (int i = 0; i < ip6Addr.length(); i++) {
                if (ip6Addr.charAt(i) == ':') {
                    colCnt++;
                }
            }
            int addition = 8 - colCnt;
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < addition; j++) {
                sb.append(":0");
            }
            idStr = new StringBuffer(ip6Addr).insert(ip6Addr.indexOf("::"), sb).insert(ip6Addr.indexOf("::") + 1, "0").toString();
            st = new StringTokenizer(idStr, ":");
        }
        if (st.countTokens() != 8) { throw new FlexlmException(-503, 2096); }
        for (int group = 0; group < 8; group++) {
            String unit = st.nextToken();
            if (unit.equals("*") || unit.equals("****")) {
                octet[4 * group + 0] = WILDCARD;
                octet[4 * group + 1] = WILDCARD;
                octet[4 * group + 2] = WILDCARD;
                octet[4 * group + 3] = WILDCARD;
                continue;
            }
            
            StringBuffer unitNib = new StringBuffer(unit);
            if (unit.length() > 4) { throw new FlexlmException(-503, 2097); }
            while (unitNib.length() < 4) {
                unitNib.insert(0, "0");
            }
            
            for (int nibble = 0; nibble < 4; nibble++) {
                String nib = unitNib.substring(nibble, nibble + 1);
                int ival = 0;
                if (nib.equals("*")) {
                    octet[4 * group + nibble] = WILDCARD;
                } else {
                    try {
                        ival = Integer.parseInt(nib, 16);
                    } catch (NumberFormatException e) {
                        throw new FlexlmException(-503, 2098);
                    }
                    if (ival < 0 || ival > 15) { throw new FlexlmException(-503, 2099); }
                    octet[4 * group + nibble] = ival;
                }
            }
        }
        return octet;
    }

    /**
     * This check if the local machine if the machine for which this VmwInternetId is valid.
     * 
     * @return true if this is the current machine
     */
    public boolean isCurrentHost() {
        // The protected function getLocalIp() will always refer to the localhost irrespective of the HostId.
        // So we use that here.
        return matches(getLocalIp());
    }

    public HostId[] getCurrentHostIds() {
        HostId hid = getLocalIp();
        if (hid != null) { return new VmwInternetId[] { (VmwInternetId) hid }; }
        return null;
    }

    protected VmwInternetId getLocalIp() {
        String host = null;
        InetAddress ia = null;
        try {
            ia = InetAddress.getLocalHost();
        } catch (UnknownHostException uhe) {
            return null;
        }
        host = ia.getHostAddress();
        VmwInternetId vid = null;
        try {
            vid = new VmwInternetId(getKeyword() + "=" + host);
        } catch (FlexlmException lme) {
            throw new RuntimeException("unexpected FlexlmException in HpvethernetId.getLocalIp()");
        }
        return vid;
    }

    /**
     * Compare keywords that are used to identify the HostId type
     * 
     * @return String keyword that will indicate that a HostId is of this type
     */
    public String getKeyword() {
        return "VMW_INTERNET";
    }

    /**
     * This method returns the type that identifies this HostId to FLEXlm.
     * 
     * @return int the type
     */
    public int getType() {
        return 123;
    }

    /**
     * An address HostId may contain "*" which indicates that any node identifier matches that particular piece.
     * 
     * @return boolean true if this license hostid matches the hostid computed on the machine.
     */
    public boolean matches(HostId hostid) {
        if (hostid == null || !(hostid instanceof VmwInternetId)) { return (false); }
        int[] vmw = (int[]) ((VmwInternetId) hostid).getValue();
        if (this.id.length != vmw.length) { return false; }
        for (int i = 0; i < this.id.length; i++) {
            if (this.id[i] != WILDCARD && vmw[i] != WILDCARD && this.id[i] != vmw[i]) { return false; }
        }
        return true;
    }

    /**
     * Do the comparasion of the id number, not the network interface name.
     * 
     * @return 0 if the values are equal.
     */
    public int compareValueTo(Object obj) {
        int[] vmw = (int[]) obj;
        if (this.id.length != vmw.length) { return this.id.length - vmw.length; }
        for (int i = 0; i < this.id.length; i++) {
            if (this.id[i] != vmw[i]) { return this.id[i] - vmw[i]; }
        }
        return 0;
    }

    /**
     * Return the value portion of the HostId.
     * 
     * @return integer array containing the octet address values.
     */
    public Object getValue() {
        return id;
    }

    /**
     * Useful for debugging - return the name and value of this HostId.
     * 
     * @return String identifier of the HostId type followed by its value
     */
    public String toString() {
        StringBuffer vmw = new StringBuffer();
        String separator = ".";
        if (id.length == 32) {
            separator = ":";
        }
        if (id.length == 4) {
            for (int octet = 0; octet < id.length; octet++) {
                if (octet != 0) { vmw.append(separator); }
                if (id[octet] == WILDCARD) {
                    vmw.append("*");
                } else {
                    vmw.append(id[octet]);
                }
            }
        } else {
            for (int octet = 0; octet < id.length; octet++) {
                if (octet != 0 && octet % 4 == 0) { vmw.append(separator); }
                if (id[octet] == WILDCARD) {
                    vmw.append("*");
                } else {
                    vmw.append(Integer.toHexString(id[octet]));
                }
            }
        }
        return getKeyword() + "=" + new String(vmw);
    }

    public boolean isIP() {
        if (isIP4()) { return true; }
        if (isIP6()) { return true; }
        return false;
    }

    public boolean isIP4() {
        return checkOctets(4);
    }

    public boolean isIP6() {
        return checkOctets(32);
    }

    private boolean checkOctets(int size) {
        if (id.length != size) { return false; }
        for (int i = 0; i < size; i++) {
            if (id[i] != 0) { return true; }
        }
        return false;
    }
}
