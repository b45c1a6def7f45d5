/*
 * Holds an LMB_HOSTNAME= host name in lower case and tests it against the host name from the
 * current connection data. isCurrentHost tries an exact string match first, then resolves both
 * names and compares their addresses. getCurrentHostIds wraps that same current name in a new id.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LmbHostnameId extends HostId
    implements FlexlmConstants
{
    private String hostname;

    public LmbHostnameId()
        throws FlexlmException
    {
        this("LMB_HOSTNAME=host.foo.com");
    }

    public LmbHostnameId(String stringId)
        throws FlexlmException
    {
        if (!stringId.startsWith(getKeyword() + "=")) {
            throw new FlexlmException(-504, 2126);
        }
        String val = stringId.substring(stringId.indexOf("=") + 1);
        if (val.length() < 1) {
            throw new FlexlmException(-503, 2127);
        }
        // Only the stored side is lowercased; the text from getCurrent is compared exactly as
        // returned.
        hostname = val.toLowerCase();
    }

    public HostId createNew(String stringId)
        throws FlexlmException
    {
        return new LmbHostnameId(stringId);
    }

    public boolean isCurrentHost() {
        boolean answer = false;
        String local = getCurrent();
        if (hostname.equals(local)) {
            answer = true;
        } else {
            // When the strings differ, both names are resolved, and names that resolve to equal
            // addresses count as the current host. Any lookup failure gives false.
            try
            {
                InetAddress theirAddress = InetAddress.getByName(hostname);
                InetAddress localAddress = InetAddress.getByName(local);
                answer = theirAddress.equals(localAddress);
            }
            catch (UnknownHostException e) {
                answer = false;
            }
        }

        return answer;
    }

    public HostId[] getCurrentHostIds() {
        HostId[] current = new HostId[1];
        try {
            // An empty current name fails the constructor's length check and surfaces as a
            // RuntimeException.
            current[0] = new LmbHostnameId(getKeyword() + "=" + getCurrent());
        } catch (FlexlmException e) {
            throw new RuntimeException(e.getMessage());
        }
        return current;
    }

    public String getKeyword() {
        return "LMB_HOSTNAME";
    }

    public int getType() {
        return 203;
    }

    public Object getValue() {
        return hostname;
    }

    protected String getCurrent()
    {
        return super.currentConnectionData().getHostname();
    }
}
