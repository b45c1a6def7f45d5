package com.sellevia.flexlm;

import com.sellevia.flexlm.lictext.FlexlmVersion;

import java.util.Hashtable;

/**<p>The FeatureSpecifier class holds a series of text arguments that
 * specify a FLEXnet feature.  A FLEXnet feature is either a FEATURE line
 * or an INCREMENT line in a license file.  A feature is specified
 * by a (1) feature name, (2) version, and (3) feature identifier.</p>
 */

public class FeatureSpecifier implements FlexlmConstants {
    private Hashtable specifier;

    /**
     * Constructs a FeatureSpecifier from a feature name and version. The
     * feature identifier is not specified.
     *
     * @throws FlexlmException if the name is null, empty or too long, or the
     *     version string is invalid
     */

    public FeatureSpecifier(String name, String version) throws
        FlexlmException {
        if(name == null || name.length() < 1 || name.length() > MAX_FEATURE_LENGTH)
            throw new FlexlmException(LM_BADPARAM, 7015);
        new FlexlmVersion(version); //verifies valid version string
        specifier = new Hashtable();
        specifier.put("FEATURENAME", name);
        specifier.put("VERSION", version);
    }

    /**
     * Extracts the essential details from a Feature object.  Used during
     * construction of FeatureSpecifiers.
     */
    private static Hashtable extractFeatureDetails(Feature feature) {
        Hashtable detailTable = new Hashtable();
        detailTable.put("FEATURENAME", feature.getName());
        detailTable.put("VERSION", feature.getVersion());
        detailTable.put("IDENTIFIER", feature.getFeatureIdentifier());
        return detailTable;
    }

    /**
     * Constructs a FeatureSpecifier out of the supplied Feature object.
     */

    public FeatureSpecifier(Feature f) {
        specifier = extractFeatureDetails(f);
    }

    /**
     * Returns the feature name.
     */
    public String getName() {
        return (String)specifier.get("FEATURENAME");
    }

    /**
     * Returns the feature version.
     */
    public String getVersion() {
        return (String)specifier.get("VERSION");
    }

    /**
     * Returns the feature identifier.
     */
    public String getFeatureIdentifier() {
        return (String)specifier.get("IDENTIFIER");
    }

    /**
     * Returns a diagnostic string.
     * @return String
     */
    public String toString() {
        return getName() + "," + getVersion() + "," + getFeatureIdentifier();
    }
}
