/*
 * Gathers vendor, user, host and display strings plus version, revision and timeout numbers, which
 * CommRev.encodeHello serializes in send. Values come from the seven-argument constructor or from
 * setters, each of which returns what it stored. The no-argument constructor leaves the strings
 * null and the numbers zero.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class HelloMessage extends Message implements FlexlmConstants, FlexlmInternalConstants {
    private String szVendor;
    private String szUser;
    private String szHost;
    private String szDisplay;
    private int iVersion;
    private int iRevision;
    private int iTimeout;

    public HelloMessage() {
        szVendor = null;
        szUser = null;
        szHost = null;
        szDisplay = null;
        iTimeout = 0;
        iRevision = 0;
        iVersion = 0;
    }

    /**
     * Arguments run vendor, user, host, display, version, revision, timeout, so the last int is
     * the value getServerTimeout returns.
     */
    public HelloMessage(String v, String u, String h, String d, int n, int r, int s) {
        szVendor = v;
        szUser = u;
        szHost = h;
        szDisplay = d;
        iVersion = n;
        iRevision = r;
        iTimeout = s;
    }

    public void send(OutputStream out, int seed, CommRev commRev) throws IOException {
        super.sendIt(out, commRev.encodeHello(this), commRev, seed);
    }

    public String getVendor() {
        return(szVendor);
    }

    public String setVendor(String v) {
        szVendor = v;
        return(getVendor());
    }

    public String getUsername() {
        return(szUser);
    }

    public String setUsername(String u) {
        szUser = u;
        return(getUsername());
    }

    public String getHost() {
        return(szHost);
    }

    public String setHost(String h) {
        szHost = h;
        return(getHost());
    }

    public String getDisplay() {
        return(szDisplay);
    }

    public String setDisplay(String d) {
        szDisplay = d;
        return(getDisplay());
    }

    public int getVersion() {
        return(iVersion);
    }

    public int setVersion(int n) {
        iVersion = n;
        return(getVersion());
    }

    public int getRevision() {
        return(iRevision);
    }

    public int setRevision(int r) {
        iRevision = r;
        return(getRevision());
    }

    public int getServerTimeout() {
        return(iTimeout);
    }

    public int setServerTimeout(int i) {
        iTimeout = i;
        return(getServerTimeout());
    }

    /**
     * The host length comes from Message.getHostname, the lower-cased name of the local machine,
     * not from szHost. That call gives null if the local host cannot be resolved, and a null value
     * never counts as long.
     */
    public boolean hasLongnames() {
        String strUser = this.getUsername();
        String strHost = Message.getHostname();
        String strDisplay = this.getDisplay();
        // The limits are 20 characters for the user and 32 for host and display. A 21-character
        // user name alone makes the result true, while one of exactly 20 does not.
        if ((strUser != null && strUser.length() > 20) ||
            (strHost != null && strHost.length() > 32) ||
            (strDisplay != null && strDisplay.length() > 32))
            return(true);
        return(false);
    }
}
