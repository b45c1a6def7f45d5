/*
 * Represents one license request for a feature: it holds the list of license sources to try, the
 * checkout state, and any pending queued request. checkout checks its arguments, then calls
 * reconnect, which asks each LicenseSource in turn and records the first one that grants the
 * feature. When queueing is enabled, reconnect can instead leave a request waiting on one source.
 * checkoutIsStillQueued later polls that source and turns the request into a normal checkout once
 * it is granted. checkin releases whichever source is held and resets the count, so the same
 * object can check out again.
 */
package com.sellevia.flexlm;

import com.sellevia.flexlm.licsource.LicenseServer;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;
import com.sellevia.flexlm.misc.FlexlmQueuedException;
import com.sellevia.flexlm.misc.Glob;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * <p>License class.

 */
public class License implements FlexlmConstants, FlexlmInternalConstants
{
    /**
     * Sources in search order; reconnect walks the whole array only when it restarts the search.
     */
    private LicenseSource[] licenseSourceList;
    private Feature featureCheckedOut;
    private FeatureSpecifier featureSpecifier;
    /**
     * Source that granted the current checkout, or null when nothing is held; checkout uses null
     * here to decide whether to search every source again.
     */
    private LicenseSource actualLicenseSource;
    /**
     * Set only through setEffectiveLicenseSource and by checkoutIsStillQueued when a queued
     * request is granted.
     */
    private LicenseSource effectiveLicenseSource;
    /**
     * Source holding a pending queued request. While it is non-null, checkout refuses with -519,
     * so the caller must poll checkoutIsStillQueued or call checkin first.
     */
    private LicenseSource queuedLicenseSource;
    /**
     * 0, 1 or 2, as enforced by setQueueMode; 0 disables the queued retry in reconnect.
     */
    private int queueMode;
    /**
     * Feature reported by a FlexlmQueuedException; getFeature returns it while nothing is checked
     * out.
     */
    private Feature queuedFeature;
    private int dupGroupMask = LM_DUP_NONE;
	/**
	 * Sent with every checkout; reconnect fills in a default if it is still null.
	 */
	private byte[] checkoutData;
    /**
     * count is what is currently held; requestedCount is what the last checkout asked for, and it
     * is copied into count only on success.
     */
    private int count, requestedCount;
    private int strength;
    /**
     * Passed to every source checkout; setLinger keeps it at 0 or above.
     */
    private int linger;
    private String internetOverride;

    /**
     * <p>Constructor for License.</p>

     * @param fs a {@link com.sellevia.flexlm.FeatureSpecifier} object.
     * @param lsl an array of {@link com.sellevia.flexlm.LicenseSource} objects.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public License(FeatureSpecifier fs, LicenseSource[] lsl)
        throws FlexlmException
    {
        // Only null arguments are rejected; an empty source array is accepted here. In that case
        // reconnect tries nothing and fails.
        if ((fs == null) || (lsl == null))
            throw new FlexlmException(LM_BADPARAM, 7018);
        featureSpecifier = fs;
        licenseSourceList = lsl;
        strength = -1;
    }

    /**
     * <p>Constructor for License.</p>

     * @param fs a {@link com.sellevia.flexlm.FeatureSpecifier} object.
     * @param ls a {@link com.sellevia.flexlm.LicenseSource} object.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public License(FeatureSpecifier fs, LicenseSource ls)
        throws FlexlmException
    {
        if ((fs == null) || (ls == null))
            throw new FlexlmException(LM_BADPARAM, 7017);
        featureSpecifier = fs;
        licenseSourceList = new LicenseSource[1];
        licenseSourceList[0] = ls;
        strength = -1;
    }

    /**
     * <p>Constructor for License.</p>

     * @param fs a {@link com.sellevia.flexlm.FeatureSpecifier} object.
     * @param licenseSourceStringParam a {@link java.lang.String} object.
     * @param vendorInfoIn a {@link com.sellevia.flexlm.VendorInfo} object.
     * @param connData a {@link com.sellevia.flexlm.ConnectionData} object.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public License(FeatureSpecifier fs, String licenseSourceStringParam, VendorInfo vendorInfoIn, ConnectionData connData)
            throws FlexlmException {
        if ((fs == null) || (licenseSourceStringParam == null) || (vendorInfoIn == null) || (licenseSourceStringParam.length() < 1))
            throw new FlexlmException(LM_BADPARAM, 7016);

        // Each entry of the parsed path becomes one source. An entry that fails to build is
        // recorded and skipped, so for example "a;b;c" with b invalid yields sources [a, c]; the
        // constructor throws only when no entry succeeded.
        String[] licensePathArray = Glob.parseSourceString(licenseSourceStringParam);
        Vector vec = new Vector();
        Vector exceptionVec = new Vector();
        for (int i = 0; i < licensePathArray.length; i++)
        {
            LicenseSource licSource = null;
            try {
                licSource = LicenseSource.createLicenseSource(licensePathArray[i], vendorInfoIn, connData);
            }
            catch (FlexlmException e)
            {
                exceptionVec.add(e);
                continue;
            }
            vec.add(licSource);
        }
        if (vec.size() < 1)
        {
            // Throws the one collected exception, or a FlexlmListException wrapping all of them
            // when there are several.
            throwList(exceptionVec, -513, 7);
        }
        licenseSourceList = new LicenseSource[vec.size()];
        for (int j = 0; j < vec.size(); j++)
            licenseSourceList[j] = (LicenseSource) vec.elementAt(j);
        featureSpecifier = fs;
        strength = -1;
    }

    /**
     * <p>setStrength.</p>

     * @param i a int.
     */
    public void setStrength(int i)
    {
        strength = i;
    }

