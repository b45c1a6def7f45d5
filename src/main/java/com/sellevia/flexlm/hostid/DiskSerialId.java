package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

/**
 * The DiskSerialId HostId class.
 */
public class DiskSerialId extends HostId implements FlexlmConstants {
    private long serialNumber;
    public static final String HOSTID_DISK_SN_KEYWORD = "DISK_SERIAL_NUM";
    public static final String HOSTID_DISK_SN_KEYWORD2 = "VSN";

    public DiskSerialId()
            throws FlexlmException {
        this("DISK_SERIAL_NUM=fffffff");
    }

    public DiskSerialId(String hostid)
            throws FlexlmException {
        if (hostid != null) {
            hostid = hostid.trim();
            if (hostid.startsWith(HOSTID_DISK_SN_KEYWORD+"=") ||
                    hostid.startsWith(HOSTID_DISK_SN_KEYWORD2+"=")) {
                String hex =
                        hostid.substring(hostid.indexOf("=")+1);
                if (hex.length() > 0) {
                    try {
                        serialNumber = Long.parseLong(hex, 16);
                    }
                    catch (NumberFormatException e) {
                        throw new FlexlmException(-503,
                                2019);
                    }
                }
            }
        }

        if (!(serialNumber > 0 && serialNumber < (1L << 32))) {
            throw new FlexlmException(-503,
                    2013);
        }
    }

    public HostId createNew(String hostid)
            throws FlexlmException {
        return new DiskSerialId(hostid);
    }

    public HostId[] getCurrentHostIds() {
        return null;
    }

    public boolean isCurrentHost() {
        return false;
    }

    public String getKeyword() {
        return HOSTID_DISK_SN_KEYWORD;
    }

    public int getType() {
        return 11;
    }

    public int getCryptCode() {
        return 2014517884;
    }

    public String toString() {
        return getKeyword()+"="+Long.toString(serialNumber, 16);
    }

    public Object getValue() {
        return new Integer((int)serialNumber);
    }

    protected int compareValueTo(Object o) {
        int serial = ((Integer)o).intValue();
        int s2 = ((Integer)getValue()).intValue();
        if (s2 < serial) {
            return -1;
        }
        else if (s2 > serial) {
            return 1;
        }
        return 0;
    }

}
