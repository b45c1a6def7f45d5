/*
 * Holds a PHY_HOSTNAME id as a lower-cased host name and checks it against the name that
 * currentConnectionData reports. isCurrentHost compares the names as text first and, if they
 * differ, resolves both with InetAddress.getByName and compares the addresses. getCurrentHostIds
 * wraps the current name in a new id of this kind.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A hostname based hostid.
 */
public class PhyHostnameId extends HostId implements FlexlmConstants {

    private String hostname;
    public PhyHostnameId() throws FlexlmException {
        this("PHY_HOSTNAME=host.foo.com");
    }
    
    public PhyHostnameId(String hostidString) throws FlexlmException {
        if (!hostidString.startsWith(getKeyword() + "=")) {
            throw new FlexlmException(-504, 2068);
        }
        String host = hostidString.substring(hostidString.indexOf("=")+1);
        if (host.length() < 1) {
            throw new FlexlmException(-503, 2069);
        }
        // Only the stored name is lower-cased; the name from getCurrent is compared as returned.
        this.hostname = host.toLowerCase();
    }
    
    public HostId createNew(String hostidString) throws FlexlmException {
        return new PhyHostnameId(hostidString);
    }
    public boolean isCurrentHost() {
        String thisHost = getCurrent();

        if (hostname.equals(thisHost)) {
            return true;
        } else {
            // compare IP addresses based on hostname alone
            try {
                // An alias resolving to the same address counts as a match; a name that cannot be
                // resolved gives false rather than an error.
                InetAddress otherAddr = InetAddress.getByName(hostname);
                InetAddress thisAddress = InetAddress.getByName(thisHost);
                return otherAddr.equals(thisAddress);
            }
            catch (UnknownHostException e) {;}

            return false;
        }
    }

    public HostId[] getCurrentHostIds() {
        HostId[] result = new HostId[1];
        try {
            // An empty current name fails the constructor's length check and surfaces as an
            // unchecked RuntimeException carrying that message.
            result[0] = new PhyHostnameId(getKeyword() + "=" + getCurrent());
        } catch(FlexlmException e) {
            throw new RuntimeException(e.getMessage());
        }
        return result;
    }

    public String getKeyword() {
        return "PHY_HOSTNAME";
    }

    public int getType() {
        return 104;
    }

    public Object getValue() {
        return hostname;
    }

    protected String getCurrent() {
    	// Both isCurrentHost and getCurrentHostIds go through this method, so both use the name
    	// the base class's connection data reports.
    	return super.currentConnectionData().getHostname();
    }
}
