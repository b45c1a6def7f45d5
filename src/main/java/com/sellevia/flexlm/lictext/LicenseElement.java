package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmLicenseElementException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract class that stores common license element components
 */
public abstract class LicenseElement implements FlexlmConstants, FlexlmInternalConstants, Comparable {
  private static String vendorKeyPatternString = "(\\w+)=\\(([^()]*)\\)";

  private static String vendorKeyListPatternString = "((\\w|\\.)+)=((\\w+)|\".*\")";

  private static Pattern vendorKeyPattern = Pattern.compile(vendorKeyPatternString);

  private static Pattern vendorKeyListPattern = Pattern.compile(vendorKeyListPatternString);

  private final static String[] vendorSignatureNames = {
      "LK", "SIGN", "SIGN2", "V7.1_LK", "V7.1_SIGN", "V7.1",
      "V8.0_LK", "V8.0_SIGN", "V8.0",
      "V8.1_LK", "V8.1_SIGN", "V8.1_SIGN2", "V8.1",
      "V8.4_LK", "V8.4_SIGN", "V8.4_SIGN2", "V8.4", "V10.1_LK",
      "V10.1_SIGN", "V10.1_SIGN2", "V10.1", "V10.8_LK", "V10.8_SIGN", "V10.8_SIGN2", "V10.8"
  };

  private static URL[] urlList = null;

  private static boolean loadfromURL = true;

  boolean authentic;

  boolean authenticationAttempted;

  LicenseCertificate certificate;

  TokenizedLicenseLine licenseLine;

  VendorInfo vInfo;

  String lineText;

  String rawLineText;

  boolean isDirty;

  int lineNumber;

  String filename;

  Vector tokens;

  int type;

  protected String name;

  protected String vendor;

  protected FlexlmVersion version;

  protected String code;

  protected String signature1;

  protected String signature2;

  protected String cvdAuth;
  protected Map cvdSignatureMap = new HashMap();

  protected FlexlmDate expirationDate;

  protected int count;

  protected HostId hostid;

  protected boolean isFeature;

  protected String vendorString;

  protected String notice;

  protected String serial;

  protected String issuer;

  protected FlexlmDate startDate;

  protected FlexlmDate issuedDate;

  protected DupGroup dupGroup;

  protected DupGroup suiteDupGroup;

  protected boolean supersedePresent;

  protected String[] namesSuperseded;

  protected boolean hostBasedPresent;

  protected boolean userBasedPresent;

  protected int hostBased;

  protected int userBased;

  protected boolean terminalServerOK;

  protected boolean oneTerminalServerOK;

  protected boolean borrowPresent;

  protected int borrow;

  protected boolean capacity;

  protected boolean floatOKPresent;

  protected HostId floatOKHostid;

  protected int minimum;

  protected int overdraft;

  protected String[] platforms;

  protected String assetInfo;

  protected String distInfo;

  protected String userInfo;

  protected String vendorInfo;

  protected String wrapBinary;

  protected int wrapQueue;

  protected String wrapArgv;

  protected int wrapTermSignal;

  protected int wrapLicLoss;

  protected int checksum; // "ck"

  protected int sort; // "sort"

  protected int strength;

  protected String[] timeZones; // "TZ"

  protected String vm_platforms; // "VM_PLATFORMS"

  protected PackageComponent[] components; // "COMPONENTS"

  protected String componentString; // "COMPONENTS"

  protected String options; // "OPTIONS"

  protected FlexlmVersion fromVersion;

  protected LicenseElement supersededBy;

  protected UpgradeLine upgradedBy;

  protected PackageLine expandedFrom;

  private static final int LINE_LENGTH_LIMIT = 75;

  private static final int TAB_LENGTH = 8;

  public abstract boolean isAuthentic();

  public abstract void authenticate() throws FlexlmException;

  /**
   * @param o - Object
   * @return int
   */
  public int compareTo(Object o) {
    return 0;
  }

  /** Compares the crypt buffers of two elements.
   */
  protected boolean cryptEquals(LicenseElement rhs) {
    return Arrays.equals(buildCryptBuffer(), rhs.buildCryptBuffer());
  }

  /**
   * @param strength int
   */
  public void setStrength(int strength) {
    if (strength < 0) {
      this.strength = vInfo.getDefaultStrength();
    } else {
      this.strength = strength;
    }
  }

  /**
   * @return boolean
   */
  public boolean isSuperseded() {
    return (supersededBy != null);
  }

