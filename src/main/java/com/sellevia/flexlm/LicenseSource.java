/*
 * Base type for every place a license can come from: a license string, trusted storage, a server
 * or a file. createLicenseSource picks the concrete subclass from the form of the text. Subclasses
 * implement checkout, checkin and queue polling, which License drives. This base keeps per-source
 * lists of the License objects checked out and queued, and these are updated through synchronized
 * helpers. It also holds the shared date, host and platform checks used to filter feature lines.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.licsource.LicenseFile;
import com.sellevia.flexlm.licsource.LicenseServer;
import com.sellevia.flexlm.licsource.LicenseString;
import com.sellevia.flexlm.licsource.TrustedStorage;
import com.sellevia.flexlm.lictext.FeatureLine;
import com.sellevia.flexlm.lictext.FlexlmDate;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

/**
 * <p>Abstract LicenseSource class.</p>

 */
public abstract class LicenseSource implements FlexlmConstants, FlexlmInternalConstants {

    /**
     * Created on first add; null means none, and getCheckedOutLicenseCount reports 0 in that case.
     */
    protected Vector licensesCheckedOut;
    /**
     * Licenses waiting in a queue on this source; also created lazily.
     */
    protected Vector queuedLicenses;
    protected ConnectionData connectionData;

    protected LicenseSource() {
    }

