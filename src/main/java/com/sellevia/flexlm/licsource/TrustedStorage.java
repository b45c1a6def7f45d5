/*
 * Presents license lines held in a native trusted store as a LicenseFile. The full constructor
 * records the store name, vendor info and connection data. It then calls createLists, which loads
 * the native access library, fetches the FEATURE text and parses it into the inherited
 * licenseGroup and features fields. Checkout goes straight to LicenseFile, while getName reports
 * the store name.
 */
package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.ConnectionData;
import com.sellevia.flexlm.Feature;
import com.sellevia.flexlm.FeatureSpecifier;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.License;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.lictext.LicenseGroup;

import java.io.StringReader;

public class TrustedStorage extends LicenseFile implements com.sellevia.flexlm.FlexlmConstants
{

    private String tsName;
    private static final String TS_ACC_LIBNAME = "tsJavaAcc";

    private native String tsGetFeatureLines ( );

    /**
     * Leaves tsName null and does not call createLists, so nothing is read from the store.
     */
    public TrustedStorage ( )
    {
        super ( );
        return;
    }

    public TrustedStorage ( String tsName, VendorInfo vInfo, ConnectionData connData ) throws FlexlmException
    {
        super ( );

        this.tsName = tsName;
        this.vInfo = vInfo;
        this.setConnData ( connData );

        createLists ( );

        return;
    }

    void createLists ( ) throws FlexlmException
    {

        String s;
        StringReader sr;

        // Load TSACC library
        this.loadTSAccLibrary ( );

        // Fetch the FEATURE lines from TS
        try {
            // The library must already be loaded here; any Throwable, link errors included,
            // becomes FlexlmException -530/3103 carrying its message.
            s = this.tsGetFeatureLines ( );
        } catch ( Throwable t ) {
            throw ( new FlexlmException ( -530, 3103, t.getMessage ( ) ) );
        }
        // Only null is rejected (-532/3104); an empty string still goes on to the parser.
        if ( s == null )
            throw ( new FlexlmException ( -532, 3104 ) );

        // Tokenize the license lines into LicenseGroups & Features
        sr = new StringReader ( s );
        licenseGroup = new LicenseGroup ( sr, vInfo, false );
        features = licenseGroup.getFeaturesAvailable ( );

        return;
    }

    private void loadTSAccLibrary ( ) throws FlexlmException
    {
        try {
            // Java maps the base name to a platform file name, such as libtsJavaAcc.so on Linux;
            // any failure becomes -531/3105.
            System.loadLibrary ( TS_ACC_LIBNAME );
        } catch ( Throwable t ) {
            throw ( new FlexlmException ( -531, 3105, t.getMessage ( ) ) );
        }
        return;
    }

    @Override
    protected Feature checkout
    (
            FeatureSpecifier spec,
            int count,
            int dupGroup,
            int queue,
            byte[] checkoutData,
            int linger,
            License licenseInstance
    ) throws FlexlmException
    {
        return ( super.checkout ( spec, count, dupGroup, queue, checkoutData, linger, licenseInstance ) );
    }

    @Override
    public String getName ( )
    {
        return ( this.tsName );
    }

}