  protected void assignTokensToFields(TokenizedLicenseLine ll, LicenseCertificate cert, VendorInfo vInfo,
      int minPositionals, ArrayList keywordNames, String[] defaultKeywordValues)
      throws FlexlmException {
    certificate = cert;
    licenseLine = ll;
    type = licenseLine.getType();
    filename = licenseLine.getFilename();
    lineNumber = licenseLine.getLineNumber();
    lineText = licenseLine.getLineText();
    rawLineText = licenseLine.getRawLineText();
    this.vInfo = vInfo;
    strength = vInfo.getDefaultStrength();

    licenseLine.findPositionalsAndKeywordValues(defaultKeywordValues);
    // set the class variables, raise exceptions as necessary
    Vector positionals = licenseLine.getPositionalParameters();
    if (positionals.size() < minPositionals)
      throw new FlexlmLicenseElementException(-505, 4001, filename, lineNumber, lineText, name);
    int i;
    i = keywordNames.indexOf("Name");
    if (i >= 0 && i < positionals.size()) {
      name = (String)positionals.elementAt(i);
    }
    i = keywordNames.indexOf("Vendor");
    if (i >= 0 && i < positionals.size()) {
      vendor = (String)positionals.elementAt(i);
    }
    i = keywordNames.indexOf("Version");
    if (i >= 0 && i < positionals.size()) {
      version = new FlexlmVersion((String)positionals.elementAt(i));
    }
    i = keywordNames.indexOf("FromVersion");
    if (i >= 0 && i < positionals.size()) {
      fromVersion = new FlexlmVersion((String)positionals.elementAt(i));
    }
    i = keywordNames.indexOf("Expiration");
    if (i >= 0 && i < positionals.size()) {
      try {
        expirationDate = new FlexlmDate((String)positionals.elementAt(i), new Boolean[0]);
      } catch (FlexlmLicenseElementException fle) {
        throw new FlexlmLicenseElementException(fle.getMajor(), fle.getMinor(), filename, lineNumber, lineText, name);
      }
    }
    i = keywordNames.indexOf("Count");
    if (i >= 0 && i < positionals.size()) {
      String scount = (String)positionals.elementAt(i);
      if (scount.equalsIgnoreCase("uncounted"))
        count = 0;
      else {
        try {
          count = Integer.parseInt(scount);
        } catch (NumberFormatException nfe) {
          throw new FlexlmLicenseElementException(-502, 4002, filename, lineNumber, lineText,
              name);
        }
        if (count < 0)
          throw new FlexlmLicenseElementException(-502, 4003, filename, lineNumber, lineText,
              name);
      }
    }
    i = keywordNames.indexOf("Code");
    if (i >= 0 && i < positionals.size()) {
      code = (String)positionals.elementAt(i);
    }
    i = keywordNames.indexOf("VENDOR_STRING");
    if (i >= 0 && i < positionals.size()) {
      vendorString = (String)positionals.elementAt(i);
    }
    i = keywordNames.indexOf("HOSTID");
    if (i >= 0 && i < positionals.size()) {
      hostid = doHostid((String)positionals.elementAt(i), this.vInfo);
      if (hostid == null)
        throw new FlexlmLicenseElementException(-503, 4022, filename, lineNumber, lineText, name);
    }
    // mark the feature/increment if type is XXX_FEATURE
    if (type == 4
        && ((String)positionals.elementAt(keywordNames.indexOf("Keyword"))).equals("FEATURE")) {
      isFeature = true;
    }
    // process the keywords
    Hashtable h = licenseLine.getKeywordParameters();
    if (h == null)
      return;
    String v;
    // signature 1
    v = (String)h.get("SIGN");
    if (v != null && v.length() != 0) {
      signature1 = v;
    }
    // signature 2
    v = (String)h.get("SIGN2");
    if (v != null && v.length() != 0) {
      signature2 = v;
    }
    // vendors set name=value pair in AUTH keyword
    v = (String)h.get("AUTH");
    if (v != null && v.length() != 0) {
      cvdAuth = v;
    }
    parseCvdAuth();
    // hostid
    v = (String)h.get("HOSTID");
    if (v != null && v.length() != 0) {
      hostid = doHostid(v, this.vInfo);
      if (hostid == null)
        throw new FlexlmLicenseElementException(-503, 4023, filename, lineNumber, lineText, name);
    }
    // vendor_string
    v = (String)h.get("VENDOR_STRING");
    if (v != null && v.length() != 0) {
      vendorString = v;
    }
    // notice
    v = (String)h.get("NOTICE");
    if (v != null && v.length() != 0) {
      notice = v;
    }
    // serial number
    v = (String)h.get("SN");
    if (v != null && v.length() != 0) {
      serial = v;
    }
    // issuer
    v = (String)h.get("ISSUER");
    if (v != null && v.length() != 0) {
      issuer = v;
    }
    // start date
    v = (String)h.get("START");
    if (v != null && v.length() != 0) {
      startDate = new FlexlmDate(v, new Boolean[0]);
    }
    // issued date
    v = (String)h.get("ISSUED");
    if (v != null && v.length() != 0) {
      issuedDate = new FlexlmDate(v, Boolean.valueOf(true));
    }
    // dup group
    v = (String)h.get("DUP_GROUP");
    if (v != null && v.length() != 0) {
      dupGroup = new DupGroup(v);
    }
    // suite dup group
    v = (String)h.get("SUITE_DUP_GROUP");
    if (v != null && v.length() != 0) {
      suiteDupGroup = new DupGroup(v);
    }
    // supersede; an empty value leaves namesSuperseded unset
    v = (String)h.get("SUPERSEDE");
    if (v != null) {
      supersedePresent = true;
      if (v.length() != 0)
        namesSuperseded = toStringArray(v);
    }
    // hostBased
    v = (String)h.get("HOST_BASED");
    if (v != null) {
      hostBasedPresent = true;
      if (v.length() != 0) {
        try {
          hostBased = Integer.parseInt(v);
        } catch (NumberFormatException nfe) {
          throw new FlexlmLicenseElementException(-501, 4004, filename, lineNumber,
              lineText, name);
        }
      } else
        hostBased = count;
    }
    // userBased
    v = (String)h.get("USER_BASED");
    if (v != null) {
      userBasedPresent = true;
      if (v.length() != 0) {
        try {
          userBased = Integer.parseInt(v);
        } catch (NumberFormatException nfe) {
          throw new FlexlmLicenseElementException(-501, 4005, filename, lineNumber,
              lineText, name);
        }
      } else
        userBased = count;
    }
    // terminalServerOK
    if (h.get("TS_OK") != null)
      terminalServerOK = true;
    // oneTerminalServerOK
    if (h.get("ONE_TS_OK") != null)
      oneTerminalServerOK = true;
    // borrow
    v = (String)h.get("BORROW");
    if (v != null) {
      borrowPresent = true;
      if (v.length() != 0) {
        try {
          borrow = Integer.parseInt(v);
        } catch (NumberFormatException nfe) {
          throw new FlexlmLicenseElementException(-501, 4006, filename, lineNumber, lineText, name);
        }
      } else
        borrow = 168;
    }
    // capacity
    if (h.get("CAPACITY") != null)
      capacity = true;
    // floatOK
    v = (String)h.get("FLOAT_OK");
    if (v != null) {
      if (v.length() != 0) {
        floatOKHostid = doHostid(v, this.vInfo);
        if (floatOKHostid == null)
          throw new FlexlmLicenseElementException(-503, 4024, filename, lineNumber,
              lineText, name);
      }
      floatOKPresent = true;
    }
    // minimum
    v = (String)h.get("MINIMUM");
    if (v != null && v.length() != 0) {
      try {
        minimum = Integer.parseInt(v);
      } catch (NumberFormatException nfe) {
        throw new FlexlmLicenseElementException(-501, 4008, filename, lineNumber,
            lineText, name);
      }
    }
    // overdraft
    v = (String)h.get("OVERDRAFT");
    if (v != null && v.length() != 0) {
      try {
        overdraft = Integer.parseInt(v);
      } catch (NumberFormatException nfe) {
        throw new FlexlmLicenseElementException(-501, 4009, filename, lineNumber, lineText,
            name);
      }
    }
    // platforms
    v = (String)h.get("PLATFORMS");
    if (v != null && v.length() != 0) {
      platforms = LicenseElement.toStringArray(v);
    }
    // tz
    v = (String)h.get("TZ");
    if (v != null && v.length() != 0) {
      timeZones = LicenseElement.toStringArray(v);
    }

    // vm_platforms
    v = (String)h.get("VM_PLATFORMS");
    if (v != null && v.length() != 0) {
      vm_platforms = v;
    }
    // options: SUITE, SUITE_RESERVED
    // the original options string is kept for the crypt calculation
    v = (String)h.get("OPTIONS");
    if (v != null && v.length() > 0) {
      options = v;
    }

    // components
    v = (String)h.get("COMPONENTS");
    if (v != null && v.length() > 0) {
      componentString = v;

      String[] tokens = LicenseElement.toStringArray(v);
      components = new PackageComponent[tokens.length];
      for (int i2 = 0; i2 < tokens.length; i2++) {
        try {
          PackageComponent pc = new PackageComponent(tokens[i2]);
          components[i2] = pc;
        } catch (FlexlmException fe) {
          throw new FlexlmLicenseElementException(-82, fe.getMinor(), filename, lineNumber, lineText, name);
        }
      }
    }
    // distributor-defined keywords
    v = (String)h.get("asset_info");
    if (v != null && v.length() != 0) {
      assetInfo = v;
    }
    v = (String)h.get("dist_info");
    if (v != null && v.length() != 0) {
      distInfo = v;
    }
    v = (String)h.get("user_info");
    if (v != null && v.length() != 0) {
      userInfo = v;
    }
    v = (String)h.get("vendor_info");
    if (v != null && v.length() != 0) {
      vendorInfo = v;
    }
    v = (String)h.get("ck");
    if (v != null && v.length() != 0) {
      try {
        checksum = Integer.parseInt(v);
      } catch (NumberFormatException nfe) {
        throw new FlexlmLicenseElementException(-501, 4010, filename, lineNumber, lineText, name);
      }
    }
    v = (String)h.get("sort");
    if (v != null && v.length() != 0) {
      try {
        if (v.equalsIgnoreCase("first"))
          sort = 1;
        else if (v.equalsIgnoreCase("last"))
          sort = 200;
        else
          sort = Integer.parseInt(v);
      } catch (NumberFormatException nfe) {
        throw new FlexlmLicenseElementException(-501, 4025, filename, lineNumber,
            lineText, name);
      }
    }
    v = (String)h.get("w_binary");
    if (v != null && v.length() != 0)
      wrapBinary = v;
    v = (String)h.get("w_argv");
    if (v != null && v.length() != 0)
      wrapArgv = v;
    v = (String)h.get("w_queue");
    if (v != null && v.length() != 0) {
      try {
        wrapQueue = Integer.parseInt(v);
      } catch (NumberFormatException nfe) {
        throw new FlexlmLicenseElementException(-501, 4075, filename, lineNumber,
            lineText, name);
      }
    }
    v = (String)h.get("w_term_signal");
    if (v != null && v.length() != 0) {
      try {
        wrapTermSignal = Integer.parseInt(v);
      } catch (NumberFormatException nfe) {
        throw new FlexlmLicenseElementException(-501, 4076, filename,
            lineNumber, lineText, name);
      }
    }
    v = (String)h.get("W_LIC_LOSS");
    if (v != null && v.length() != 0) {
      try {
        wrapLicLoss = Integer.parseInt(v);
      } catch (NumberFormatException nfe) {
        throw new FlexlmLicenseElementException(-501, 4077, filename,
            lineNumber, lineText, name);
      }
    }
  }

