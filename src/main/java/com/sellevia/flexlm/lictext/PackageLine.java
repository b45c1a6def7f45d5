package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Class to contain the attributes of a "PACKAGE" line.
 * @see PackageComponent
 */
public class PackageLine extends LicenseElement implements FlexlmConstants, FlexlmInternalConstants
{
	public PackageLine(TokenizedLicenseLine l,
							LicenseCertificate c,
							VendorInfo v) throws FlexlmException
	{
		// Parse the line content string into relevant component parts
		ArrayList kw = new ArrayList();
		kw.add(0, "Keyword");
		kw.add(1, "Name");
		kw.add(2, "Vendor");
		kw.add(3, "Version");
		kw.add(4, "Code");
		String[] keywords = new String[] {"COMPONENTS", "OPTIONS", "SUPERSEDE", "ISSUED", "SIGN", "SIGN2"};
		assignTokensToFields(l, c, v, 3, kw, keywords);			
		expirationDate = new FlexlmDate("1-jan-0", new Boolean[0]);

		if(version == null)
		{
			version = new FlexlmVersion("ANYVER");
		}
		isDirty = false;
	}

	/*******************************************************************************
	* Try to authenticate the package line.
	* @see #isAuthentic()
	*******************************************************************************/
	public void authenticate() throws FlexlmException
	{
		doAuthenticate();
	}
	
	/*******************************************************************************
	* @return returns whether the package line is authentic.
	*******************************************************************************/
	public boolean isAuthentic()
	{
		return authentic;
	}
	
	/*******************************************************************************
	* For each PACKAGE line, finds the first feature line with matching name,
	* vendor and version, expands the package into its component FeatureLines,
	* applies upgrade versions to uncounted components and replaces the
	* matching feature line with the expanded components.
	* @param featureLines the list of feature lines to be expanded
	* @param packageLines the list of package lines
	* @param upgradeLines the list of upgrade lines
	*******************************************************************************/
	public static void applyPackages(LinkedList featureLines, LinkedList packageLines, LinkedList upgradeLines) throws FlexlmException
	{	
		if(featureLines == null || featureLines.size() < 1)
			return;
			
		if(packageLines == null || packageLines.size() < 1)
			return;

		ListIterator flli = null;
		ListIterator plli = packageLines.listIterator(0);
		while(plli.hasNext())
		{
			PackageLine pl = (PackageLine)plli.next();
			String pn = pl.name;
			String pv = pl.vendor;
			FlexlmVersion pVersion = pl.version;
			LinkedList pfl = null;
			
			flli = featureLines.listIterator(0);
			while(flli.hasNext())
			{
				FeatureLine fl = (FeatureLine)flli.next();
				if(	pn.equalsIgnoreCase(fl.name) &&
					pv.equalsIgnoreCase(fl.vendor) &&
					( pVersion == null ||
					  pVersion.compareTo(fl.version) == 0 ))
				{
					pfl = expand(pl, fl);
					
					// A matching feature has been found and expanded. 
					// Now look for applicable upgrades...
					ListIterator ull = upgradeLines.listIterator(0);
					if (upgradeLines.size() >= 1) {
						while(ull.hasNext())
						{
							UpgradeLine ul = (UpgradeLine)ull.next();
							ListIterator pfli = pfl.listIterator(0);
							while(pfli.hasNext()) {
								FeatureLine pfLine = (FeatureLine)pfli.next();
								if(pfLine.expandedFrom.getName().equals(pl.getName()) 
										&& pfLine.getCount().equals("uncounted"))
									pfLine.version = ul.version;
							}
						}
					}
					featureLines.remove(fl);
					break;
				}
			}
			if(pfl != null)
			{
				featureLines.addAll(pfl);
			}
		}
	}
	
	/*******************************************************************************
	* Breaks out a "PACKAGE" line into separate FeatureLine objects, one
	* per package component, cloned from the given feature line.
	*******************************************************************************/
	private static LinkedList expand(PackageLine pl, FeatureLine f) throws FlexlmException
	{
		LinkedList retData = new LinkedList();
		FeatureLine expandedFeature;
		PackageComponent[] myComponents;
		myComponents = pl.components;
		boolean sourceAuthentic = isVerified(pl) && isVerified(f);
		
		for(int i=0; i<myComponents.length; i++)
		{
			// Copy a new line from the original to ensure
			// all attributes/info are available.
			expandedFeature = f.cloner();
			expandedFeature.authentic = sourceAuthentic;

			// Now some attributes may change based upon contents
			// of this component
			expandedFeature.name = myComponents[i].getName();
			FlexlmVersion pcv = myComponents[i].getVersion();
			if(pcv != null)
			{
				expandedFeature.version = pcv;
			}
			int pcc = myComponents[i].getCount();
			if(pcc != 0)
			{
				expandedFeature.count *= pcc;
			}
			expandedFeature.expandedFrom = pl;
			
			// Add the new feature to the returned list.
			retData.add(expandedFeature);
		}
		return retData;
	}
	
	/*******************************************************************************
	* Authenticates the given element if needed and reports whether it is
	* authentic.
	*******************************************************************************/
	private static boolean isVerified(LicenseElement e)
	{
		if(!e.authentic)
		{
			try
			{
				e.authenticate();
			}
			catch(FlexlmException ex)
			{
				return false;
			}
		}
		return e.authentic;
	}
	
	/*******************************************************************************
	* @return the component string as set or generated
    *******************************************************************************/
	public String getComponentString() 
	{
		return componentString; 
	}
	
	/*******************************************************************************
	* @return the component array not the component string
    *******************************************************************************/
	public PackageComponent[] getComponentArray() 
	{
		return components;
	}
    
	/*******************************************************************************
	* @return the options string as parsed from the file 
    *******************************************************************************/
	public String getOptionsString() 
	{
		return options; 
	}
	
	/*******************************************************************************
	* Generates a FLEXLM compatible string representing the 
	* package line.
	*******************************************************************************/
	public String toString()
	{
		return	"PACKAGE" + " " + 
				getName() + " " + 
				getVendorName() + " " + 
				getVersion() + " " + 
				(getCode() == null? "" : getCode() + " ") + 
				"COMPONENTS=\"" + getComponentString() + "\" " +
				(getOptionsString() == null? "" : "OPTIONS=" + getOptionsString() + " ") +
				(supersedePresent? "SUPERSEDE" : "") +
				(getSupersedeListString() == null? "" : "=" + getSupersedeListString()) + " " +
				(getIssuedDate() == null? "" : "ISSUED=" + getIssuedDate() + " ") +
				(getSignature() == null? "" : "SIGN=\"" + getSignature() + "\" ") +
				(getSignature2() == null? "" : "SIGN2=\"" + getSignature2() + "\" ");
	}
	
}
