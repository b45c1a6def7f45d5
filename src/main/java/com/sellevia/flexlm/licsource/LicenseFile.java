package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.ConnectionData;
import com.sellevia.flexlm.Feature;
import com.sellevia.flexlm.FeatureSpecifier;
import com.sellevia.flexlm.FeatureUsage;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmLicenseElementException;
import com.sellevia.flexlm.FlexlmListException;
import com.sellevia.flexlm.License;
import com.sellevia.flexlm.LicenseSource;
import com.sellevia.flexlm.ServerInfo;
import com.sellevia.flexlm.Userlist;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.lictext.FeatureLine;
import com.sellevia.flexlm.lictext.FlexlmVersion;
import com.sellevia.flexlm.lictext.LicenseCertificate;
import com.sellevia.flexlm.lictext.LicenseGroup;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;

public class LicenseFile extends LicenseSource implements FlexlmConstants {
    private String          lfName;
    VendorInfo              vInfo;
    LicenseGroup            licenseGroup;
    LicenseServer[]         licenseServers;
    FeatureLine[]           features;
    FlexlmException[]       generalExceptions;
    FlexlmException[]       elementExceptions;
    FlexlmException[]       allExceptions;
    FlexlmException[]       featureListExceptions;

    // Stuff supporting Date Set Back detection:

    protected boolean       checkDateSetback  = false;
    protected long          lastDateCheck     = 0;
    /**
     * This array should contain the names of directories that are unlikely to be modified when the system clock is turned back.
     */
    protected String[]      unixDirs          = { "/", "/tmp", "/var", "/etc", "\\" };
    protected static final long GRACE             = 86400000L;
    protected static final long MIN_INTERVAL      = 20000L; // mS

    public LicenseFile() {
    }

    public LicenseFile(String file, VendorInfo info, ConnectionData connData) throws FlexlmException {
        lfName = file;
        this.vInfo = info;
        super.setConnData(connData);
        licenseGroup = new LicenseGroup(file, info, true);
        createLists();
    }

    void createLists() throws FlexlmException {
        features = getUncounted(licenseGroup.getFeaturesAvailable());
        String[] servers = licenseGroup.getServers();
        LinkedList serverExceptionList = new LinkedList();
        // if servers are available,
        if (servers != null && servers.length > 0) {
            // create an array of LicenseSources
            LinkedList serverList = new LinkedList();
            for (int i = 0; i < servers.length; i++) {
                try {
                    LicenseServer server = new LicenseServer(servers[i], this.vInfo, super.connectionData);
                    serverList.add(server);
                } catch (FlexlmException ex) {
                    serverExceptionList.add(ex);
                }
            }
            if (serverList.size() > 0) {
                licenseServers = (LicenseServer[]) serverList.toArray(new LicenseServer[serverList.size()]);
            }
        }
        LinkedList elementExceptionList = licenseGroup.getElementExceptions();
        LinkedList generalExceptionList = licenseGroup.getGeneralExceptions();
        LinkedList allExceptionList = licenseGroup.getAllExceptions();
        if (serverExceptionList.size() > 0) {
            generalExceptionList.addAll(serverExceptionList);
            allExceptionList.addAll(serverExceptionList);
        }
        if (elementExceptionList.size() > 0) {
            elementExceptions = (FlexlmException[]) elementExceptionList.toArray(new FlexlmException[elementExceptionList.size()]);
        }
        if (generalExceptionList.size() > 0) {
            generalExceptions = (FlexlmException[]) generalExceptionList.toArray(new FlexlmException[generalExceptionList.size()]);
        }
        if (allExceptionList.size() > 0) {
            allExceptions = (FlexlmException[]) allExceptionList.toArray(new FlexlmException[allExceptionList.size()]);
        }
        if (features == null && licenseServers == null) { throw new FlexlmListException(-513, 3038, allExceptions); }
    }

