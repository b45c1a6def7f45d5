/*
 * Holds a disk serial host id given as PHY_DISK_SERIAL_NUM=<hex> or PHY_VSN=<hex>, accepting
 * values from 1 to 0xffffffff. The value is stored as a long but handed out by getValue as a
 * 32-bit Integer, which compareValueTo widens back to unsigned before ordering. It never reports a
 * current-host match.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * A 32-bit hex volume serial number, stored as long. 
 *
 */
public class PhyDiskSerialId extends HostId implements FlexlmConstants {
    private long serialNumber;

    public static final String HOSTID_DISK_SN_KEYWORD = "PHY_DISK_SERIAL_NUM";
    public static final String HOSTID_DISK_SN_KEYWORD2 = "PHY_VSN";

    public PhyDiskSerialId() throws FlexlmException  {
        this(HOSTID_DISK_SN_KEYWORD + "=fffffff");
    }

    public PhyDiskSerialId(String idString) throws FlexlmException {
        // A null string, another keyword or an empty value leaves serialNumber at 0, so each ends
        // in error 2062 below.
        if (idString != null) {
            String idStr = idString.trim();
            if (idStr.startsWith(HOSTID_DISK_SN_KEYWORD + "=") || idStr.startsWith(HOSTID_DISK_SN_KEYWORD2 + "=")) {
                String valueStr = idStr.substring(idStr.indexOf("=")+1);
                if (valueStr.length() > 0)
                    try {
                        this.serialNumber = Long.parseLong(valueStr, 16);
                    } catch (NumberFormatException e) {
                        throw new FlexlmException(-503, 2061);
                    }
            }
        }
        // Zero, negatives such as "-1" (parseLong accepts the sign) and values above eight hex
        // digits such as "100000000" all fail here.
        if ((this.serialNumber > 0) && (this.serialNumber < 0x100000000L)) {
            return;
        } else {
            throw new FlexlmException(-503, 2062);
        }
    }
    
    public HostId createNew(String hostidString) throws FlexlmException {
        return new PhyDiskSerialId(hostidString);
    }
    public boolean isCurrentHost() {
        return false;
    }

    public HostId[] getCurrentHostIds() {
        return null;
    }

    public String getKeyword() {
        return HOSTID_DISK_SN_KEYWORD;
    }

    public int getType() {
        return 101;
    }

    public String toString() {
        // Prints lower-case hex without leading zeros, always under the first keyword, even when
        // PHY_VSN was parsed.
        return getKeyword() + "=" + Long.toString(this.serialNumber,16);
    }

    public Object getValue() {
        // The cast keeps the low 32 bits, so values from 0x80000000 up become negative: ffffffff
        // gives -1.
        return new Integer((int)this.serialNumber);
    }

    protected int compareValueTo(Object id2) {
        // Masking undoes that sign, so -1 compares as 4294967295 and ffffffff sorts above 1.
        long id2Value = ((Integer)id2).intValue() & 0xFFFFFFFFL;
        long id1Value = ((Integer)getValue()).intValue() & 0xFFFFFFFFL;
        if (id1Value < id2Value) {
            return -1;
        }else if (id1Value > id2Value) {
            return 1;
        }
        return 0;
    }


}
