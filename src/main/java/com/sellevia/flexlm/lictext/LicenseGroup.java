package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmListException;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;
import com.sellevia.flexlm.misc.Glob;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

/*
  A license group contains:
  - the license certificates read from one or more license files or from a reader.
  - the features available from those certificates; is null if no features defined
  - the list of license servers defined by the SERVER lines
  - the lists of exceptions collected while reading, as FlexlmException lists
*/

public class LicenseGroup
implements FlexlmConstants, FlexlmInternalConstants
{
    String                     licenseFileSpec;
    VendorInfo                 vInfo;
    String[]                   licenseServers;
    FeatureLine[]              featuresAvailable;

    LinkedList                 serverList;
    LinkedList                 featureList;
    LinkedList                 upgradeList;
    LinkedList                 packageList;
    LinkedList                 elementExceptionList;
    LinkedList                 generalExceptionList;
    LinkedList                 allExceptionList;
    LinkedList                 certificateList;

    // Establish the group from a single reader holding license text.

    public
    LicenseGroup(Reader vendorReader, VendorInfo vendorLicense,
            boolean matchServerPort)
            throws FlexlmException
    {
        vInfo = vendorLicense;
        initLists();
        LicenseCertificate lc = getCertificateData(vendorReader, null);
        certificateList.add(lc);
        validateCertificate(lc, matchServerPort);
        aggregate();
    }

    // Establish the group from a fileSpec, which is either a filename or
    // a DIR specification with optional wildcards.

    public
    LicenseGroup(String fileSpec, VendorInfo vendorLicense,
            boolean matchServerPort)
    throws FlexlmException
    {
        LinkedList                      xlist;
        licenseFileSpec     = fileSpec;
        vInfo               = vendorLicense;
        initLists();
        String[]        fileSpecs = expandFileNames(licenseFileSpec);
        String          vendorName = vInfo.getVendorName();

        for (String spec : fileSpecs) {
            boolean matchFound = false;
            FileInputStream     fis = null;
            InputStreamReader   isr = null;
            try {
                fis = new FileInputStream(spec);
            } catch (FileNotFoundException fnf) {
                xlist = generalExceptionList;
                xlist.add(new FlexlmException(LM_NOCONFFILE, 4042, spec));
                continue;
            } catch (SecurityException Se) {
                xlist = generalExceptionList;
                xlist.add(new FlexlmException(LM_NOREADLIC, 4043, spec));
                continue;
            }

            try {
                isr = new InputStreamReader(fis, "ISO-8859-1");
            } catch (UnsupportedEncodingException uee) {
                /* This is never expected to happen */
                xlist = generalExceptionList;
                xlist.add(new FlexlmException(LM_INTERNALERROR, 4044));
            }
            LicenseCertificate lc = getCertificateData(isr, spec);
            if(lc.useServerPresent()) {
                matchFound = true;
            }

            for(int i = 0; i < lc.getVendors().size(); i++) {
                matchFound = matchToken(vendorName, lc.getVendors().get(i).toString()) == 1;
                if (matchFound) {
                   break;
                }
            }

            /* Check to see if there is a feature for this vendor. */
            if (!matchFound) {
                for(int i = 0; i < lc.getFeatures().size(); i++) {
                    matchFound = matchToken(vendorName, lc.getFeatures().get(i).toString()) == 1;
                    if (matchFound) {
                        break;
                    }
                }
            }

            if (matchFound) {
                certificateList.add(lc);
                if (matchServerPort)  {
                   validateCertificate(lc, matchServerPort);
                }
                try {
                    fis.close();
                } catch( IOException ioe ) { throw new RuntimeException(ioe.getMessage()); }
            }
        }

        if (certificateList.size() == 0) {
            allExceptionList.addAll(generalExceptionList);
            allExceptionList.addAll(elementExceptionList);
            FlexlmException[] exceptions = (FlexlmException[])allExceptionList.toArray(new FlexlmException[allExceptionList.size()]);
            throw new FlexlmListException(LM_ERRORLIST, 4052, exceptions);
        }

        if(matchServerPort) {
           aggregate();
        }
    }

    private int matchToken(final String name, final String str) {
       /* Simple tokenizer that is using spaces as a delimiter */
       String[]               fields = str.split(" ");
       boolean                matchFound = false;

       if ((fields[0].equals("VENDOR") || fields[0].equals("DAEMON"))
             && name.equalsIgnoreCase(fields[1])) {
          matchFound = true;
        }

       if ((fields[0].equals("FEATURE") || fields[0].equals("INCREMENT"))
             && name.equalsIgnoreCase(fields[2])) {
          matchFound = true;
        }

       return (matchFound) ? 1 : 0;
    }

    // We expand the filename spec into a list of file names.

    private static String[]
    expandFileNames(String fileSpec)
    {
        String[]        fspecs        = Glob.parseSourceString(fileSpec);
        Vector<String>  goodFileList  = new Vector<String>();

        // Cycle through fspecs, collecting the names of the matching files.

        for (int i = 0; i < fspecs.length; i++)
        {
            String	                thisFileName;
            String[]                matchList       = null;
            File	                fileWrapper     = new File(thisFileName = fspecs[i]);

            // If we're passed a directory name w/o wildcard, then transform the call
            // to files of the form "the.directory/*.lic" (for example, passing "C:/LICENSE"
            // will be transformed to be "C:/LICENSE/*.lic".

            if (fileWrapper.isDirectory())
                matchList = Glob.matchFiles(thisFileName + File.separator + "*.lic");
            else
                matchList = Glob.matchFiles(thisFileName);

            if(matchList == null) continue;

            for (int j = 0; j < matchList.length; j++)
                goodFileList.add(matchList[j]);
        }

        return goodFileList.toArray(new String[goodFileList.size()]);
    }


    private void
    initLists()
    {
        generalExceptionList  = new LinkedList();
        elementExceptionList  = new LinkedList();
        allExceptionList      = new LinkedList();
        serverList            = new LinkedList();
        featureList           = new LinkedList();
        upgradeList           = new LinkedList();
        packageList           = new LinkedList();
        certificateList       = new LinkedList();
    }

    private LicenseCertificate getCertificateData(final Reader licFileReader, final String name)
    throws FlexlmException
    {
        LicenseCertificate           tmpLicenseCertificate = null;

        try {
            tmpLicenseCertificate = new LicenseCertificate(licFileReader, name, vInfo);
        } catch (IOException ioe){
            throw new FlexlmException(LM_NOREADLIC, 4049, ioe.getMessage());
        }
        return tmpLicenseCertificate;

    }

    private void
    validateCertificate(LicenseCertificate tmpLicenseCertificate, boolean matchServerPort)
    {
       // Add the SERVER lines to the servers list as "port@host" entries

       LinkedList              servers = tmpLicenseCertificate.getServers();
       if (servers != null && servers.size() > 0) {
          StringBuffer          valueBuffer= new StringBuffer();
          ListIterator          serverIt   = servers.listIterator(0);
          while (serverIt.hasNext()) {
                ServerLine              server     = (ServerLine)serverIt.next();
                int                     port       = server.getPortNumber();
                String                  serverName = server.getServerName();
                String                  portStr    = (port == 0) ? "" : Integer.toString(port);

                valueBuffer.append("," + portStr + "@" + serverName);
           }

           // Get rid of the leading comma before assigning the new list to
           // the serverList.

           valueBuffer.deleteCharAt(0);
           serverList.add(new String(valueBuffer));
       }
        // If we are doing pure USE_SERVER, then forget about the FEATURE lines.
        // Otherwise, collect the authentic INCREMENT, UPGRADE and PACKAGE lines.

        if (!tmpLicenseCertificate.useServerPresent()
                && tmpLicenseCertificate.authenticate(matchServerPort))
            // FEATURE/INCREMENT lines
        {
            featureList.addAll( tmpLicenseCertificate.getAuthenticFeatures());
            // UPGRADE lines
            upgradeList.addAll( tmpLicenseCertificate.getAuthenticUpgrades());
            // PACKAGE lines
            packageList.addAll( tmpLicenseCertificate.getAuthenticPackages() );
        }

        elementExceptionList.addAll(tmpLicenseCertificate.getElementExceptions());
    }


    private void
    aggregate()
            throws FlexlmException
             {
        if (serverList.size() > 0)
            licenseServers = (String[])serverList.toArray(new String[serverList.size()]);

        LicenseElement.applySupersede(upgradeList, true);
        UpgradeLine.applyUpgrades(featureList, upgradeList);

        // All upgrades are now reflected in the featureList
        featureList.addAll( upgradeList );

        // Do we have any features collected so far?
        if (featureList.size() > 0)
        {
            FeatureLine[] ary = (FeatureLine[])featureList.toArray( new FeatureLine[featureList.size()]);    
            Arrays.sort( ary );
            featureList.clear();

            addArrayToList(featureList, ary);
            LicenseElement.applySupersede(featureList, true);

            // Now handle the packages
            LicenseElement.applySupersede(packageList, true);
            try
            {
                PackageLine.applyPackages(featureList, packageList, upgradeList);
            }
            catch (FlexlmException mnf)
            {
                elementExceptionList.add(mnf);
            }

            // Drop entries whose signature equals an earlier one
            featureList = removeDuplicates(featureList);
            // Convert the lists to arrays
            featuresAvailable = (FeatureLine[])featureList.toArray(new FeatureLine[featureList.size()]);
        }

        if (featuresAvailable == null && licenseServers == null)
        {
            allExceptionList.addAll(generalExceptionList);
            allExceptionList.addAll(elementExceptionList);
            FlexlmException[] exceptions = (FlexlmException[])allExceptionList.toArray(new FlexlmException[allExceptionList.size()]);
            throw new FlexlmListException(LM_ERRORLIST, 4050, exceptions);
        }
    }

    private LinkedList removeDuplicates(LinkedList linkedList) {
        if (linkedList == null) return (null);
        LinkedList nls = new LinkedList();
        FeatureLine[] fls = (FeatureLine[]) linkedList.toArray(new FeatureLine[0]);
        for (int i = 0; i < fls.length; i++) {
            int j;
            for (j = 0; j < i; j++)
                if (fls[j].cryptEquals(fls[i])) break;
            if (j >= i) nls.add(fls[i]);
        }
        return (nls);
    }

    public FeatureLine[]
    getFeaturesAvailable()
    {
        return featuresAvailable;
    }

    public String[]
    getServers()
    {
        return licenseServers;
    }

    public LinkedList
    getAllExceptions()
    {
        return allExceptionList;
    }

    public LinkedList
    getGeneralExceptions()
    {
        return generalExceptionList;
    }

    public LinkedList
    getElementExceptions()
    {
        return elementExceptionList;
    }

    public LicenseCertificate[]
    getLicenseCertificates()
    {
    	return (LicenseCertificate[])certificateList.toArray(new LicenseCertificate[certificateList.size()]);
    }

    public LinkedList getLicenseCertificateList()
    {
    	return certificateList;
    }

    private static void addArrayToList(LinkedList linkedList, Object[] objects) {
        if (objects == null || linkedList == null)
             return;
        for( Object o : objects ) {
            linkedList.add(o);
        }
    }

}
