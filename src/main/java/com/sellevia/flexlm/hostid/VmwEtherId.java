package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;

public class VmwEtherId extends HostId implements FlexlmConstants
{
    private String ethernetAddress;
    
    private byte[] ethernetBytes;

    public VmwEtherId() throws FlexlmException
    {
        this("VMW_ETHER=000000000000");
    }

    public VmwEtherId(String idString) throws FlexlmException
    {
        if (idString == null || !idString.startsWith(getKeyword() + "="))
        {
            throw new FlexlmException(-503, 2085);
        }
        
        String value = idString.substring(idString.indexOf("=") + 1);
        value = value.trim();

        if (value.length() != 12 || !isHex(value))
        {
            throw new FlexlmException(-503, 2084);
        }
        ethernetAddress = value;
        ethernetBytes = getEtherBytes(ethernetAddress);
    }

    public HostId createNew(String idString) throws FlexlmException
    {
        return new VmwEtherId(idString);
    }

    public boolean isCurrentHost()
    {
        return false;
    }

    public HostId[] getCurrentHostIds()
    {
        return null;
    }

    public String getKeyword()
    {
        return "VMW_ETHER";
    }

    public int getType()
    {
        return 121;
    }

	public String toString() {
		return getKeyword() + "=" + ethernetAddress;
	}

	/*
	 * returns the address as a 6 byte array
	 */
	public Object getValue() {
		return ethernetBytes;
	}

	/*
	 * converts an ethernet address str to 6 byte array. Assumes a valid
	 * ethernet addr in string format is given
	 */
	private byte[] getEtherBytes(String str) {
		byte[] addr = new byte[6];
		for (int i = 0; i < 6; i++) {
			addr[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return addr;
	}
	
	/*
	 * compare vmw_ether ids as numbers. Do not compare their string values.
	 */
	protected int compareValueTo (Object that) {
		// assume they are 6 byte arrays and of same length

		byte[] addr = (byte[]) getValue();
		byte[] that_addr = (byte[]) that;
		int ret = 0;

		for (int i = 0; i < 6; i++) {
			if (addr[i] != that_addr[i]) {
				ret = (addr[i] & 0xff) - (that_addr[i] & 0xff);

				break;
			}
		}
		return ret;
	}

}
