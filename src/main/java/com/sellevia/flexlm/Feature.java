package com.sellevia.flexlm;

import com.sellevia.flexlm.lictext.FeatureLine;

/**
 *
 * Description: Contains a feature line from a license file.
 *
 */

public class Feature extends FeatureLine {
    private LicenseSource licenseSource;

    /**
     * Constructs an empty Feature for the given license source.
     */

    public Feature(LicenseSource ls) {
        super();
        licenseSource = ls;
    }

    public LicenseSource getLicenseSource() { return licenseSource; }

    /**
     * Returns the name of the feature.
     */
    public String getName() { return super.getName(); }

    /**
     * Returns true if is a feature.  Features are all lines in the license file
     * of the type "FEATURE".
     *
     * @return true if is a feature; false otherwise.
     */
    public boolean isAFeature() { return super.isAFeature(); }

    /**
     * Returns true if is an increment. Increments are all lines in the license
     * file of the type "INCREMENT".
     */
    public boolean isAnIncrement() { return !isAFeature(); }

    /**
     * Returns the vendor associated with the feature.
     */
    public String getVendorName() { return super.getVendorName(); }

    /**
     * Returns the date on which the FEATURE/INCREMENT line expires.
     */
    public String getExpirationDate() { return super.getExpirationDate(); }

    public int getIntCount() { return super.getIntCount(); }

    public String getCount() { return super.getCount(); }

    public String getCode() { return super.getCode(); }

    public String getSignature() { return super.getSignature(); }

    public String getSignature2() { return super.getSignature2(); }

    public String getHostIdString() { return super.getHostIdString(); }

    public String getVendorString() { return super.getVendorString(); }

    public String getNotice() { return super.getNotice(); }

    public String getIssuer() { return super.getIssuer(); }

    public String getSerialNumber() { return super.getSerialNumber(); }

    public String getStartDate() { return super.getStartDate(); }

    public String getIssuedDate() { return super.getIssuedDate(); }

    public String getDupGroup() { return super.getDupGroup(); }

    public String getSuiteDupGroup() { return super.getSuiteDupGroup(); }

    public boolean supersedePresent() { return super.supersedePresent(); }

    public String[] getSupersedeList() { return super.getSupersedeList(); }

    public String[] getPlatformsArray() { return super.getPlatformsArray(); }

    public boolean getTerminalServerOK() {
        return super.getTerminalServerOK();
    }

    public boolean getOneTerminalServerOK() {
        return super.getOneTerminalServerOK();
    }

    public boolean getBorrowPresent() { return super.getBorrowPresent(); }

    public int getBorrowCount() { return super.getBorrowCount(); }

    public boolean getCapacityPresent() {
        return super.getCapacityPresent();
    }

    public int getMinimum() { return super.getMinimum(); }

    public int getOverdraft() { return super.getOverdraft(); }

    public String getAssetInfo() { return super.getAssetInfo(); }

    public String getDistInfo() { return super.getDistInfo(); }

    public String getUserInfo() { return super.getUserInfo(); }

    public String getVendorInfo() { return super.getVendorInfo(); }

    /**
     * Returns the number of days until the feature expires.
     * @return int
     */
    public int daysUntilExpiration() {
        return expirationDate.daysUntilExpiration();
    }
}
