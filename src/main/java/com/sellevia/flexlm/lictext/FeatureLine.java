/*
 * Models one FEATURE or INCREMENT license line. The constructor hands the tokenized line, its
 * certificate and vendor info to the shared assignTokensToFields in LicenseElement. With it go
 * labels for the leading positional tokens and the table of optional attribute keywords. A parsed
 * line can then be authenticated, ordered against same-named lines by compareTo, or compared for
 * equality with features, packages and upgrades. It can also become a Feature bound to a
 * LicenseSource, or be written back to license text by toString and toCommonString.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.Feature;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.LicenseSource;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.ArrayList;

public class FeatureLine extends LicenseElement implements com.sellevia.flexlm.FlexlmConstants, FlexlmInternalConstants, Comparable
{

    /*
    FEATURE <FeatureLineName> <CompanyName> <Version> <Expiration> <Count>
    <Code>
    [VENDOR_STRING=<vendor Data>]
    [HOSTID=hostId]
    [SN ="Serial Number"]
    [START=date]
    [ISSUED=date]
    [TS_OK]
    [SUPERSEDE [=("list_of_features...")]]
    [DUP_GROUP=group_def]
    [w_binary=name]
    [w_queue=path]
    [w_argv="args to wrapper..."]
    [w_term_signal=val]
    [ck=checksum]
    [SIGN="signature [signature ...]" ]
    [SIGN2="signature2 [signature2 ...]" ]
    [CAPACITY] [HOST_BASED]
    [USER_BASED]
    [TZ=[+|-]zonelist]
     */

    String[] keywords = {
        "SIGN", "SIGN2", "HOSTID", "VENDOR_STRING", "NOTICE", "SN", "ISSUER", "START", "ISSUED",
        "DUP_GROUP", "SUITE_DUP_GROUP", "SUPERSEDE",
        "HOST_BASED", "USER_BASED", "TS_OK", "BORROW",
        "CAPACITY", "FLOAT_OK", "MINIMUM", "OVERDRAFT", "PLATFORMS",
        "asset_info", "dist_info", "user_info", "sort",
        "vendor_info", "ck", "AUTH",
        "w_binary", "w_queue", "w_argv", "w_term_signal", "W_LIC_LOSS",
        "ONE_TS_OK","TZ","VM_PLATFORMS"
    };

    /**
     * Parses through assignTokensToFields, giving it position labels and the keywords table of
     * optional attributes; keywords is an instance field, so each FeatureLine builds its own
     * array.
     */
    public FeatureLine(TokenizedLicenseLine ltol, LicenseCertificate lcert, VendorInfo vInfo)
    throws FlexlmException
    {

        ArrayList mandatory_tokens = new ArrayList();
        mandatory_tokens.add(0,"Keyword");
        mandatory_tokens.add(1,"Name");
        mandatory_tokens.add(2,"Vendor");
        mandatory_tokens.add(3,"Version");
        mandatory_tokens.add(4,"Expiration");
        mandatory_tokens.add(5,"Count");
        mandatory_tokens.add(6,"Code");
        mandatory_tokens.add(7,"VENDOR_STRING");
        mandatory_tokens.add(8,"HOSTID");

        super.assignTokensToFields(ltol,lcert,vInfo,6,mandatory_tokens,keywords);

        // Reached only if assignTokensToFields returns without throwing.
        this.isDirty = false;

    }

    /**
     * Builds a copy by parsing the stored tokenized line again with the same certificate and
     * vendor info, so it can throw whatever the constructor throws.
     */
    FeatureLine cloner()
    throws FlexlmException
    {
        return ( new FeatureLine ( this.licenseLine, this.certificate, this.vInfo ) );
    }

    /**
     * Creates an unparsed line holding only LicenseElement's defaults; the keywords table is still
     * filled in.
     */
    public FeatureLine( )
    {
        super();
    }

    /**
     * Reports the inherited authentic flag as it stands; it runs no check itself.
     */
    public boolean isAuthentic()
    {
        return ( this.authentic );
    }

    public void authenticate() throws FlexlmException
    {
        doAuthenticate();
    }

        /**
         * Sorts by name, then INCREMENT before FEATURE, zero count before nonzero, lower version
         * first, and for equal versions the newer ISSUED date first with undated lines last. A
         * non-FeatureLine argument throws ClassCastException, and only a name difference can
         * return a value other than -1, 0 or 1.
         */
        public int compareTo(Object o)
    {
        FeatureLine theLine = (FeatureLine) o;
        int result;

        // String.compareTo is case-sensitive, so uppercase ASCII names sort ahead of lowercase
        // ones.
        result = (getName().compareTo(theLine.getName()));
        if (result == 0)    // increments sort before features
        {
            if (isAnIncrement() && theLine.isAFeature())
                result=-1;
            else if (isAFeature() && theLine.isAnIncrement())
                result=1;
            else result=0;
            if (result == 0)     // lics with 0 count come first
            {
                // Example: same name, both INCREMENT, counts 0 and 5 give -1, so the zero-count
                // line sorts ahead whatever the versions.
                if (getIntCount() == 0 && theLine.getIntCount() != 0)
                    result=-1;
                else if (getIntCount() != 0 && theLine.getIntCount()== 0)
                    result=1;
                else result=0;
            }
            if (result == 0)
            {
                // we need version comparison NOT as an object,
                // but as a numeral,
                // i.e. versions that look like this
                // 1.0 1.1 1.2 1.3..............
                //     1.9 1.10 1.11 1.12
                // or this
                // 1.1 1.0
                //
                // also needed is version differentation by taking into account lic_issue_date
                int leftWhole,rightWhole;
                int leftFraction,rightFraction;

                // Whole parts decide first: version 1.5 against 2.0 gives -1 from 1 < 2 before
                // fractions are read; only equal whole parts reach the fraction test.
                leftWhole=getVersionObject().getWhole();
                rightWhole=theLine.getVersionObject().getWhole();

                if (leftWhole<rightWhole)
                    result=-1;
                else if (leftWhole>rightWhole)
                    result=1;
                else    // if whole the same, compare fractions
                {
                    leftFraction=getVersionObject().getFraction();
                    rightFraction=theLine.getVersionObject().getFraction();

                    if (leftFraction<rightFraction)
                        result=-1;
                    else if (leftFraction>rightFraction)
                        result=1;
                    else result=0;
                }
                // same version: newer issue date first, missing issue date last
                if (result==0) {
                    FlexlmDate leftIssDate=getIssuedDateObject();
                    FlexlmDate rightIssDate=theLine.getIssuedDateObject();

                    if (leftIssDate==null && rightIssDate==null)
                        result=0;
                    else if (leftIssDate==null && rightIssDate!=null)
                        result=1;
                    else if (leftIssDate!=null && rightIssDate==null)
                        result=-1;
                    else if (rightIssDate.after(leftIssDate))
                        result=1;
                    else if (leftIssDate.after(rightIssDate))
                        result=-1;
                    else result=0;
                }
            }
        }
        return result;
    }

    /**
     * A null argument passes the cast and returns false, but an object that is not a
     * LicenseElement throws ClassCastException. Equality needs cryptEquals to hold and the
     * versions to match: both present and comparing to 0, or both null. One null version always
     * makes it false.
     */
    public boolean equals(Object o)
    {
        LicenseElement other = (LicenseElement) o;
        boolean result = false;

        // A FeatureLine can therefore equal a PackageLine or UpgradeLine that passes these same
        // checks.
        if ((other instanceof FeatureLine) || (other instanceof PackageLine) || (other instanceof UpgradeLine))  // features and packages are the same
        {
            result = cryptEquals(other);

            if (result && (this.version != null) && (other.version != null))
            {
                if (this.version.compareTo(other.version) != 0)
                    result = false;
            }else if (this.version != null || other.version != null)
                result = false;

        }
        return result;
    }


    /**
     * Copies each parsed field straight onto a new Feature owned by source; arrays such as
     * platforms, namesSuperseded and timeZones are assigned by reference, so both objects share
     * them.
     */
    public Feature createFeature(LicenseSource source)
    {

        Feature theFeature = new Feature(source);

        theFeature.name = name;
        theFeature.vendor = vendor;
        theFeature.fromVersion = fromVersion;
        theFeature.version = version;
        theFeature.code = code;
   	theFeature.signature1 = signature1;
    	theFeature.signature2 = signature2;

        theFeature.expirationDate = expirationDate;
        theFeature.count = count;

   	theFeature.hostid = hostid;
   	theFeature.isFeature = isFeature;
   	theFeature.vendorString = vendorString;

   	theFeature.notice = notice;

   	theFeature.serial = serial;
   	theFeature.issuer = issuer;
   	theFeature.startDate = startDate;
   	theFeature.issuedDate = issuedDate;

   	theFeature.dupGroup = dupGroup;
   	theFeature.suiteDupGroup = suiteDupGroup;

   	theFeature.supersedePresent = supersedePresent;
   	theFeature.namesSuperseded = namesSuperseded;

   	theFeature.hostBasedPresent = hostBasedPresent;
   	theFeature.userBasedPresent = userBasedPresent;
   	theFeature.hostBased = hostBased;
   	theFeature.userBased = userBased;

   	theFeature.terminalServerOK = terminalServerOK;
    	theFeature.oneTerminalServerOK = oneTerminalServerOK;
   	theFeature.borrowPresent = borrowPresent;
   	theFeature.borrow = borrow;

   	theFeature.capacity = capacity;

   	theFeature.floatOKPresent = floatOKPresent;
   	theFeature.floatOKHostid = floatOKHostid;

   	theFeature.minimum = minimum;
   	theFeature.overdraft = overdraft;
   	theFeature.platforms = platforms;


   	theFeature.assetInfo = assetInfo;
   	theFeature.distInfo = distInfo;
   	theFeature.userInfo = userInfo;
   	theFeature.vendorInfo = vendorInfo;

   	theFeature.checksum = checksum;


   	theFeature.sort = sort;
        theFeature.timeZones = timeZones;
        theFeature.vm_platforms = vm_platforms;

    	return (theFeature);
    	
    }

    public String toString()
    {
        StringBuffer theBuffer = new StringBuffer();

        // Any line that is not a feature prints as INCREMENT; name and vendor follow, then the
        // common attributes.
        if (isAFeature())
            theBuffer.append("FEATURE ");
        else theBuffer.append("INCREMENT ");

        theBuffer.append(getName() + " ");
        theBuffer.append(getVendorName() + " ");

        return (new String(theBuffer) + toCommonString());
    }

    /**
     * Writes version, expiration and count, the code if present, then each optional attribute in a
     * fixed order, skipping those left null, false or 0, with one space after each token.
     */
    String toCommonString()
    {
        StringBuffer theBuffer = new StringBuffer();

        theBuffer.append(getVersion() + " ");
        theBuffer.append(getExpirationDate() + " ");
        theBuffer.append(getCount() + " ");
        if (code != null)
            theBuffer.append(getCode() + " ");

        if (vendorString != null)
            theBuffer.append("VENDOR_STRING=\"" + vendorString + "\" ");
        if (hostid != null)
            theBuffer.append("HOSTID=" + hostid.toString() + " ");
        if (overdraft != 0)
            theBuffer.append("OVERDRAFT=" + overdraft + " ");

        if (capacity == true)
            theBuffer.append("CAPACITY ");
        // HOST_BASED, and USER_BASED below, print bare when the value equals the count: count 10
        // with hostBased 4 writes HOST_BASED=4, and with hostBased 10 just HOST_BASED.
        if (hostBasedPresent)
            theBuffer.append("HOST_BASED" +
                ((hostBased != count) ? ("=" + hostBased) : "") + " ");
        if (userBasedPresent)
            theBuffer.append("USER_BASED" +
                ((userBased != count) ? ("=" + userBased) : "") + " ");

        if (minimum != 0)
            theBuffer.append("MINIMUM=" + minimum + " ");
        if (platforms != null)
        {
            theBuffer.append("PLATFORMS=\"");
            // Each platform is followed by a space, and setCharAt then turns the last space into
            // the closing quote: a and b become PLATFORMS="a b".
            for (int i = 0; i < platforms.length; i++)
            {
               theBuffer.append(platforms[i]+" ");
            }
            theBuffer.setCharAt(theBuffer.length()-1,'"');
            theBuffer.append(" ");
        }
        if (timeZones != null)
        {
            theBuffer.append("TZ=\"");
            for (int i = 0; i < timeZones.length; i++)
            {
               theBuffer.append(timeZones[i]+" ");
            }
            theBuffer.setCharAt(theBuffer.length()-1,'"');
            theBuffer.append(" ");
        }
        if (vm_platforms != null)
        {
            theBuffer.append("VM_PLATFORMS=" + vm_platforms + " ");
        }

        // A borrow value of 168 prints as plain BORROW; any other value is written as
        // BORROW=value.
        if (borrowPresent)
            theBuffer.append("BORROW"+
                ((borrow != 168) ? ("="+borrow) : "") + " ");


        if (supersedePresent)
        {
            theBuffer.append("SUPERSEDE");
            // Without a name list SUPERSEDE stands alone; with one it gets a quoted,
            // space-separated list closed the same way as PLATFORMS.
            if (namesSuperseded != null)
            {
                theBuffer.append("=\"");
                for (int i = 0; i < namesSuperseded.length; i++)
                {
                    theBuffer.append(namesSuperseded[i]+" ");
                }
                theBuffer.setCharAt(theBuffer.length()-1,'"');
            }
            theBuffer.append(" ");

        }
        if (dupGroup != null)
            theBuffer.append("DUP_GROUP=" + dupGroup.toString() + " ");
        if (suiteDupGroup != null)
            theBuffer.append("SUITE_DUP_GROUP=" + suiteDupGroup.toString() + " ");
        if (vendorInfo != null)
            theBuffer.append("vendor_info="+vendorInfo+" ");
        if (distInfo != null)
            theBuffer.append("dist_info="+distInfo+" ");
        if (userInfo != null)
            theBuffer.append("user_info="+userInfo+" ");
        if (assetInfo != null)
            theBuffer.append("asset_info="+assetInfo+" ");

        if (issuer != null)
            theBuffer.append("ISSUER=\"" + issuer + "\" ");
         if (issuedDate != null)
            theBuffer.append("ISSUED="+issuedDate.toString() + " ");

        if (notice != null)
            theBuffer.append("NOTICE=\""+notice+"\" ");


        // A checksum of 0 counts as absent and is not written.
        if (checksum != 0)
              theBuffer.append("ck="+checksum+" ");

        if (serial != null)
            theBuffer.append("SN=" + serial + " ");
        if (startDate != null)
            theBuffer.append("START="+startDate.toString() + " ");

        if (terminalServerOK)
            theBuffer.append("TS_OK ");
        if (oneTerminalServerOK)
           theBuffer.append("ONE_TS_OK ");


        // signature1 only decides whether SIGN appears; the text written comes from getSignature.
        if (signature1 != null)
        {
            theBuffer.append("SIGN=\"" + getSignature() + "\" ");
        }
        if (signature2 != null)
        {
            // SIGN2 sometimes is a single word;  sometimes it has multiple words
            if (signature2.indexOf(" ")!=-1)
                theBuffer.append("SIGN2=\"" + getSignature2() + "\" ");
            else
                theBuffer.append("SIGN2=" + getSignature2());
        }
        // FLOAT_OK is written bare unless a floatOK hostid is set.
        if (floatOKPresent)
            theBuffer.append("FLOAT_OK"+
            ((floatOKHostid != null) ? ("=" + floatOKHostid.toString()) : "") + " ");

        // The result usually ends in the trailing space left by the last attribute written.
        return (new String(theBuffer));
    }

}
