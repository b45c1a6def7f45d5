/*
 * Parses a hex host id made of dash-separated four-digit groups into 32-bit words, and can print
 * it back and order it. Subclasses set the group count through getGroupCount. initHostIdValue
 * checks the length and the dashes, parses each group with parseHexPiece, then packs pairs of
 * groups into intelHostid. getValue, toString and compareValueTo all read that array.
 */
package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmException;

public abstract class IntelHostId extends SimpleHostId {
    /**
     * Holds groupCount / 2 words, filled in reverse text order, so index 0 holds the last pair of
     * groups.
     */
    int[] intelHostid;

    public IntelHostId(String value) throws FlexlmException {
        super(value);
    }

    /**
     * Passes the whole string straight on, with no keyword prefix check.
     */
    protected void initHostId(String value) throws FlexlmException {
        initHostIdValue(value);
    }

    protected void initHostIdValue(String hostid) throws FlexlmException {
        int groupCount = getGroupCount();

        intelHostid = new int[groupCount / 2];

        // Six groups need 6 * 5 - 1 = 29 characters: six four-digit groups plus five dashes. This
        // check also forces the final token to be exactly four characters.
        if (hostid.length() != groupCount * 5 - 1)
        {
            throw new FlexlmException(-503, 2021);
        }

        int[] hostidValues = new int[groupCount];

        int i = 0;
        String buf = hostid;

        while (i < groupCount)
        {
            String token;
            if (i < groupCount - 1) {
                if (buf.charAt(4) != '-')
                {
                    throw new FlexlmException(-503, 2022);
                }
                token = buf.substring(0, 4);
                buf = buf.substring(5);
            } else {
                token = buf;
            }

            hostidValues[i] = parseHexPiece(token);
            // Integer.parseInt accepts a leading sign, so a token such as -fff parses to a
            // negative value and is rejected here.
            if ((hostidValues[i] < 0) || (hostidValues[i] >= 65536))
            {
                throw new FlexlmException(-503, 2024);
            }
            i++;
        }

        // Pairs of 16-bit groups are combined into 32-bit words, stored in reverse order
        int groups = groupCount / 2;
        // Example with groups 0001-0002-0003-0004: groups is 2, so intelHostid[1] = 0x00010002 and
        // intelHostid[0] = 0x00030004.
        for (int group = 0; group < groups; group++)
        {
            intelHostid[(groups - group - 1)] = ((hostidValues[(group * 2)] << 16) | hostidValues[(group * 2 + 1)]);
        }
    }

    protected int parseHexPiece(String hexText) throws FlexlmException
    {
        try {
            return Integer.parseInt(hexText, 16);
        } catch (NumberFormatException e) {
        }
        throw new FlexlmException(-503, 2023);
    }

    protected abstract int getGroupCount();

    public String getKeyword()
    {
        return null;
    }

    public int getCryptCode()
    {
        return 0;
    }

    public Object getValue() {
        return intelHostid;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        // Walks from the last word down so the text comes out in the original group order. Each
        // 16-bit half is zero-padded to four lowercase hex digits.
        for (int i = intelHostid.length - 1; i >= 0; i--) {
            int high = intelHostid[i] >> 16 & 0xFFFF;
            int low = intelHostid[i] & 0xFFFF;
            if (high < 16) {
                buf.append("000");
            } else if (high < 256) {
                buf.append("00");
            } else if (high < 4096) {
                buf.append("0");
            }
            String hi = Integer.toString(high, 16);
            buf.append(hi);
            buf.append("-");
            if (low < 16) {
                buf.append("000");
            } else if (low < 256) {
                buf.append("00");
            } else if (low < 4096) {
                buf.append("0");
            }
            String lw = Integer.toString(low, 16);
            buf.append(lw);
            if (i > 0) {
                buf.append("-");
            }
        }
        return buf.toString();
    }

    protected int compareValueTo(Object other)
    {
        int[] otherid = (int[])other;
        // Longer ids order after shorter ones. Equal lengths are compared word by word from index
        // 0, which holds the last pair of groups in the text.
        int sizeComparator = intelHostid.length - otherid.length;
        if (sizeComparator != 0) {
            return sizeComparator;
        }
        // Compare as unsigned 32-bit values
        for (int i = 0; i < intelHostid.length; i++) {
            // Masking into a long makes 0xFFFFFFFF order above 1 rather than below it, as it would
            // as a signed int.
            long difference = (intelHostid[i] & 0xFFFFFFFFL) - (otherid[i] & 0xFFFFFFFFL);
            if (difference < 0L) {
                return -1;
            }if (difference > 0L) {
                return 1;
            }
        }
        return 0;
    }
}
