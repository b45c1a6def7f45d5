package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * A class corresponding to the MAX_BORROW_HOURS options line. It holds a
 * feature and a number of hours.
 */

public class MaxBorrowHoursLine extends FeatureNumLine
{
    public MaxBorrowHoursLine(TokenizedOptionsLine tol) throws FlexlmLicenseElementException
    {
        super(tol);
    }

    public int getNHours()
    {
        return super.getNumber();
    }

    public String toString()
    {
        return "MAX_BORROW_HOURS " + super.toString();
    }
}