  /**
   * @return String
   */
  protected String getLineText() {
    return lineText;
  }

  protected String getRawLineText() {
    return rawLineText;
  }

  void doAuthenticate() throws FlexlmException {
    byte[] b = buildCryptBuffer();
    String v1 = null;
    boolean s2, s1;
    s2 = (signature2 != null);
    s1 = (signature1 != null);
    if (!s1 && !s2) {
      throw new FlexlmLicenseElementException(-516, 4035, filename, lineNumber, lineText,
          name);
    }
    boolean result = false;
    try {
      // Determine if we need to load Certicom JAR files via URL.
      if (urlList == null && loadfromURL) {
        Properties props = new Properties();
        InputStream Fnpropstream = ClassLoader.getSystemResourceAsStream("FlexnetPublisher.properties");
        if (Fnpropstream != null) {
          props.load(Fnpropstream);
          String path = props.getProperty("CerticomJarPath");
          if (path != null) {
            String ECCURL = path + "/" + "EccpressoAll.jar";
            urlList = new URL[1];
            urlList[0] = (new File(ECCURL)).toURL();
          }
        }
      }
    } catch (NullPointerException npe) {
    } catch (MalformedURLException me) {
    } catch (IOException ioe) {
    }

    if (null != urlList) {
      loadfromURL = true;
      if (s2)
        result = PriKeyURL.pubkeyVerify(b, hexToBinBytes(signature2), vInfo, strength, urlList);
      if (!result && s1)
        result = PriKeyURL.pubkeyVerify(b, hexToBinBytes(signature1), vInfo, strength, urlList);
    } else {
      loadfromURL = false;
      if (s2)
        result = PriKey.pubkeyVerify(b, hexToBinBytes(signature2), vInfo, strength);
      if (!result && s1)
        result = PriKey.pubkeyVerify(b, hexToBinBytes(signature1), vInfo, strength);
    }
    authentic = result;
    authenticationAttempted = true;
    if (!authentic)
      throw new FlexlmLicenseElementException(-8, 4048, filename, lineNumber,
          lineText, name);
  }