    protected Feature checkout(FeatureSpecifier spec, int numlic, int dupGroup, int queue, byte[] licData, int linger, License license)
            throws FlexlmException {
        Feature retval = null;
        LinkedList exList = new LinkedList();
        FeatureLine[] filtered = findFeature(spec, features);
        if (filtered != null && filtered.length > 0) {
            for (int i = 0; i < filtered.length; i++) {
                try {
                    LicenseSource.checkFeatureEnvironmentals(filtered[i], this.vInfo, super.connectionData, license);
                } catch (FlexlmException fex) {
                    exList.add(fex);
                    continue;
                }
                // Construct a Feature and return the constructed object to the user
                if (checkDateSetback && dateIsSetBack()) {
                    exList.add(new FlexlmException(-88, 3058));
                    continue;
                }

                retval = filtered[i].createFeature(this);
                license.setEffectiveLicenseSource(this);
                break;
            }
        }
        if (retval == null && licenseServers != null) {
            // need to contact server
            for (int i = 0; i < licenseServers.length; i++) {
                try {
                    retval = licenseServers[i].checkout(spec, numlic, dupGroup, queue, licData, linger, license);
                    break;
                } catch (FlexlmException fex) {
                    exList.add(fex);
                }
            }
        }
        if (retval == null) {
            addFeatureExceptionsTo(spec.getName(), elementExceptions, exList);
            if (exList.size() < 1) {
                // we've got to give them something to work with. we just have no idea
                // what the reason is which hurts when getLicenseDebugInfo returns.
                exList.add(new FlexlmException(-5, 3037));
            }
            FlexlmException[] exs = (FlexlmException[]) exList.toArray(new FlexlmException[exList.size()]);
            if (exs.length == 1) { throw exs[0]; }
            throw new FlexlmListException(-513, 3039, exs);
        }
        return retval;
    }

    public void enableDateSetbackDetection(boolean checkDateSetback) {
        this.checkDateSetback = checkDateSetback;
    }

    /** Some of the lic.dat's exceptions might be specific to the issued feature. */
    protected void addFeatureExceptionsTo(String feature, FlexlmException[] fromElementExceptions, LinkedList exceptionsVector) {
        if (feature == null || fromElementExceptions == null) { return; }
        for (int i = 0; i < fromElementExceptions.length; i++) {
            FlexlmException ex = fromElementExceptions[i];
            if (ex instanceof FlexlmLicenseElementException) {
                FlexlmLicenseElementException fex = (FlexlmLicenseElementException) ex;
                if (feature.equals(fex.getFeatureName())) {
                    exceptionsVector.add(fex);
                }
            }
        }
    }

    public void checkin(License license) throws FlexlmException {
        LicenseSource les = license.getEffectiveLicenseSource();
        if (equals(les)) { return; }
        les.checkin(license);
    }

    public String[] getFeatureList(String vendor) throws FlexlmException {
        HashSet names = new HashSet();
        if (features != null) {
            for (int i = 0; i < features.length; i++) {
                names.add(features[i].getName());
            }
        }
        LinkedList exceptions = new LinkedList();
        if (licenseServers != null) {
            for (int i = 0; i < licenseServers.length; i++) {
                String[] serverFeatures = null;
                try {
                    serverFeatures = licenseServers[i].getFeatureList(vendor);
                } catch (FlexlmException e) {
                    exceptions.add(e);
                }
                if (serverFeatures != null) {
                    for (int j = 0; j < serverFeatures.length; j++) {
                        names.add(serverFeatures[j]);
                    }
                }
            }
        }
        if (names.size() > 0) { return (String[]) names.toArray(new String[names.size()]); }
        FlexlmException[] exceptionArray = (FlexlmException[]) exceptions.toArray(new FlexlmException[exceptions.size()]);
        throw new FlexlmListException(-513, 3043, exceptionArray);
    }

    public String[] getFeatureList() throws FlexlmException {
        return getFeatureList(vInfo.getVendorName());
    }

