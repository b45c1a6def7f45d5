/*
 * Holds the fields of an OK reply: version and revision bytes for the library and for the
 * communication protocol, a patch string, a host name, a daemon name, and an optional raw byte
 * array. send passes this object to the CommRev revision for encoding and the result to
 * Message.sendIt. Each setter returns the value just stored, so a call can be used inside an
 * expression.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

public class OKMessage extends Message implements FlexlmConstants
{
    private byte[] okData;
    private byte flexVer;
    private byte flexRev;
    private byte commVer;
    private byte commRev;
    private String szFlexlmPatch;
    private String szHost;
    private String szDaemon;

    /**
     * Keeps the caller's array itself, not a copy, so later changes to that array show through
     * getData; the other fields keep their Java defaults of zero and null.
     */
    public OKMessage( byte[] Data )
    {
        okData = Data;
    }

    /**
     * Sets every field except okData to zero or null explicitly; okData is left at its default of
     * null.
     */
    public OKMessage()
    {
        commRev = 0;
        commVer = 0;
        flexRev = 0;
        flexVer = 0;
        szDaemon = null;
        szHost = null;
        szFlexlmPatch = null;
    }

	public void send ( OutputStream outStream, int seed, CommRev Revision ) throws IOException
	{
		super.sendIt( outStream, Revision.encodeOK( this ), Revision, seed );
		// The trailing return has no effect; any IOException from sendIt reaches the caller
		// unchanged.
		return;
	}


    public byte[] getData()
    {
        return okData;
    }

    public void setData( byte[] Data )
    {
        okData = Data;
    }

    public byte getFlexVer()
    {
        return flexVer;
    }

    public byte setFlexVer( byte FlexVer )
    {
        flexVer = FlexVer;
        return flexVer;
    }

    public byte getFlexRev()
    {
        return flexRev;
    }

    public byte setFlexRev( byte FlexRev )
    {
        flexRev = FlexRev;
        return flexRev;
    }

    public byte getCommVer()
    {
        return commVer;
    }

    public byte setCommVer( byte CommVer )
    {
        commVer = CommVer;
        return commVer;
    }

    public byte getCommRev()
    {
        return commRev;
    }

    public byte setCommRev( byte CommRev )
    {
        commRev = CommRev;
        return commRev;
    }

    public String getFlexPatch()
    {
        return szFlexlmPatch;
    }

    public String setFlexPatch( String FlexPatch )
    {
        szFlexlmPatch = FlexPatch;
        return szFlexlmPatch;
    }

    /**
     * getHost
     *
     * @return String
     */
    public String getHost()
    {
        return szHost;
    }

    /**
     * setHost
     *
     * @param szHostName String
     * @return String
     */
    public String setHost( String szHostName )
    {
        szHost = szHostName;
        return szHost;
    }

    /**
     * getDaemon
     *
     * @return String
     */
    public String getDaemon()
    {
        return szDaemon;
    }

    /**
     * setDaemon
     *
     * @param szDaemonName String
     * @return String
     */
    public String setDaemon( String szDaemonName )
    {
        szDaemon = szDaemonName;
        return szDaemon;
    }
}