  private byte[] buildCryptBuffer() {
    int i, n;
    byte[] r;
    byte[] b = new byte[5200];
    n = 0;
    n = addHostId(b, n, this.hostid);
    // type 4 that is not a FEATURE
    if (type == 4 && !isFeature) {
      n = addInt(b, n, -805230353);
    } else if (type == 3) {
      n = addInt(b, n, 59629293);
    } else // add from version
      if (type == 5) {
        n = addInt(b, n, 285552499);
        n = addInt(b, n, fromVersion.getWhole());
        n = addInt(b, n, fromVersion.getCryptFraction());
      }
    // add count
    n = addInt(b, n, count);
    if (count > 0) {
      LinkedList servers = certificate.getServers(); // get server list
      ServerLine sl;
      if (servers.size() > 0) {
        ListIterator l = servers.listIterator(0);
        HostId[] h = new HostId[servers.size()];
        HostId[] hvdh = new HostId[servers.size()];
        HostId hi;
        int x = 0;
        int xvdh = 0;
        // iterate through the servers and move all non-VDH hostids to front of list
        while (l.hasNext()) {
          sl = (ServerLine)l.next();
          hi = sl.getHostId();
          if (hi == null)
            continue;
          if (hi.getKeyword() != null && hi.getKeyword().equals("VDH")) // move vdh hostids towards back of list
            hvdh[xvdh++] = hi;
          else
            h[x++] = hi;
        }
        // copy vdh ids from hvdh[] to array with nonvdh ids
        for (int i2 = 0; i2 < xvdh; i2++) {
          h[x + i2] = hvdh[i2];
        }
        if (x > 1) {
          Arrays.sort(h, 0, x);
        }
        for (int i2 = 0; i2 < h.length; i2++) {
          n = addHostId(b, n, h[i2]);
        }
      }

    }
    n = addString(b, n, null, name);
    n = addInt(b, n, this.version.getWhole());
    n = addInt(b, n, this.version.getCryptFraction());
    n = addString(b, n, null, vendorString);
    n = addString(b, n, null, componentString);
    n = addDate(b, n, expirationDate);
    n = addInt(b, n, 1943061895);
    // DUP_GROUP
    if (dupGroup != null) {
      n = addKeywordInt(b, n, "DUP_GROUP", dupGroup.getDupMask());
    }
    // suite dupgroup
    if (suiteDupGroup != null) {
      n = addKeywordInt(b, n, "SUITE_DUP_GROUP", suiteDupGroup.getDupMask());
    }
    // Overdraft
    if (this.overdraft != 0) {
      n = addKeywordInt(b, n, "OVERDRAFT", overdraft);
    }
    // TYPE
    int typeMask = getTypeMask();
    if (typeMask != 0) {
      n = addKeywordInt(b, n, "TYPE", typeMask);
      if (userBasedPresent) {
        n = addKeywordInt(b, n, "USER_BASED", userBased);
      }
      if (hostBasedPresent) {
        n = addKeywordInt(b, n, "HOST_BASED", hostBased);
      }
      if (minimum != 0) {
        n = addKeywordInt(b, n, "MINIMUM", minimum);
      }
      if (platforms != null) {
        for (i = 0; i < platforms.length; i++)
          n = addString(b, n, "PLATFORMS", platforms[i]);
      }
      if (vm_platforms != null) {
        n = addString(b, n, "VM_PLATFORMS", vm_platforms);
      }

      if (timeZones != null) {
        for (i = 0; i < timeZones.length; i++)
          n = addString(b, n, "TIMEZONES", timeZones[i]);
      }

      if (borrowPresent) {
        n = addKeywordInt(b, n, "BORROW", borrow);
      }
    } // PKGOPT
    int pkgOpt = getOptionsMask();
    if (pkgOpt != 0) {
      n = addKeywordInt(b, n, "PKGOPT", pkgOpt);
      if (namesSuperseded != null) {
        for (i = 0; i < namesSuperseded.length; i++)
          n = addString(b, n, "SUPERSEDE", namesSuperseded[i]);
      }
    }
    n = addString(b, n, "ISSUER", this.issuer);
    n = addDate(b, n, issuedDate);
    n = addString(b, n, "NOTICE", notice);
    n = addString(b, n, "SN", serial);
    if (startDate != null)
      n = addDate(b, addString(b, n, null, "START"), startDate);
    /* Append the remaining keywords, except LICA_ and SIGN ones.
     */
    Hashtable nxkw = licenseLine.getnoXerKeywordParameters();
    List nxkwlist = (nxkw == null) ? new ArrayList() : Collections.list(nxkw.keys()); // null: a line without keywords
    Collections.sort(nxkwlist);
    Iterator it = nxkwlist.iterator();
    while (it.hasNext()) {    //iterating in sorted order keeps the crypt value reproducible for
      //given license
      String key = (String)it.next();
      String value = (String)nxkw.get(key);

      if (!key.toUpperCase().startsWith("LICA_") && !key.startsWith("SIGN")) {
        if (value != "")
          n = addString(b, n, key, value);
        else if (key.length() == 12 || key.length() == 20) { // valueless 12- or 20-character keyword
          if (!key.matches("^[0-9a-fA-F]+$")) // skip hex-only keywords
            n = addString(b, n, null, key);
        }
      }
    }
    r = new byte[n];
    System.arraycopy(b, 0, r, 0, r.length);
    return r;
  }

  private int getTypeMask() {
    int typeMask = 0;
    if (capacity) {
      typeMask |= 1;
    }
    if (hostBasedPresent) {
      typeMask |= 4;
    }
    if (userBasedPresent) {
      typeMask |= 8;
    }
    if (minimum != 0) {
      typeMask |= 0x10;
    }
    if (platforms != null) {
      typeMask |= 0x20;
    }
    if (borrowPresent) {
      typeMask |= 0x100;
    }
    if (floatOKPresent) {
      typeMask |= 0x40;
    }
    if (terminalServerOK) {
      typeMask |= 0x80;
    }
    if (oneTerminalServerOK) {
      typeMask |= 0x200;
    }
    if (timeZones != null) {
      typeMask |= 0x800;
    }
    if (vm_platforms != null) {
      typeMask |= 0x1000;
    }
    return typeMask;
  }

  private int getOptionsMask() {
    int pkgOpt = 0;
    if (options != null) {
      if (options.equals("SUITE")) {
        pkgOpt |= 1;
      } else if (options.equals("SUITE_RESERVED")) {
        pkgOpt |= 0x10;
      }
    }
    if (supersedePresent) {
      pkgOpt |= 2;
    }
    return pkgOpt;
  }

  /**
   * @param s String
   * @return HostId
   */
  private static HostId doHostid(String s, VendorInfo vInfo) {
    HostId hb = HostId.parseHostId(s, vInfo);
    return hb;
  }

  private void parseCvdAuth() {
    if (this.cvdAuth != null) {
      String vendorData = this.cvdAuth.substring(this.cvdAuth.indexOf("{"), this.cvdAuth.lastIndexOf("}"));
      Matcher vendorMatchMatcher = vendorKeyPattern.matcher(vendorData);

      while (vendorMatchMatcher.find()) {
        String vName = vendorMatchMatcher.group(1);
        String cvdregext = vendorMatchMatcher.group(2);

        Matcher ms = vendorKeyListPattern.matcher(cvdregext);
        Map keyV = new HashMap();
        while (ms.find()) {
          keyV.put(ms.group(1), ms.group(3).replaceAll("\"", ""));
        }
        this.cvdSignatureMap.put(vName, keyV);
      }
    }
  }

  /**
   * @return String
   */
  public String getName() {
    return convertEncoding(name);
  }

  /**
   * @param name String
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Indicates whether this element is a FEATURE.
   * @return Returns true if this element is a feature, otherwise false.
   */
  public boolean isAFeature() {
    return (this.isFeature);
  }

  /**
   * Indicates whether this element is an INCREMENT.
   * @return Returns true if this element is an increment, otherwise false.
   */
  public boolean isAnIncrement() {
    return (!isAFeature());
  }

  /**
   * Obtain the VENDOR name on the given License element.
   * @return Returns the vendor name.
   */
  public String getVendorName() {
    return convertEncoding(vendor);
  }

  /**
   * Obtain the version that the package starts from.
   * @return Returns a string representing the version, or an empty string if not set.
   */
  public String getFromVersion() {
    return this.fromVersion == null ? "" : convertEncoding(this.fromVersion.toString());
  }

  /**
  * Obtain the version that the package starts from in the FlexlmVersion object form.
  * @return Returns a FlexlmVersion object.
  * @see com.sellevia.flexlm.lictext.LicenseElement#getFromVersion()
  */
  public FlexlmVersion getFromVersionObject() {
    return this.fromVersion;
  }

  /**
   * Obtain the version.
   * @return Returns a string representing the version, or an empty string if not set.
   */
  public String getVersion() {
    return version == null ? "" : convertEncoding(version.toString());
  }

  /**
   * Obtain the version in the FlexlmVersion object form.
   * @return Returns a FlexlmVersion object.
   * @see com.sellevia.flexlm.lictext.LicenseElement#getVersion()
   */
  public FlexlmVersion getVersionObject() {
    return version;
  }

  /**
   * Obtain the expiration date of the Licence element.
   * @return Returns a string representing the date.
   */
  public String getExpirationDate() {
    return convertEncoding(expirationDate.toString());
  }