    public Feature[] getFeatureDetails(String feature) throws FlexlmException {
        LinkedList exceptions = new LinkedList();
        LinkedList featureCol = new LinkedList();
        if (features != null) {
            for (int i = 0; i < features.length; i++) {
                if (feature.equals(features[i].getName())) {
                    Feature srcFeat = features[i].createFeature(this);
                    featureCol.add(srcFeat);
                }
            }
        }
        if (licenseServers != null) {
            for (int i = 0; i < licenseServers.length; i++) {
                try {
                    Feature[] serverFeatures = licenseServers[i].getFeatureDetails(feature);
                    addArrayToList(featureCol, serverFeatures);
                } catch (FlexlmException fe) {
                    exceptions.add(fe);
                }
            }
        }
        // prune from the list any features with excluded environment:
        LicenseSource.pruneListByEnvironment(featureCol, this.vInfo, super.connectionData);

        Feature[] result = null;
        if (featureCol.size() > 0) {
            result = (Feature[]) featureCol.toArray(new Feature[featureCol.size()]);
        }
        if (result == null && exceptions.size() > 0) {
            featureListExceptions = (FlexlmException[]) exceptions.toArray(new FlexlmException[exceptions.size()]);
            throw new FlexlmListException(-513, 3042, featureListExceptions);
        }
        return result;
    }

    public FeatureUsage getFeatureUsage(FeatureSpecifier spec, String vendor) throws FlexlmException {
        // only the first server is queried
        if (licenseServers != null) { return licenseServers[0].getFeatureUsage(spec, vendor); }
        throw new FlexlmException(-3, 3052);
    }

    public FeatureUsage getFeatureUsage(FeatureSpecifier spec) throws FlexlmException {
        return getFeatureUsage(spec, vInfo.getVendorName());
    }

    public ServerInfo getServerInfo() throws FlexlmException {
        if (licenseServers != null) { return licenseServers[0].getServerInfo(); }
        throw new FlexlmException(-3, 3059);
    }

    public Userlist getUserlist(String vendor, String feature) throws FlexlmException {
        if (licenseServers != null) { return licenseServers[0].getUserlist(vendor, feature); }
        throw new FlexlmException(-3, 3062);
    }

    public void forceCheckin(String feature, String user, String host, String display) throws FlexlmException {
        if (licenseServers != null) {
            licenseServers[0].forceCheckin(feature, user, host, display);
            return;
        }
        throw new FlexlmException(-3, 3072);
    }

    public void forceCheckin(String feature, int handle) throws FlexlmException {
        if (licenseServers != null) {
            licenseServers[0].forceCheckin(feature, handle);
            return;
        }
        throw new FlexlmException(-3, 3073);
    }

    public void shutdownServer() throws FlexlmException {
        if (licenseServers != null) {
            licenseServers[0].shutdownServer();
            return;
        }
        throw new FlexlmException(-3, 3077);
    }

    public String getName() {
        return lfName;
    }

    public boolean checkoutQueued(FeatureSpecifier spec) throws FlexlmException {
        return false;
    }

    public LicenseCertificate[] getLicenseCertificates() {
        return licenseGroup.getLicenseCertificates();
    }

    public LicenseServer[] getLicenseServers() {
        return licenseServers;
    }

    private static void addArrayToList(LinkedList list, Object[] array) {
        if (array != null && list != null) {
            for (int i = 0; i < array.length; i++) {
                list.add(array[i]);
            }
        }
    }

