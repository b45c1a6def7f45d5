/*
 * Reads license text into TokenizedLicenseLine objects and turns each one into a typed
 * LicenseElement. Every element is kept in allElements in file order, and servers, vendors,
 * packages, features and upgrades are also kept in lists of their own. Lines that fail to parse
 * become OtherLine entries, and their exceptions collect in elementExceptions, which
 * authentication also feeds. After each change, the port of the first SERVER line is copied into
 * every VENDOR line. write replays allElements, reusing the original text of unchanged lines.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A license certificate is an in-memory representation of a Flexlm license
 * certificate in text format.
 * <p>
 * A certificate consists of:  SERVER lines, VENDOR lines, PACKAGE lines, FEATURE/UPGRADE
 * lines, USE_SERVER lines, etc.  A LicenseCertificate does some low-level parsing
 * of the lines, and can authenticate certificates as well.
 */
public class LicenseCertificate 
	implements FlexlmConstants, FlexlmInternalConstants
{
	private VendorInfo vInfo;
	/**
	 * Both parsing and authentication add to this list, and nothing clears it, so repeated
	 * authenticate calls append their failures again.
	 */
	private LinkedList elementExceptions;
	private ArrayList allElements;
	private String filename;
	private LinkedList servers;
	private LinkedList vendors;
	private LinkedList features;
	private LinkedList upgrades;
	private LinkedList packages;
	/**
	 * These authenticated lists stay null until authenticate runs; each call replaces all three
	 * with new lists.
	 */
	private LinkedList authenticatedFeatures;
	private LinkedList authenticatedUpgrades;
	private LinkedList authenticatedPackages;
	private boolean useServer;
	
	private static final String LINE_SEP = System.getProperty("line.separator");
	
	
	/**
	 * Create a license certificate, given a Reader object.
	 */
	
	public LicenseCertificate(Reader r, String filename, VendorInfo vInfo) throws IOException {
		this.vInfo = vInfo;
		this.filename = filename;
		
		// Parse the license file contents into an array of
		// TokenizedLicenseLine objects, each representing one license line.
		LinkedList licenseLines = parseStream(r, filename);
		// processLicenseLines creates every list, so it must run before any getter, add or write
		// method is used.
		processLicenseLines(licenseLines);
	}
	
	
	/**
	 * Provide a linked list of TokenizedLicenseLine's that contain the
	 * license lines from the stream read by the LineNumberReader.
	 */
	private static LinkedList parseStream(Reader r, String filename) throws IOException {
		LinkedList ll = new LinkedList();
		LineNumberReader lnr = new LineNumberReader(r);
		lnr.setLineNumber(1); // lines are numbered from 1, as OptionsFile does
		// Reading stops at the first TokenizedLicenseLine that reports no content, so that object
		// marks the end of input.
		while (true) {
			TokenizedLicenseLine ltl = new TokenizedLicenseLine(lnr, filename);
			if (ltl.hasContent()) {
				ll.add(ltl);
			}
			else {
				break;
			}
		}
		return ll;
	}
	
	
	/**
	 * When a LicenseCertificate is created, all of the license lines in the certificate
	 * are passed in.  These lines are parsed and added to the appropriate license element
	 * lists.
	 */
	private void processLicenseLines(LinkedList licenseLines) {
		allElements = new ArrayList();
		servers = new LinkedList();
		vendors = new LinkedList();
		packages = new LinkedList();
		features = new LinkedList();
		upgrades = new LinkedList();
		elementExceptions = new LinkedList();
		allElements.ensureCapacity(licenseLines.size());
		
		ListIterator i = licenseLines.listIterator(0);
		while (i.hasNext()) {
			TokenizedLicenseLine ltl = (TokenizedLicenseLine)i.next();
			LicenseElement elem = null;
			try {
				elem = createElement(ltl);
			}
			catch (FlexlmException fle) {
				// A failing line is kept as an OtherLine so that allElements still holds every
				// line in order, and write can reproduce it.
				elementExceptions.add(fle);
				elem = new OtherLine(ltl);
			}
			allElements.add(elem);
						
			addToTypeList(elem);
		}
		// Runs after the loop, so vendor lines get the port even when they come before the SERVER
		// line in the file.
		setLmgrdPort();
	}
	
	
	/**
	 * Propagate the lmgrd port number from the server lines to the vendor lines.
	 */
	private void setLmgrdPort() {
		// Only the first server's port is used; with no servers or no vendors, nothing changes.
		if (servers.size() > 0 && vendors.size() > 0) {
			ServerLine s = (ServerLine)servers.getFirst();
			int lmgrdPort = s.getPortNumber();
			ListIterator liVendors = vendors.listIterator(0);
			while (liVendors.hasNext()) {
				VendorLine v = (VendorLine)liVendors.next();
				v.setLmgrdPort(lmgrdPort);
			}
		}	
	}
	
	
	private LicenseElement createElement(TokenizedLicenseLine ltl)
		throws FlexlmException
	{
		int t = getLineType(ltl);
		LicenseElement le = null;
		// The codes come from getLineType, and any value outside 1 to 6 is kept as an OtherLine.
		switch (t) {
			case SERVER_T:
				le = new ServerLine(ltl, this, vInfo);
				break;
	
			case VENDOR_T:
				le = new VendorLine(ltl, this, vInfo);
				break;
		
			case PACKAGE_T:
				le = new PackageLine(ltl, this, vInfo);
				break;

			case FEATURE_T:
				le = new FeatureLine(ltl, this, vInfo);
				break;
				
			case UPGRADE_T:
				le = new UpgradeLine(ltl, this, vInfo);
				break;
		
			case USE_SERVER_T:
				// USE_SERVER line
				useServer = true;
				// Only the useServer flag is recorded; the line itself is kept as a plain
				// OtherLine.
				le = new OtherLine(ltl);
				break;
				
			default:
				le = new OtherLine(ltl);
				break;
		}
		
		return le;
	}
	
	
	private void addToTypeList(LicenseElement elem) {
		// An element goes into at most one list, the first whose instanceof test matches.
		// OtherLine elements go into none.
		if (elem instanceof ServerLine) {
			servers.add(elem);
		}
		else if (elem instanceof VendorLine) {
			vendors.add(elem);
		}
		else if (elem instanceof PackageLine) {
			packages.add(elem);
		}
		else if (elem instanceof UpgradeLine) {
			upgrades.add(elem);
		}
		else if (elem instanceof FeatureLine) {
			features.add(elem);
		}
	}
	
	
	/**
	 * Protected, so a subclass can override it to classify lines differently.
	 */
	protected int getLineType(TokenizedLicenseLine ltl) {
		return ltl.getType();
	}
	
	
	public boolean authenticate(boolean doAuth) {
		authenticatedFeatures = new LinkedList();
		authenticatedPackages = new LinkedList();
		authenticatedUpgrades = new LinkedList();
		// The non-short-circuit | makes all three lists always processed. The result is true if
		// any element in any list passed: for example, all features failing but one package
		// passing still gives true.
		return authenticateList(authenticatedFeatures, features, doAuth) |
			   authenticateList(authenticatedPackages, packages, doAuth) |
			   authenticateList(authenticatedUpgrades, upgrades, doAuth);
	}
	
	
	public boolean authenticate() {
		return authenticate(true);
	}
	
	
	private boolean authenticateList(LinkedList goodList, LinkedList checkList, boolean doAuth) {
		boolean anythingGood = false;
		ListIterator l = checkList.listIterator(0);
		while (l.hasNext()) {
			LicenseElement le = (LicenseElement)l.next();
			try {
				// With doAuth false every element is accepted, so each authenticated list becomes
				// a copy of its source list.
				if (doAuth) {
					le.authenticate();
				}
				goodList.add(le);
				anythingGood = true;
			}
			catch (FlexlmException fle) {
				elementExceptions.add(fle);
			}
		}
		return anythingGood;
	}
	
	
	public LinkedList getElementExceptions() {
		return elementExceptions;
	}
	
	
	public LinkedList getServers() {
		return servers;
	}
	

	public LinkedList getVendors() {
		return vendors;
	}
	
	
	public LinkedList getFeatures() {
		return features;
	}

	
	public LinkedList getAuthenticFeatures() {
		return authenticatedFeatures;
	}
	
	
	public LinkedList getUpgrades() {
		return upgrades;
	}

	
	public LinkedList getAuthenticUpgrades() {
		return authenticatedUpgrades;
	}
	
	
	public LinkedList getPackages() {
		return packages;
	}

	
	public LinkedList getAuthenticPackages() {
		return authenticatedPackages;
	}
	
	
	public boolean useServerPresent() {
		return useServer;
	}
	
	
	public LicenseElement appendElement(String line) throws FlexlmException {
		// An insert location of -1 means the element is appended at the end.
		return addElement(line, -1);
	}
	
	
	public void appendElement(LicenseElement le)  {
		addElement(le, -1);		
	}

	
	private LicenseElement addElement(String line, int insertLocation)
		throws FlexlmException
	{
		LicenseElement le = createLicenseElement(line);
		addElement(le, insertLocation);
		return le;
	}
	
	
	private void addElement(LicenseElement le, int insertLocation){
		allElements.ensureCapacity(allElements.size() + 1);
		if (insertLocation < 0) {
			insertLocation = allElements.size();
		}
		allElements.add(insertLocation, le);
		addToTypeList(le);
		// Runs again so that an appended VENDOR line gets the port; an appended SERVER line
		// changes the port only if it is the first server.
		setLmgrdPort();			
	}
		
	
	public LicenseElement createLicenseElement(String line) throws FlexlmException {
		
		/**
		 * We don't want to modify certificate lines here.  This is just a
		 * simple line to get an element out of a single line.
		 */
		TokenizedLicenseLine ltl = null;
		try {
			// Only the first parsed line is used, with a null filename. The element is built but
			// not added anywhere; appendElement does that.
			LinkedList ll = parseStream(new StringReader(line), null);
			ltl = (TokenizedLicenseLine)ll.getFirst();
		}
		catch (IOException ioe) {
			throw new FlexlmException(LM_NOREADLIC, 4058);
		}
		return createElement(ltl);
	}
	
	
	public void write(String outFile) throws FlexlmException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(outFile);
		}
		catch (SecurityException se) {
			throw new FlexlmException(LM_CANTWRITEFILE, 4054);
		}
		catch (FileNotFoundException fnfe) {
			throw new FlexlmException(LM_CANTWRITEFILE, 4055);
		}
		
		OutputStreamWriter osw = null;
		try {
			// Every Java runtime must support ISO-8859-1, so this catch is not expected to run.
			osw = new OutputStreamWriter(fos, "ISO-8859-1");
		}
		catch (UnsupportedEncodingException uee) {
			throw new RuntimeException(uee.getMessage());
		}
		
		ListIterator li = allElements.listIterator(0);
		while (li.hasNext()) {
			LicenseElement le = (LicenseElement)li.next();
			String outString = null;
			try {
				outString = le.getRawLineText();
				// Unmodified lines are written with their stored raw text as it is. New or dirty
				// elements are rebuilt from toString, passed through printableString, and given
				// the platform line separator.
				if (outString == null || le.isDirty()) {
					outString = LicenseElement.printableString(le.toString());
					outString += LINE_SEP;
				}
				osw.write(outString, 0, outString.length());
			}
			catch (IOException ioe) {
				try {
					osw.close();
				}
				catch (IOException e) {
				}
				throw new FlexlmException(LM_CANTWRITEFILE, 4056);
			}
		}
		try {
			osw.close();
		}
		catch (IOException ioe) {
			throw new FlexlmException(LM_CANTWRITEFILE, 4057);
		}
	}
	
	
	public void write() throws FlexlmException {
		// Writes back to the filename given at construction, replacing that file's contents.
		write(filename);
	}
	

	public void deleteElement(LicenseElement le) throws FlexlmException {
		// The lookup uses indexOf, and so equals. The element leaves its type list too, and the
		// port is set again from the servers left; an element that is not found throws.
		int index = allElements.indexOf(le);
		if (index >= 0) {
			allElements.remove(index);
			servers.remove(le);
			vendors.remove(le);
			packages.remove(le);
			upgrades.remove(le);
			features.remove(le);
			setLmgrdPort();
		}
		else {
			throw new FlexlmException(LM_NOFEATURE, 7026);
		}
	}
}