  /**
   * Obtain the expiration date of the Licence element in the FlexlmDate object form.
   * @return Returns a FlexlmDate object.
   * @see com.sellevia.flexlm.lictext.LicenseElement#getExpirationDate()
   */
  public FlexlmDate getExpirationDateObject() {
    return expirationDate;
  }

  /**
   * Obtain the number of licenses for the feature.
   * @return Returns count
   * @see com.sellevia.flexlm.lictext.LicenseElement#getCount()
   */
  public int getIntCount() {
    return count;
  }

  /**
   * Obtain string value of the FEATURE's count.
   * @return Returns count, or "uncounted" if the count is 0
   * @see com.sellevia.flexlm.lictext.LicenseElement#getIntCount()
   */
  public String getCount() {
    if (count == 0)
      return "uncounted";
    else
      return Integer.toString(count);
  }

  /**
   * Obtain the positional code of the element.
   * @return Returns the  "code" value, or null, if not set.
   */
  public String getCode() {
    return convertEncoding(code);
  }

  /**
   * Returns the SIGN signature.
   * @return Returns the SIGN signature, or null if none is set.
   */
  public String getSignature() {
    return convertEncoding(signature1);
  }

  /**
   * Returns the SIGN2 signature.
   * @return Returns the SIGN2 signature, or null if none is set.
   */
  public String getSignature2() {
    return convertEncoding(signature2);
  }

  /**
   * @return Returns the AUTH value, or null if not set.
   */
  public String getCvdAuth() {
    return convertEncoding(cvdAuth);
  }

  /**
   * Obtain the list of signatures for the FEATURE.
   * @return Returns the signature array for the feature. The array contains all non-null signatures
   *          that are available in the FEATURE.
   */
  public String[] getSignatures() {
    List l = new ArrayList();
    if (code != null) {
      l.add(getCode());
    }
    if (signature1 != null) {
      l.add(getSignature());
    }
    if (signature2 != null) {
      l.add(getSignature2());
    }
    if (cvdAuth != null) {
      Iterator i = cvdSignatureMap.entrySet().iterator();
      while (i.hasNext()) {
        Map vendorSignatures = (Map)((Map.Entry)i.next()).getValue();
        Iterator signatures = vendorSignatures.entrySet().iterator();
        while (signatures.hasNext()) {
          Map.Entry me = (Map.Entry)signatures.next();
          l.add(convertEncoding((String)me.getValue()));
        }
      }
    }
    return (String[])l.toArray(new String[0]);
  }

  /**
   * @param vendorName String
   * @return Map
   */
  public Map getVendorSignatures(String vendorName) {
    Map ret = (Map)cvdSignatureMap.get(vendorName);
    if (ret == null) {
      ret = new HashMap();
      if (code != null) {
        ret.put("LK", getCode());
      }
      if (signature1 != null) {
        ret.put("SIGN", getSignature());
      }
      if (signature2 != null) {
        ret.put("SIGN2", getSignature2());
      }
    }
    return ret;
  }

  /**
   * @param vendorName String
   * @return String
   */
  public String getVendorSignature(String vendorName) {
    Map signatures = getVendorSignatures(vendorName);
    for (int i = 0; i < LicenseElement.vendorSignatureNames.length; i++) {
      if (signatures.get(LicenseElement.vendorSignatureNames[i]) != null) {
        return (String)signatures.get(LicenseElement.vendorSignatureNames[i]);
      }
    }
    return null;
  }

  /**
   * @return the first 20 characters of the first signature found, or an empty string
   */
  public String getFeatureIdentifier() {
    String code = null;
    // they use first signature they find in the order of code,signature1,signature2
    if (this.code != null) {
      code = this.code;
    } else if (this.signature1 != null) {
      code = this.signature1;
    } else if (this.signature2 != null) {
      code = this.signature2;
    }
    String ret;
    if (code != null) {
      ret = code.substring(0, (code.length() < 20) ? code.length() : 20);
    } else {
      ret = "";
    }
    return convertEncoding(ret);
  }

  /**
   * Obtain the HOSTID of the license element.
   * @return Returns a host ID object if it is set, or null, if not set.
   */
  public HostId getHostId() {
    return hostid;
  }

  public String getHostIdString() {
    return (hostid == null) ? null : convertEncoding(hostid.toString());
  }

  public String getVendorString() {
    return convertEncoding(vendorString);
  }

  /**
   * Obtain the NOTICE value.
   * @return Returns a notice value if it is set, or null, if not set.
   */
  public String getNotice() {
    return convertEncoding(notice);
  }

  /**
   * Obtain the certificate issuer.
   * @return Returns an issuer value if it is set, or null, if not set.
   */
  public String getIssuer() {
    return convertEncoding(issuer);
  }

  /**
   * Obtain the Serial Number associated with a license.
   * @return Returns a serial number if it is set, or null, if not set.
   */
  public String getSerialNumber() {
    return convertEncoding(serial);
  }

  /**
   * Obtain the start date for this license element.
   * @return Returns date value if it is set, or null, if not set.
   */
  public String getStartDate() {
    return (startDate == null) ? null : convertEncoding(startDate.toString());
  }

  /**
   * Obtain the start date for this license element in the FlexlmDate object form.
   * @return Returns a FlexlmDate object.
   * @see com.sellevia.flexlm.lictext.LicenseElement#getStartDate()
   */
  public FlexlmDate getStartDateObject() {
    return startDate;
  }

  public String getEncodedStartDate() {
    return null;
  }

  /**
   * Obtain the "issued" date for this license element.
   * @return Returns date value if it is set, or null, if not set.
   */
  public String getIssuedDate() {
    return (issuedDate == null) ? null : convertEncoding(issuedDate.toString());
  }

  /**
   * Obtain the "issued" date for this license element in the FlexlmDate object form.
   * @return Returns a FlexlmDate object.
   * @see com.sellevia.flexlm.lictext.LicenseElement#getIssuedDate()
   */
  public FlexlmDate getIssuedDateObject() {
    return issuedDate;
  }

  /**
   * Obtain the DUP_GROUP bits for this feature.
   * @return Returns "DUP_GROUP" value if it is set, or null, if not set.
   */
  public String getDupGroup() {
    return (dupGroup == null) ? null : convertEncoding(dupGroup.toString());
  }

  /**
   * @return int
   */
  public int getDupMask() {
    return (dupGroup == null) ? LM_DUP_NOT_SPECIFIED : dupGroup.getDupMask();
  }

  /**
   * Obtain the SUITE_DUP_GROUP bits for this feature.
   * @return Returns "SUITE_DUP_GROUP" value if it is set, or null, if not set.
   */
  public String getSuiteDupGroup() {
    return (suiteDupGroup == null) ? null : convertEncoding(suiteDupGroup.toString());
  }

  /**
   * @return int
   */
  public int getSuiteDupMask() {
    return (suiteDupGroup == null) ? LM_DUP_NOT_SPECIFIED : suiteDupGroup.getDupMask();
  }

  /**
   * Obtain the presence of the SUPERSEDE keyword on the given feature.
   * @return supersedePresent
   */
  public boolean supersedePresent() {
    return supersedePresent;
  }

