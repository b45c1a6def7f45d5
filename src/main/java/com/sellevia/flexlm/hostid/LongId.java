package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

/**
 * An int that is expressed as hex
 *
 */
public class LongId extends IntHostId {

    public LongId() throws FlexlmException {
        this("ffffffff");
    }

    public LongId(String key) throws FlexlmException {
        super(key);
    }

    // override this so we can skip prefix checking
    protected void initHostId(String str) throws FlexlmException {
        initHostIdValue(str);
    }

    public String getKeyword() {
        return null;
    }

    public int getType() {
        return 1;
    }

    public int getCryptCode() {
        return 0;
    }

    protected int getRadix() {
        return 16;
    }
}
