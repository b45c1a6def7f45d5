package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 UPGRADE line.
 */
public class UpgradeLine
	extends FeatureLine
{
	public UpgradeLine(TokenizedLicenseLine toknLine, LicenseCertificate c, VendorInfo v) 
		throws FlexlmException
	{
		// Names of the fields in their positions
		ArrayList fields = new ArrayList();
		
		int i = 0;
		fields.add(i++, "Keyword");
		fields.add(i++, "Name");
		fields.add(i++, "Vendor");
		fields.add(i++, "FromVersion");
		fields.add(i++, "Version");
		fields.add(i++, "Expiration");
		fields.add(i++, "Count");
		fields.add(i++, "Code");
		fields.add(i++, "VENDOR_STRING");
		fields.add(i++, "HOSTID");
		
		// Create the license element from the tokens and check the license
		assignTokensToFields(toknLine, c, v, 7, fields, keywords);
		
		
		isDirty = false;
	}
	
	
	/**
	 Adjusts the features in the features LinkedList by the
	 UPGRADE lines in the upgrades LinkedList.
	 
	 Also sets the <code>upgradedBy</code> property in every FeatureLine
	 that an upgrade is applied to.
	 */
	public static void applyUpgrades(
		LinkedList features,
		LinkedList upgrades
		)
		throws FlexlmException
	{
		// If either list is null or empty, return
		if ( features == null || features.size() < 1 ) return;
		if ( upgrades == null || upgrades.size() < 1 ) return;
		
		ListIterator ui = upgrades.listIterator(0);
		while ( ui.hasNext() ) {
			UpgradeLine upgrade = (UpgradeLine)ui.next();  // Get the upgrade
			FeatureLine fl = getFeatureToUpgrade( features, upgrade );  // Try to find the feature it will upgrade
			// If we found the feature that matches this upgrade
			if ( fl != null ) {
				// Apply the upgrade.  A count of zero means unlimited.
				// If both counts are zero the feature stays in the
				// list as it is; otherwise the upgrade count is subtracted
				// from the feature count and the feature is removed
				// when the result drops below one.
				
                fl.upgradedBy = upgrade;
				
				if ( fl.count == 0  &&  upgrade.count == 0 ) {
					// both unlimited: the feature is already in the list
				}
				
				else {
					int newCount = fl.count - upgrade.count;
					if ( newCount < 1 ) {
						// Remove the matching feature from the LinkedList
						features.remove(fl);
					} else {
						fl.count = newCount;
					}
				}
				
			} // end found match for this upgrade
		} // end iterate on upgrades
	} // end applyUpgrades
	
	//--------------------------------------------------------------------
	
	private static FeatureLine getFeatureToUpgrade(
	LinkedList features,
	UpgradeLine upgrade
	) {

		FeatureLine res = null;
		
		if ( upgrade != null && features != null && features.size() > 0 ) {

			// Make a LinkedList of all of the features that can be
			// upgraded *by* this upgrade record
			LinkedList matches = new LinkedList();
			ListIterator li = features.listIterator(0);
			while ( li.hasNext() ) {
				FeatureLine fl = (FeatureLine)li.next();
				// Does upgrade name match this feature?
				if ( upgrade.getName().equals( fl.getName() ) ) {
					// is the upgrade's from-version <= this feature's version?
					if ( upgrade.fromVersion.compareTo(fl.version) <= 0 ) {
						// Then this is a match
						matches.add(fl);
					}
				}
			}
			
			if ( matches.size() > 0 ) {
				// If there are multiple matches, filter them to restrict to 
				// the same file and take the one previous in the file
				// or take the first match
				if ( matches.size() == 1 ) {
					res = (FeatureLine)matches.getFirst();
				} else {
					LinkedList sameFile = getSameFile( matches, upgrade );
					if ( sameFile != null ) {
						if ( sameFile.size() == 1 ) res = (FeatureLine)sameFile.getFirst();
						else  res = closestPrevious( sameFile, upgrade );
					} else {
						// Several features match and none are in the
						// upgrade's file, so take the first match
						res = (FeatureLine)matches.getFirst();
					}
				}
			}
		}

		return res;
	}

	//--------------------------------------------------------------------


	// Returns the matches from the upgrade's file, or null if there are none
	private static LinkedList getSameFile( 
	LinkedList matches, 
	UpgradeLine upgrade 
	) {
		LinkedList res = new LinkedList();
		
		ListIterator mi = matches.listIterator(0);
		while ( mi.hasNext() ) {
			FeatureLine fl = (FeatureLine)mi.next();
			// Add to the result if upgrade's filename and 
			// feature's filename are the same
			if ( upgrade.filename != null &&
 			 	 upgrade.filename.equals( fl.filename ) ) {
				 res.add(fl);
			}
		}

		return (res.size() > 0 ? res : null);
	}

	//--------------------------------------------------------------------

	// Returns the match closest before the upgrade line
	private static FeatureLine closestPrevious( LinkedList matches, UpgradeLine upgrade ) {
		int distance = 1000000;
		int position = 0;
		
		for (int i = 0; i < matches.size(); i++) {
			FeatureLine fl = (FeatureLine)matches.get( i );
			int delta = upgrade.lineNumber - fl.lineNumber;
			if ( delta > 0 && delta < distance ) { // Never == 0
				distance = delta;
				position = i;
			}
		}

		return (FeatureLine)matches.get( position );
	}

	//--------------------------------------------------------------------
	
	public String toString(){
		StringBuffer res = new StringBuffer();
		res.append("UPGRADE ");
		res.append( getName() + " " );
		res.append( getVendorName() + " " );
		res.append( getFromVersion() + " " );
		
		String common = toCommonString();
		
		return new String(res) + common;
	}
}