  /**
   * Obtain the String[]Value of the SUPERSEDE keyword on the given feature.
   * @return supersedeList
   */
  public String[] getSupersedeList() {
    return namesSuperseded;
  }

  /**
   * Obtain the String value of the SUPERSEDE keyword on the given feature.
   * @return supersedeList as a "name name..." String
   */
  public String getSupersedeListString() {
    String[] sl = getSupersedeList();
    if (sl == null)
      return null;
    StringBuffer sb = new StringBuffer();
    for (int i2 = 0; i2 < sl.length; i2++) {
      sb.append(sl[i2] + " ");
    }
    return convertEncoding("\"" + new String(sb).trim() + "\"");
  }

  /**
   * Get PLATFORMS list (if set) as an array of Strings.
   * @return Returns an array of Strings if these flags have been set, or null otherwise.
   */
  public String[] getPlatformsArray() {
    return platforms;
  }

  /**
   * Get PLATFORMS list as a String, null if not set.
   * @return Returns null <code>null</code> if PLATFORMS values are not set, otherwise
   * <code>platform platform ...</code>
   */
  public String getPlatforms() {
    String s = null;
    if (platforms != null) {
      StringBuffer sb = new StringBuffer();
      for (int i2 = 0; i2 < platforms.length; i2++) {
        sb.append(platforms[i2] + " ");
      }
      s = new String(sb).trim();
    }
    return convertEncoding(s);
  }

  /**
   * Obtain the presence of the TS_OK on the given INCREMENT.
   * @return Returns terminalServerOK.
   */
  public boolean getTerminalServerOK() {
    return terminalServerOK;
  }

  /**
   * Obtain the presence of the ONE_TS_OK on the given INCREMENT.
   * @return Returns oneTerminalServerOK.
   */
  public boolean getOneTerminalServerOK() {
    return oneTerminalServerOK;
  }

  /**
   * Obtain the presence and value of the BORROW flag.
   * @return Returns borrowPresent.
   */
  public boolean getBorrowPresent() {
    return borrowPresent;
  }

  /**
   * Obtain the presence and value of the BORROW flag.
   * @return Returns borrow.
   */
  public int getBorrowCount() {
    return borrow;
  }

  /**
   * Obtain the presence of the CAPACITY flag.
   * @return Returns capacity.
   */
  public boolean getCapacityPresent() {
    return capacity;
  }

  /**
   * Obtain the presence, and value, of the MINIMUM flag.
   * @return Returns minimum.
   */
  public int getMinimum() {
    return minimum;
  }

  /**
   * Obtain the presence, and value, of the OVERDRAFT flag.
   * @return Returns overdraft.
   */
  public int getOverdraft() {
    return overdraft;
  }

  public boolean floatOkPresent() {
    return floatOKPresent;
  }

  public HostId getFloatOkHostid() {
    return floatOKHostid;
  }

  public String getFloatOkHostidString() {
    return (floatOKHostid == null) ? null : convertEncoding(floatOKHostid.toString());
  }

  /**
   * Obtain the HOSTBASED presence flag.
   * @return Returns hostBasedPresent.
   */
  public boolean isHostBased() {
    return hostBasedPresent;
  }

  /**
   * Obtain the presence, and value, of the HOST_BASED flag.
   * @return Returns hostBased.
   */
  public int getHostBasedCount() {
    return hostBased;
  }

  /**
   * Obtain the USER_BASED presence flag.
   * @return Returns userBasedPresent.
   */
  public boolean isUserBased() {
    return userBasedPresent;
  }

  /**
   * Obtain the presence, and value, of the USER_BASED flag.
   * @return Returns userBased.
   */
  public int getUserBasedCount() {
    return userBased;
  }

  public String getAssetInfo() {
    return convertEncoding(assetInfo);
  }

  /**
   * @param assetInfo String
   */
  public void setAssetInfo(String assetInfo) {
    isDirty = true;
    this.assetInfo = assetInfo;
  }

  public String getDistInfo() {
    return convertEncoding(distInfo);
  }

  /**
   * @param distInfo String
   */
  public void setDistInfo(String distInfo) {
    isDirty = true;
    this.distInfo = distInfo;
  }

  public String getUserInfo() {
    return convertEncoding(userInfo);
  }

  /**
   * @param userInfo String
   */
  public void setUserInfo(String userInfo) {
    isDirty = true;
    this.userInfo = userInfo;
  }

  public String getVendorInfo() {
    return convertEncoding(vendorInfo);
  }

  /**
   * @param vendorInfo String
   */
  public void setVendorInfo(String vendorInfo) {
    isDirty = true;
    this.vendorInfo = vendorInfo;
  }

  public int getChecksum() {
    return checksum;
  }

  /**
   * @param checksum int
   */
  public void setChecksum(int checksum) {
    this.checksum = checksum;
  }

  /**
   * Get TZ list (if set) as an array of Strings.
   * @return Returns an array containing time zones, or null, if no values have been set.
   */
  public String[] getTimeZonesArray() {
    return timeZones;
  }

  /**
   * Get TZ list as a String, null if not set.
   * @return Returns null <code>null</code> if TZ values are not set, otherwise
   * <code>tz tz ...</code>
   */
  public String getTimeZones() {
    String s = null;
    if (timeZones != null) {
      StringBuffer sb = new StringBuffer();
      for (int i2 = 0; i2 < timeZones.length; i2++) {
        sb.append(timeZones[i2] + " ");
      }
      s = new String(sb).trim();
    }
    return convertEncoding(s);
  }

  /**
   * Obtain the String value of the VM_PLATFORMS keyword, if set; or null, if it is not set.
   * @return Returns the value of VM_PLATFORMS, if set, or null otherwise.
   */
  public String getVm_platforms() {
    return convertEncoding(vm_platforms);
  }

  /**
   * Given a String of tokens, return the tokens as an array of Strings
   * @param s string containing elements separated by whitespace
   * @return Returns an array of Strings if tokens are present, or null otherwise.
   */
  public static String[] toStringArray(String s) {
    if (s == null)
      return null;
    StringTokenizer st = new StringTokenizer(s);
    int tokenCount = st.countTokens();
    if (tokenCount < 1)
      return null;
    String[] ret = new String[tokenCount];
    for (int i2 = 0; i2 < tokenCount; i2++) {
      ret[i2] = st.nextToken();
    }
    return ret;
  }

  protected int addInt(byte[] b, int n, int i) {
    // add low byte first, higher bytes only if the value needs them
    b[n++] ^= (byte)(i & 0xFF);
    ////add second byte if needed
    if (i > 0xFF || i < -0x100) {
      b[n++] ^= (byte)((i >> 8) & 0xFF);
    }
    ////add third byte if needed
    if (i > 32000 || i < -32000) {
      b[n++] ^= (byte)((i >> 16) & 0xFF);
    }
    ////add fourth byte if needed
    if (i > 16000000 || i < -16000000) {
      b[n++] ^= (byte)((i >> 24) & 0xFF);
    }
    return n;
  }