    /**
     * <p>getipaddress.</p>

     * @return a {@link java.lang.String} object.
     */
    public String getipaddress()
    {
        return internetOverride;
    }

    /**
     * <p>Setipaddress.</p>

	 */
    public void setipaddress(String internetOverrideIn)
    {
        internetOverride = internetOverrideIn;
    }

    /**
     * <p>Getter for the field strength.</p>

     * @return a int.
     */
    public int getStrength()
    {
        return strength;
    }

    /**
     * <p>checkout.</p>

     * @param num a int.
     * @return a boolean.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public synchronized boolean checkout(int num)
        throws FlexlmException
    {
        if (queuedLicenseSource != null)
            throw new FlexlmException(LM_CHECKOUTQUEUED, 7023);
        if ((num < 1) || (num > 0x7fffffff))
            throw new FlexlmException(LM_BADPARAM, 7019);
        if (licenseSourceList == null)
            throw new FlexlmException(LM_NOLICENSESOURCE, 7011);
        // Counts only grow without a checkin: with 3 held, checkout(2) returns true without
        // contacting any source, while checkout(5) asks for all 5 again.
        if (num <= count)
            return true;
        requestedCount = num;
        // The full list is searched only when nothing is held yet; otherwise the larger count is
        // requested from the source already in use.
        return reconnect(actualLicenseSource == null);
    }

    /**
     * <p>reconnect.</p>

     * @param restartSearch a boolean.
     * @return a boolean.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public boolean reconnect(boolean restartSearch)
        throws FlexlmException
    {
        // Default checkout data is "ACD" followed by this object's hash code, for example
        // "ACD12345" for a hash of 12345, so each License sends distinct data.
        if (checkoutData == null)
        {
            int hc = this.hashCode();
            setCheckoutData("ACD" + Integer.toString(hc));
        }
        Vector lexc = new Vector();
        Feature feature = null;
        LicenseSource queuedLicenseSourceTmp = null;
        LicenseSource[] lsl;
        if (restartSearch)
            lsl = licenseSourceList;
        else
        {
            // Without a restart, only one source is retried: the queued source if there is one,
            // otherwise the current one.
            lsl = new LicenseSource[1];
            if (queuedLicenseSource == null)
                lsl[0] = actualLicenseSource;
            else
            {
                lsl[0] = queuedLicenseSource;
                // The pending queue entry is consumed here, so a failed retry leaves no queued
                // state behind.
                queuedLicenseSource = null;
            }
        }
        for (int i = 0; i < lsl.length; i++)
        {
            try
            {
                // The first pass always uses queue flag 0, so no source queues the request while
                // other sources might still grant it at once.
                feature = lsl[i].checkout(featureSpecifier, requestedCount, dupGroupMask, 0, checkoutData, linger, this);
            }
            catch (FlexlmException lmexception)
            {
                // Only the first source failing with a queue-eligible code is kept for a later
                // queued retry; any later queue-eligible failures are reported like other errors.
                // Example: A fails -4, B fails -24, C fails otherwise; A is kept, and B and C are
                // collected.
                if ((queueMode == NO_QUEUE || !isQueueCode(lmexception.getMajor())) || queuedLicenseSourceTmp != null)
                    lexc.add(lmexception);
                else
                    queuedLicenseSourceTmp = lsl[i];
                continue;
            }
            // The first source that succeeds wins, and the remaining sources are not tried.
            actualLicenseSource = lsl[i];
            featureCheckedOut = feature;
            count = requestedCount;
            return true;
        }

        // With queueing off, or no queue-eligible failure, every collected error is thrown.
        if (queueMode == NO_QUEUE || queuedLicenseSourceTmp == null)
        {
            throwList(lexc, -513, 7006);
            return true;
        }
        try
        {
            // Second attempt on the remembered source, this time passing queueMode so the source
            // may queue the request.
            feature = queuedLicenseSourceTmp.checkout(featureSpecifier, requestedCount, dupGroupMask, queueMode, checkoutData, linger, this);
        }
        catch (FlexlmException lmexception1)
        {
            // Only mode 2 accepts a queued answer: the source and the reported feature are stored
            // and false is returned to mean waiting. Any other failure is thrown together with the
            // earlier errors.
            if (queueMode == ASYNCH_QUEUE)
            {
                if (lmexception1 instanceof FlexlmQueuedException)
                {
                    queuedLicenseSource = queuedLicenseSourceTmp;
                    queuedFeature = ((FlexlmQueuedException) lmexception1).getFeature();
                    return false;
                }
                lexc.add(lmexception1);
                throwList(lexc, -513, 7021);
            }
            else
            {
                lexc.add(lmexception1);
                throwList(lexc, -513, 7022);
            }
        }
        // The queued retry was granted at once, so it is recorded like a normal first-pass
        // success.
        actualLicenseSource = queuedLicenseSourceTmp;
        featureCheckedOut = feature;
        count = requestedCount;

        return true;
    }

    private static boolean isQueueCode(int major)
    {
        // Major codes that make a source the candidate for the queued retry in reconnect.
        return ((major == LM_MAXUSERS) || (major == LM_USERSQUEUED) || (major == LM_FEATQUEUE));
    }

    private static void throwList(Vector vector, int major, int minor)
        throws FlexlmException
    {
        // With two or more errors, all are wrapped in one FlexlmListException carrying the given
        // codes; a single error is rethrown unchanged.
        if (vector.size() > 1)
        {
            FlexlmException alserrors[] = new FlexlmException[vector.size()];
            for (int k = 0; k < vector.size(); k++)
                alserrors[k] = (FlexlmException)vector.elementAt(k);

            throw new FlexlmListException(major, minor, alserrors);
        } else
        {
            throw (FlexlmException)vector.elementAt(0);
        }
    }

    /**
     * <p>getCount.</p>

     * @return a int.
     */
    public int getCount()
    {
        return count;
    }

