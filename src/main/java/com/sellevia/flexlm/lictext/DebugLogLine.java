/*
 * Reads a DEBUGLOG options line entirely through LogLine and prefixes DEBUGLOG when printing it
 * back.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

public class DebugLogLine extends LogLine
{

    public DebugLogLine ( TokenizedOptionsLine etol ) throws FlexlmLicenseElementException
    {
        super ( etol );
        return;
    }

    @Override
    public String toString()
    {
        return ( "DEBUGLOG " + super.toString ( ) );
    }

}