  protected int addHostId(byte b[], int n, HostId hostid) {
    if (hostid == null)
      return n;
    int ck = hostid.getCryptCode();
    int ty = hostid.getType();
    /* xor with type when type >= 0x3e8 */
    if (ck != 0) {
      n = addInt(b, n, (ty >= 1000) ? ck ^ ty : ck);
    }
    Object value = hostid.getValue();
    String keyword = hostid.getKeyword();
    if (value != null) {
      if (value instanceof String) {
        if ((ty == 52) || (ty == 51))
          value = keyword + "-" + value;
        else if ((ty == 502)
            || (ty == 503) || (ty == 301)) {
          value = keyword + "=" + value;
        }
        n = addString(b, n, null, (String)value);
      } else if (value instanceof Integer) {
        n = addInt(b, n, ((Integer)value).intValue());
      } else if (value instanceof byte[]) {
        n = addBytes(b, n, (byte[])value);
      } else if (value instanceof int[]) {
        int[] ia = (int[])value;
        for (int i = 0; i < ia.length; i++) {
          n = addInt(b, n, ia[i]);
        }
      } else if (value instanceof HostId[]) { // list of hostids
        HostId h2[] = (HostId[])value;
        for (int i = 0; i < h2.length; i++) {
          n = addHostId(b, n, h2[i]);
        }
      } else
        throw new RuntimeException(
            "unknown type returned from HostId.getValue() (HostId ="
            + hostid.toString() + ")");

    }
    return n;
  }

  public int addString(byte[] b, int n, String key, String s) {
    if (s == null)
      return n;
    if (key != null) {
      s = key + "=" + s;
    }
    byte[] bytes;
    try {
      String normValue = normalizeWhitespace(s, false);
      bytes = normValue.getBytes("ISO-8859-1");
    } catch (UnsupportedEncodingException ue) {
      throw new RuntimeException("UnsupportedEncodingException on ISO-8859-1"); // SHOULDN'T HAPPEN
    }
    // convert the bytes to upper case, including the extended ones
    byte[] ucb = toFlexUpper(bytes);
    n = addBytes(b, n, ucb);
    return n;
  }

  private static byte[] toFlexUpper(byte[] bytes) {
    byte[] ret = null;
    if (bytes != null && bytes.length > 0) {
      ret = new byte[bytes.length];
      for (int i = 0; i < ret.length; i++) {
        if ((bytes[i] & 0x80) == 0) {
          ret[i] = (byte)Character.toUpperCase((char)bytes[i]);
        } else { // special cases for extended characters
          switch (bytes[i]) {
            case (byte)0x83: { // same
              bytes[i] = (byte)0x83;
              break;
            }
            case (byte)0x9a: { // not upper
              bytes[i] = (byte)0x8a;
              break;
            }
            case (byte)0x9c: { // not upper
              bytes[i] = (byte)0x8c;
              ;
              break;
            }
            case (byte)0x9e: { // not upper
              bytes[i] = (byte)0x8e;
              ;
              break;
            }
            case (byte)0xdf: { // same
              bytes[i] = (byte)0xdf;
              ;
              break;
            }
            case (byte)0xe0: { // not upper
              bytes[i] = (byte)0xc0;
              ;
              break;
            }
            case (byte)0xe1: { // not upper
              bytes[i] = (byte)0xc1;
              ;
              break;
            }
            case (byte)0xe2: { // not upper
              bytes[i] = (byte)0xc2;
              ;
              break;
            }
            case (byte)0xe3: { // not upper
              bytes[i] = (byte)0xc3;
              ;
              break;
            }
            case (byte)0xe4: { // not upper
              bytes[i] = (byte)0xc4;
              ;
              break;
            }
            case (byte)0xe5: { // not upper
              bytes[i] = (byte)0xc5;
              ;
              break;
            }
            case (byte)0xe6: { // not upper
              bytes[i] = (byte)0xc6;
              ;
              break;
            }
            case (byte)0xe7: { // not upper
              bytes[i] = (byte)0xc7;
              ;
              break;
            }
            case (byte)0xe8: { // not upper
              bytes[i] = (byte)0xc8;
              ;
              break;
            }
            case (byte)0xe9: { // not upper
              bytes[i] = (byte)0xc9;
              ;
              break;
            }
            case (byte)0xea: { // not upper
              bytes[i] = (byte)0xca;
              ;
              break;
            }
            case (byte)0xeb: { // not upper
              bytes[i] = (byte)0xcb;
              ;
              break;
            }
            case (byte)0xec: { // not upper
              bytes[i] = (byte)0xcc;
              ;
              break;
            }
            case (byte)0xed: { // not upper
              bytes[i] = (byte)0xcd;
              ;
              break;
            }
            case (byte)0xee: { // not upper
              bytes[i] = (byte)0xce;
              ;
              break;
            }
            case (byte)0xef: { // not upper
              bytes[i] = (byte)0xcf;
              ;
              break;
            }
            case (byte)0xf0: { // not upper
              bytes[i] = (byte)0xd0;
              ;
              break;
            }
            case (byte)0xf1: { // not upper
              bytes[i] = (byte)0xd1;
              ;
              break;
            }
            case (byte)0xf2: { // not upper
              bytes[i] = (byte)0xd2;
              ;
              break;
            }
            case (byte)0xf3: { // not upper
              bytes[i] = (byte)0xd3;
              ;
              break;
            }
            case (byte)0xf4: { // not upper
              bytes[i] = (byte)0xd4;
              ;
              break;
            }
            case (byte)0xf5: { // not upper
              bytes[i] = (byte)0xd5;
              ;
              break;
            }
            case (byte)0xf6: { // not upper
              bytes[i] = (byte)0xd6;
              ;
              break;
            }
            case (byte)0xf8: { // not upper
              bytes[i] = (byte)0xd8;
              ;
              break;
            }
            case (byte)0xf9: { // not upper
              bytes[i] = (byte)0xd9;
              ;
              break;
            }
            case (byte)0xfa: { // not upper
              bytes[i] = (byte)0xda;
              ;
              break;
            }
            case (byte)0xfb: { // not upper
              bytes[i] = (byte)0xdb;
              ;
              break;
            }
            case (byte)0xfc: { // not upper
              bytes[i] = (byte)0xdc;
              ;
              break;
            }
            case (byte)0xfd: { // not upper
              bytes[i] = (byte)0xdd;
              ;
              break;
            }
            case (byte)0xfe: { // not upper
              bytes[i] = (byte)0xde;
              ;
              break;
            }
            case (byte)0xff: { // not upper
              bytes[i] = (byte)0x9f;
              ;
              break;
            }
          }
          ret[i] = bytes[i];
        }
      }
    }
    return ret;
  }

  public int addBytes(byte[] b, int n, byte[] bytes) {
    for (int i = 0; i < bytes.length; i++) {
      b[n++] = bytes[i];
    }
    return n;
  }