    /**
     * <p>checkin.</p>

     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public synchronized void checkin()
        throws FlexlmException
    {
        // Releases the granted source if there is one, otherwise withdraws the queued request.
        if (actualLicenseSource == null && queuedLicenseSource == null)
            throw new FlexlmException(LM_NOLICENSEOUT, 7013);
        FlexlmException lmexc = null;
        try
        {
            if (actualLicenseSource != null)
                actualLicenseSource.checkin(this);
            else
                queuedLicenseSource.checkin(this);
        }
        catch (FlexlmException lmexc1)
        {
            lmexc = lmexc1;
        }
        // State is cleared before any checkin error is rethrown, so a failed checkin still leaves
        // this License free to check out again.
        featureCheckedOut = null;
        actualLicenseSource = null;
        queuedLicenseSource = null;
        count = 0;
        if (lmexc != null)
            throw lmexc;
        else
            return;
    }

    /**
     * <p>Getter for the field featureSpecifier.</p>

     * @return a {@link com.sellevia.flexlm.FeatureSpecifier} object.
     */
    public FeatureSpecifier getFeatureSpecifier()
    {
        return featureSpecifier;
    }

    /**
     * <p>getFeature.</p>

     * @return a {@link com.sellevia.flexlm.Feature} object.
     */
    public Feature getFeature()
    {
        // While a request is only queued, this returns the feature reported by the queue response.
        if (featureCheckedOut == null)
            return queuedFeature;
        else
            return featureCheckedOut;
    }

    /**
     * <p>getLicenseSource.</p>

     * @return a {@link com.sellevia.flexlm.LicenseSource} object.
     */
    public LicenseSource getLicenseSource()
    {
        return actualLicenseSource;
    }

