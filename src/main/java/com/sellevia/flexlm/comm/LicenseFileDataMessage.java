/*
 * Wraps one byte array of license file data that CommRev.encodeLicenseFileData serializes in send.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

public class LicenseFileDataMessage extends Message implements FlexlmConstants, FlexlmInternalConstants {
    private byte[] lfData = null;

    public LicenseFileDataMessage() {
    }

    public void send(OutputStream out, int seed, CommRev commRev) throws IOException {
        super.sendIt(out, commRev.encodeLicenseFileData(this), commRev, seed);
    }

    public byte[] getLicenseFileData() {
        return(lfData);
    }

    /**
     * The array is kept by reference, not copied, and the field stays null until this is called.
     */
    public byte[] setLicenseFileData(byte ary[]) {
        lfData = ary;
        return(getLicenseFileData());
    }
}
