/*
 * Turns license text wrapped in triple braces into a license source, parsing the inner text
 * through the same group parsing and list building that LicenseFile uses.
 */
package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.ConnectionData;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.lictext.LicenseGroup;

import java.io.StringReader;

public class LicenseString extends LicenseFile implements FlexlmConstants {
    private String licenseString;

    public LicenseString(String string, VendorInfo info, ConnectionData connData) throws FlexlmException {
        if (!string.startsWith("{{{") || !string.endsWith("}}}")) { throw new FlexlmException(LM_BADLICSTRING, 3006); }
        // Drops the three braces at each end, so "{{{ABC}}}" leaves "ABC".
        licenseString = string.substring("{{{".length(), string.length() - "}}}".length());
        super.setConnData(connData);
        this.vInfo = info;
        StringReader reader = new StringReader(licenseString);
        licenseGroup = new LicenseGroup(reader, this.vInfo, true);
        // Throws if the text yields no uncounted feature and no server.
        createLists();
    }

    public String getName() {
        return "{{{" + licenseString + "}}}";
    }
}