    /**
     * <p>Setter for the field queueMode.</p>

     * @param i a int.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public void setQueueMode(int i)
            throws FlexlmException {
        if (i != 0 && i != 1 && i != 2)
            throw new FlexlmException(LM_BADPARAM, 7020);
        queueMode = i;
        // In mode 1, every source in the list is treated as a LicenseServer and given a timeout of
        // 0.
        if (queueMode == SYNCH_QUEUE) {
            for (int j = 0; j < licenseSourceList.length; j++) {
                ((LicenseServer) licenseSourceList[j]).setTimeout(0);
            }
        }
    }

    /**
     * <p>checkoutIsStillQueued.</p>

     * @return a boolean.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public synchronized boolean checkoutIsStillQueued()
        throws FlexlmException
    {
        boolean retVal = false;
        // Returns true while the request is still waiting. Once the source reports it is no longer
        // queued, this License moves from the source's queued list to its checked-out list, takes
        // the requested count and feature, and returns false.
        if (queuedLicenseSource != null)
        {
            retVal = true;
            try {
                if (!queuedLicenseSource.checkoutQueued(featureSpecifier))
                {
                    queuedLicenseSource.addCheckedOutLicense(this);
                    queuedLicenseSource.removeQueuedLicense(this);
                    setEffectiveLicenseSource(queuedLicenseSource);
                    actualLicenseSource = queuedLicenseSource;
                    queuedLicenseSource = null;
                    count = requestedCount;
                    featureCheckedOut = queuedFeature;
                    queuedFeature = null;
                    retVal = false;
                }
            }
            catch (FlexlmException ex)
            {
                // just return false;
                retVal = false;
            }
        }
        return retVal;
    }

    /**
     * <p>setDupGroup.</p>

     * @param i a int.
     * @throws com.sellevia.flexlm.FlexlmException if any.
     */
    public void setDupGroup(int i)
        throws FlexlmException
    {
            // Used as the duplicate-group mask in every later source checkout; no range is
            // checked.
            dupGroupMask = i;
    }

    /**
     * <p>setCheckoutData.</p>

	 */
    public void setCheckoutData(String str)
    {
        // ISO-8859-1 maps each character below 256 to exactly one byte, so getCheckoutDataString
        // gives such a string back unchanged.
        try { checkoutData = str.getBytes("ISO-8859-1"); }
        catch (UnsupportedEncodingException ufe) { throw new RuntimeException(ufe.getMessage()); }
    }

    /**
     * <p>setCheckoutData.</p>

     * @param data an array of byte.
     */
    public void setCheckoutData(byte [] data)
    {
        checkoutData = data;
    }

    /**
     * <p>getCheckoutData.</p>

     * @return an array of byte.
     */
    public byte [] getCheckoutData()
    {
        return checkoutData;
    }

    /**
     * <p>getCheckoutDataString.</p>

     * @return a {@link java.lang.String} object.
     */
    public String getCheckoutDataString()
    {
        try { return checkoutData == null ? null : new String(checkoutData, "ISO-8859-1"); }
        catch (UnsupportedEncodingException ufe) { throw new RuntimeException(ufe.getMessage()); }
    }

    /**
     * <p>setLinger.</p>

     * @param i a int.
     */
    public void setLinger(int i)
    {
        // Zero and negative values are ignored, so linger keeps its previous value; it starts at
        // 0.
        if (i > 0)
            linger = i;
    }

    /**
     * <p>getLinger.</p>

     * @return a int.
     */
    public int getLinger()
    {
        return linger;
    }

    /**
     * <p>setEffectiveLicenseSource.</p>

     * @param lsIn a {@link com.sellevia.flexlm.LicenseSource} object.
     */
    public void setEffectiveLicenseSource(LicenseSource lsIn)
    {
        effectiveLicenseSource = lsIn;
    }

    /**
     * <p>Getter for the field effectiveLicenseSource.</p>

     * @return a {@link com.sellevia.flexlm.LicenseSource} object.
     */
    public LicenseSource getEffectiveLicenseSource()
    {
        return effectiveLicenseSource;
    }

    /**
     * <p>Setter for the field queuedLicenseSource.</p>

     * @param licenseSource a {@link com.sellevia.flexlm.LicenseSource} object.
     */
    public void setQueuedLicenseSource(LicenseSource licenseSource)
    {
        queuedLicenseSource = licenseSource;
    }

    /**
     * <p>Getter for the field queuedLicenseSource.</p>

     * @return a {@link com.sellevia.flexlm.LicenseSource} object.
     */
    public LicenseSource getQueuedLicenseSource()
    {
        return queuedLicenseSource;
    }

    /**
     * {@inheritDoc}
     */
    public String toString()
    {
        // Compact dump of the checkout state, with each null field shown as the text "null".
        return "aLS=" + (actualLicenseSource==null ? "null" : actualLicenseSource.toString()) + 
            "," + "fCO=" + (featureCheckedOut==null ? "null" : featureCheckedOut.toString()) +
            "," + "fS=" + (featureSpecifier==null ? "null" : featureSpecifier.toString()) + 
            "," + "dGM=" + dupGroupMask +
            "\n" + "cD=" + (checkoutData==null ? "null" : new String(checkoutData)) + 
            "," + "lgr=" + linger +
            "," + "cnt=" + count +
            "\n\n";
    }
}