    /**
     * <p>createLicenseSource.</p>

     * @param licenseSourceString a {@link java.lang.String} object.
     * @param vendorInfo a {@link com.sellevia.flexlm.VendorInfo} object.
     * @param connData a {@link com.sellevia.flexlm.ConnectionData} object.
     * @return a {@link com.sellevia.flexlm.LicenseSource} object.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public static LicenseSource createLicenseSource(String licenseSourceString,
        VendorInfo vendorInfo,
        ConnectionData connData)
        throws FlexlmException {
        // The tests run in order, so a string containing '&' is rejected even if it is
        // brace-wrapped, and a "{{{...}}}" string becomes a LicenseString before any other test
        // runs.
        if (licenseSourceString.indexOf("&") != -1)
            throw new FlexlmException(-526, 7025, licenseSourceString);
        else if (licenseSourceString.startsWith("{{{") && licenseSourceString.endsWith("}}}"))
            return new LicenseString(licenseSourceString, vendorInfo, connData);

        boolean white = hasWhite(licenseSourceString);
        boolean at = hasChar(licenseSourceString, "@");
        // TRUSTED_STORAGE anywhere in the text takes precedence over the server test below.
        if (licenseSourceString.indexOf("TRUSTED_STORAGE") > -1) {
            return new TrustedStorage(licenseSourceString,
                    vendorInfo, connData);
        }
        // A server needs an '@' and no whitespace: "27000@host" and "@host" become servers, while
        // a lone "@" or "port@my host" falls through to a file.
        if (!white && at && licenseSourceString.length() > 1) {
            return new LicenseServer(licenseSourceString,
                    vendorInfo, connData);
        } else {
            return new LicenseFile(licenseSourceString,
                    vendorInfo, connData);
        }
    }

    /**
     * Uses Character.isWhitespace, so tabs and line breaks count as well as spaces.
     */
    private static boolean hasWhite(String s) {
        boolean result = false;
        for (int i = 0; i < s.length(); i++) {
            if (Character.isWhitespace(s.charAt(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static boolean hasChar(String s, String c) {
        boolean result = false;
        if (s.indexOf(c) != -1) {
            result = true;
        }
        return result;
    }

    /**
     * A null connection is replaced by a ConnectionDataAdapter, so connectionData is never null
     * after this call.
     */
    protected void setConnData(ConnectionData connData) {
        if (connData != null) {
            connectionData = connData;
        } else {
            connectionData = new ConnectionDataAdapter();
        }
    }

    /**
     * <p>getFeatureList.</p>

     * @param vendorYouWant a {@link java.lang.String} object.
     * @return an array of {@link java.lang.String} objects.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public abstract String[] getFeatureList(String vendorYouWant)
            throws FlexlmException;

    /**
     * <p>getFeatureList.</p>

     * @return an array of {@link java.lang.String} objects.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public abstract String[] getFeatureList()
            throws FlexlmException;

    /**
     * <p>getFeatureDetails.</p>

     * @param featureToBeDetailed a {@link java.lang.String} object.
     * @return an array of {@link com.sellevia.flexlm.Feature} objects.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public abstract Feature[] getFeatureDetails(String featureToBeDetailed)
            throws FlexlmException;

    /**
     * <p>getFeatureUsage.</p>

     * @param toBeChecked a {@link com.sellevia.flexlm.FeatureSpecifier} object.
     * @param hostName a {@link java.lang.String} object.
     * @return a {@link com.sellevia.flexlm.FeatureUsage} object.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public abstract FeatureUsage getFeatureUsage(FeatureSpecifier toBeChecked, String hostName)
            throws FlexlmException;

    /**
     * <p>getFeatureUsage.</p>

     * @param toBeChecked a {@link com.sellevia.flexlm.FeatureSpecifier} object.
     * @return a {@link com.sellevia.flexlm.FeatureUsage} object.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public abstract FeatureUsage getFeatureUsage(FeatureSpecifier toBeChecked)
            throws FlexlmException;

    /**
     * <p>getServerInfo.</p>

     * @return a {@link com.sellevia.flexlm.ServerInfo} object.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public abstract ServerInfo getServerInfo()
            throws FlexlmException;

    /**
     * <p>getUserlist.</p>

     * @param vendor a {@link java.lang.String} object.
     * @param feature a {@link java.lang.String} object.
     * @return a {@link com.sellevia.flexlm.Userlist} object.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public abstract Userlist getUserlist(String vendor, String feature)
            throws FlexlmException;

    /**
     * License.reconnect passes the requested count, the duplicate-group mask, the queue mode (0 on
     * the first pass), the checkout data, the linger value and itself.
     */
    protected abstract Feature checkout(FeatureSpecifier fs, int count, int dupMask, int queueMode, byte[] cd, int linger, License lic) throws FlexlmException;

    public abstract void checkin(License license) throws FlexlmException;

    /**
     * License.checkoutIsStillQueued treats true as still waiting and false as granted.
     */
    public abstract boolean checkoutQueued(FeatureSpecifier fs) throws FlexlmException;

    public abstract void enableDateSetbackDetection(boolean arg);

    /**
     * <p>getName.</p>

     * @return a {@link java.lang.String} object.
     */
    public abstract String getName();

    public abstract void forceCheckin(String feature, String user, String host, String display) throws FlexlmException;

    public abstract void forceCheckin(String feature, int handle) throws FlexlmException;

    public abstract void shutdownServer() throws FlexlmException;

    /**
     * Duplicates are skipped with contains; License does not override equals, so the same object
     * is never listed twice.
     */
    protected synchronized void addCheckedOutLicense(License license) {
        if (licensesCheckedOut == null)
            licensesCheckedOut = new Vector();
        if (!licensesCheckedOut.contains(license))
            licensesCheckedOut.add(license);
    }

    protected synchronized void removeCheckedOutLicense(License license) {
        if (licensesCheckedOut == null)
            return;
        else {
            licensesCheckedOut.remove(license);
            return;
        }
    }

    protected int getCheckedOutLicenseCount() {
        if (licensesCheckedOut == null)
            return 0;
        else
            return licensesCheckedOut.size();
    }

    protected int getQueuedLicenseCount() {
        if (queuedLicenses == null)
            return 0;
        else
            return queuedLicenses.size();
    }

    /**
     * Returns the live list, which is null before the first add.
     */
    protected Vector getCheckedOutLicenses() {
        return licensesCheckedOut;
    }

    protected Vector getQueuedLicenses() {
        return queuedLicenses;
    }

    /**
     * <p>getFeaturesCheckedOut.</p>

     * @return an array of {@link com.sellevia.flexlm.Feature} objects.
     */
    public Feature[] getFeaturesCheckedOut() {
        return null;
    }

    /**
     * Removes, in place, every feature line that fails the checks below; no License is passed, so
     * the host check runs with null for it.
     */
    protected static void pruneListByEnvironment(LinkedList ll, VendorInfo vendorInfo, ConnectionData connData) {
        for (ListIterator li = ll.listIterator(); li.hasNext();) {
            FeatureLine tmpLine = (FeatureLine) li.next();
            try {
                LicenseSource.checkFeatureEnvironmentals(tmpLine, vendorInfo, connData, null);
            } catch (FlexlmException lmex) {
                li.remove();
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure is thrown: start date in the future (-31),
     * expiry already past (-10), host mismatch (-9), platform mismatch (-89).
     */
    protected static void checkFeatureEnvironmentals(FeatureLine line,
        VendorInfo vendorInfo, ConnectionData connData, License lic)
            throws FlexlmException {
        FlexlmDate date = line.getStartDateObject();
        if (date != null && date.isFuture()) {
            throw new FlexlmException(-31, 3040);
        }
        date = line.getExpirationDateObject();
        if (date != null && date.isPast()) {
            throw new FlexlmException(-10, 3041);
        }
        HostId hostId = line.getHostId();
        if (hostId != null) {
            // The connection data is set on the line's own HostId before matching.
            hostId.setConnectionData(connData);
            boolean truth = hostId.isThisHost(vendorInfo, lic);
            if (!truth)
                throw new FlexlmException(-9, 3035);
        }
        String[] platformsArray = line.getPlatformsArray();
        if (platformsArray != null) {
            boolean found = false;
            for (int i = 0; i < platformsArray.length; i++) {
                // A platform entry matches when "java_01" begins with its lower-cased text, so
                // "JAVA" and "java_01" match while "java_02" does not. Having no platform list at
                // all skips this check.
                if ("java_01".startsWith(platformsArray[i].toLowerCase())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new FlexlmException(-89, 7014);
            }
        }
    }

    /**
     * Same lazy creation and duplicate rule as addCheckedOutLicense, applied to the queued list.
     */
    protected synchronized void addQueuedLicense(License license) {
        if (queuedLicenses == null)
            queuedLicenses = new Vector();
        if (!queuedLicenses.contains(license))
            queuedLicenses.add(license);
    }

    protected synchronized void removeQueuedLicense(License license) {
        if (queuedLicenses == null)
            return;
        else {
            queuedLicenses.remove(license);
            return;
        }
    }

}