    private static FeatureLine[] findFeature(FeatureSpecifier spec, FeatureLine[] candidates) {
        FeatureLine[] retval = null;
        LinkedList editList = null;
        if (spec != null && candidates != null) {
            String id = spec.getFeatureIdentifier();
            editList = new LinkedList();
            for (int i = 0; i < candidates.length; i++) {
                FeatureLine feat = candidates[i];
                if (id != null) {
                    if (id.equals(feat.getFeatureIdentifier())) {
                        editList.add(feat);
                        break;
                    }
                } else {
                    if (spec.getName().equalsIgnoreCase(feat.getName())) {
                        FlexlmVersion matchVer = null;
                        try {
                            matchVer = new FlexlmVersion(spec.getVersion());
                        } catch (FlexlmException e) {
                            throw new RuntimeException("bad version string");
                        }
                        if (matchVer.compareTo(feat.getVersionObject()) < 1) {
                            editList.add(feat);
                        }
                    }
                }
            }
        }
        if (editList != null && editList.size() > 0) {
            retval = (FeatureLine[]) editList.toArray(new FeatureLine[editList.size()]);
        }
        return retval;
    }

    private static FeatureLine[] getUncounted(FeatureLine[] found) {
        FeatureLine[] uncounted = null;
        if (found != null) {
            HashSet set = new HashSet();
            for (int i = 0; i < found.length; i++) {
                if (found[i].getIntCount() == 0) {
                    set.add(found[i]);
                }
            }
            if (set.size() > 0) {
                uncounted = (FeatureLine[]) set.toArray(new FeatureLine[set.size()]);
            }
        }
        return uncounted;
    }

    //_________________________________________________________________
    //
    //                 D a t e   S e t b a c k   C o d e
    //_________________________________________________________________

    /**
     * <P>
     * It is possible to intentionally or accidentally set back the computer's system clock, and in so doing cause date-based licenses to become
     * functional past their valid time. This method tries to detect such a set back.
     * <P>
     * The check runs at most once every MIN_INTERVAL milliseconds; calls in between report no set back. On Unix, the files directly inside the
     * directories listed in unixDirs are examined; on Windows, the files inside a "winnt" or "windows" directory at the top of each root (except A:\).
     * If any such file has a modification time more than GRACE milliseconds in advance of the current time, the clock is deemed to have been set back.
     * 
     * @return boolean indicating if date setback has been detected or not
     */
    protected boolean dateIsSetBack() {
        long now = (new Date()).getTime();
        // make sure that sufficient time has elapsed since our last test:
        if (lastDateCheck != 0 && (now - lastDateCheck) < MIN_INTERVAL) { return false; }
        lastDateCheck = now;
        // iterate through the root directories to find key directories:
        File[] roots = File.listRoots();
        for (int i = 0; i < roots.length; i++) {
            String rootName = roots[i].getAbsolutePath();
            if (rootName.equalsIgnoreCase("A:\\")) {
                continue;
            }
            if (rootName.equals("/")) { // Is it Unix?
                // check directories to assure they have not been modified
                // "in advance of" our internal clock:
                for (int j = 0; j < unixDirs.length; j++) {
                    if (!chkDir(new File(unixDirs[j]), now)) { return true; }
                }
                return false;
            } else { // must be Windows:
                File[] files = new File(rootName).listFiles();
                if (files != null) {
                    for (int j = 0; j < files.length; j++) {
                        String name = files[j].getName();
                        if (name.equalsIgnoreCase("winnt") || name.equalsIgnoreCase("windows")) {
                            if (!chkDir(files[j], now)) { return true; }
                        }
                    }
                }
            }
        }
        return false;
    }

    //_________________________________________________________________
    // 
    //          Internal Use Only - Utility Functions
    //_________________________________________________________________

    /**
     * This method will check for the existence of a recent file inside a specific directory in order to test if the system clock has been set back. If a
     * modification date is found which is more than GRACE "in advance" of the passed time parameter, we can be confident that the clock has been
     * adjusted. Note that this function is not recursive - it does not descend into subdirectories.
     * 
     * @param dir
     *            File representing directory to search for files
     * @param time
     *            long reference time value. (represents milliseconds since Jan 1, 1970)
     * @return false if the clock has been set back, true otherwise.
     */
    private static boolean chkDir(File dir, long time) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                long fileTime = files[i].lastModified();
                if (time != 0 && (fileTime - time) > GRACE) { return false; }
            }
        }
        return true;
    }
}