  /* Order is important, it must be day, year, then month.
   */
  public int addDate(byte[] b, int n, FlexlmDate d) {
    if (d == null)
      return n;
    // day
    n = addInt(b, n, d.getDay());
    int year = d.getYear();
    if (year > 1900)
      year -= 1900;
    n = addInt(b, n, year);
    if (!d.isMonthInDigits) {
      byte[] bytes = d.getMonth().getBytes();
      n = addBytes(b, n, bytes);
    } else if (d.isMonthInDigits) {
      byte[] bytes = d.getMonthInDigitsToString().getBytes();
      n = addBytes(b, n, bytes);
    }
    return n;
  }

  public int addKeywordInt(byte[] b, int n, String k, int i) {
    String v = k + "=" + i;
    byte[] bytes = new String(v).getBytes();
    n = addBytes(b, n, bytes);
    return n;
  }

  /**
   * @param s String
   * @param hashTokens boolean
   * @return String
   */
  public static String normalizeWhitespace(String s, boolean hashTokens) {
    if (s == null || s.length() < 1)
      return s;
    char[] c = s.toCharArray();
    char[] cout = new char[c.length];
    boolean skipped = false;
    int x = 0;
    for (int i = 0; i < c.length; i++) {
      if (Character.isWhitespace(c[i])) {
        if (!hashTokens || skipped)
          continue;
        skipped = true;
        cout[x++] = 0x20; // ascii space
      } else {
        skipped = false;
        cout[x++] = c[i];
      }
    }
    return new String(cout).substring(0, x);
  }

  protected static byte[] hexToBinBytes(String s) {
    byte[] ret;
    byte[] buff = new byte[2];
    byte[] ret1 = new byte[s.length() / 2 + 1];
    int x = 0;
    int x1 = 0;
    char c;
    for (int i = 0; i < s.length(); i++) {
      c = s.charAt(i);
      switch (c) {
        case 0x20:
          continue;
        case 0x22: { // "
          continue;
        }
        default: {
          buff[x++] = (byte)c;
        }
      }
      if (x == 2) {
        x = 0;
        ret1[x1++] = (byte)Integer.parseInt(new String(buff), 16);
      }
    }
    if (x1 < ret1.length) { // correct the size
      ret = new byte[x1];
      System.arraycopy(ret1, 0, ret, 0, x1);
    } else {
      ret = ret1;
    }
    return ret;
  }

  /**
   * Marks elements superseded by SUPERSEDE elements of the list and, if requested,
   * removes them from the list.
   * @param s LinkedList
   */
  public static void applySupersede(LinkedList s, boolean addToSupersededLineList) {

    // Don't bother if there's nothing there.
    if ((s == null) || (s.size() < 1)) {
      return;
    }

    LinkedList l = (LinkedList)s.clone();
    ListIterator fixedL = s.listIterator();
    LinkedList superseded = new LinkedList();
    while (fixedL.hasNext()) {
      LicenseElement l1 = (LicenseElement)fixedL.next();
      if ((l1.supersededBy != null) || !l1.supersedePresent) {
        continue; // don't do this one again
      }
      // get the list of names that we supersede
      String[] names;
      if (l1.namesSuperseded == null) // supersede self
      {
        names = new String[1];
        names[0] = l1.name;
      } else { // supersede someone else
        names = l1.namesSuperseded;
      }
      for (int i = 0; i < names.length; i++) {
        ListIterator toSupersede = l.listIterator();
        while (toSupersede.hasNext()) {
          LicenseElement l2 = (LicenseElement)toSupersede.next();
          if (names[i].equals(l2.name)) {
            if (!l1.equals(l2) // don't match ourselves
                && (l2.supersededBy == null) // don't supersede twice
                && startsAfter(l1, l2)) { // supersede must start-after
              l2.supersededBy = l1; // mark it superseded
              if (addToSupersededLineList) {
                superseded.add(l2);
              }
            }
          }
        }
      }
    }
    if (superseded.size() > 0) { // remove them
      ListIterator lli = superseded.listIterator();
      while (lli.hasNext()) {
        s.remove(lli.next());
      }
    }
  }

  /**
   * @param sup LicenseElement
   * @param supd LicenseElement
   * @return boolean
   */
  static boolean startsAfter(LicenseElement sup, LicenseElement supd) {
    // use "issued" if present, otherwise start-date, if present
    FlexlmDate d1 = (sup.issuedDate != null) ? sup.issuedDate : sup.startDate;
    FlexlmDate d2 = (supd.issuedDate != null) ? supd.issuedDate : supd.startDate;
    if (d2 == null)
      return true;
    else if (d1 == null)
      return false;
    else
      return d1.after(d2);
  }

  /**
   * @param le LicenseElement
   */
  void setSupersededBy(LicenseElement le) {
    supersededBy = le;
  }

  //If the elementIn has been upgraded,this method should be called.
  void setUpgradedBy(UpgradeLine elementIn) {
    upgradedBy = elementIn;
  }

  // this is to track where element came from (from a PACKAGE)
  void setExpandedFrom(PackageLine elementIn) {
    expandedFrom = elementIn;
  }

  /**
   * @return LicenseElement
   */
  public LicenseElement getSupersededBy() {
    return supersededBy;
  }

  /**
   * @return UpgradeLine
   */
  public UpgradeLine getUpgradedBy() {
    return upgradedBy;
  }

  /**
   * @return PackageLine
   */
  public PackageLine getExpandedFrom() {
    return expandedFrom;
  }

  public int getLineNumber() {
    return lineNumber;
  }

  public String getFilename() {
    return convertEncoding(filename);
  }

  public String getUnparsedLine() {
    return lineText;
  }

  public static String printableString(String inStr) {
    // wrap long lines with a backslash continuation
    StringBuffer sb = new StringBuffer();
    StringTokenizer st = new StringTokenizer(inStr);
    String s;
    int tabdot = TAB_LENGTH + 1;
    int linelen = 0;
    while (st.hasMoreTokens()) {
      s = st.nextToken();
      int len = s.length();
      if (linelen + len + 1 < LINE_LENGTH_LIMIT) {
        sb.append(s + " ");
        linelen += (len + 1);
      } else {
        sb.append("\\\n\t" + s + " ");
        linelen = tabdot + len + 1;
      }
    }
    return new String(sb);
  }

  /**
   * @param k Hashtable
   * @param s String
   */
  public static String getWithCaseInsensitiveKey(Hashtable k, String s) {
    String value = (String)k.get(s.toUpperCase());
    if (value == null) {
      value = (String)k.get(s.toLowerCase());
    }
    return value;
  }

  public boolean isDirty() {
    return this.isDirty;
  }

  /**
   * Reinterprets the ISO-8859-1 bytes of the string as UTF-8.
   */
  protected String convertEncoding(String s) {
    try {
      return (s == null) ? null : new String(s.getBytes("ISO-8859-1"), "UTF-8");
    } catch (UnsupportedEncodingException exception) {
      throw new RuntimeException("convertEncoding: UnsupportedEncodingException.");
    }
  }
}
