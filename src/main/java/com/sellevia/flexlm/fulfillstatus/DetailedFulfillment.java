/*
 * Holds the detail fields of one fulfillment record, plus an ordered list of Deduction objects and
 * a cursor over that list. The setters and getters store and return values without checking them,
 * though each declares FlexlmException. Deductions are appended by addDeduction and are read
 * either by index through getNthDeduction, or by moving the cursor with the select methods and
 * reading it with getCurDeduction. A cursor that runs off either end becomes null and stays null
 * until selectFirstDeduction, selectLastDeduction or selectNthDeduction places it again.
 */
package com.sellevia.flexlm.fulfillstatus;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.Vector;

public class DetailedFulfillment extends Fulfillment
implements FlexlmConstants,
  FlexlmInternalConstants
{
	/**
	 * Numeric fields default to 0 and string fields to null until their setters run, so a getter
	 * cannot tell an unset value from an explicit 0 or null.
	 */
	private int versionNumber = 0;
	private String suiteId = null;
	private String origExpireDate = null;	
	private String fulfillChain = null;
	private String serverChain = null;
	private int hops = 0;
	private int repairsToServe = 0;
	private int maxActivCount = 0;
	private int maxConcCount = 0;
	private int maxHybridCount = 0;
	private int maxActivOverdraftCount = 0;
	private int maxConcOverdraftCount = 0;
    private int maxHybridOverdraftCount = 0;
	private String maxOverdraftDuration = null;
	private String featureLines = null;
	/**
	 * Keeps the order of addition; the same Deduction may be added more than once.
	 */
	private Vector deductions = new Vector();
	/**
	 * Cursor used by the select methods; null means no selection, which is also the starting
	 * state.
	 */
	private Deduction curDeduction = null;

/**
* Set major version number for this fulfillment.
* @param versionNumber the major version number
*/
	public void setVersionNumber(int versionNumber)
		throws FlexlmException
	{
		// Stored without validation; this body never throws the declared FlexlmException.
		this.versionNumber = versionNumber;
	}

/**
* Set suite ID for this fulfillment.
* @param suiteId the suite ID
*/
	public void setSuiteId(String suiteId)
		throws FlexlmException
	{
		this.suiteId = suiteId;
	}

/**
* Set original expiration date for this fulfillment.
* @param origExpireDate the original expiration date
*/
	public void setOriginalExpirationDate(String origExpireDate)
		throws FlexlmException
	{
		this.origExpireDate = origExpireDate;
	}

/**
* Set fulfillment chain for this fulfillment.
* @param fulfillChain the fulfillment chain
*/
	public void setFulfillChain(String fulfillChain)
		throws FlexlmException
	{
		this.fulfillChain = fulfillChain;
	}

/**
* Set the server chain for this fulfillment.
* @param serverChain the server chain
*/
	public void setServerChain(String serverChain)
		throws FlexlmException
	{
		this.serverChain = serverChain;
	}

/**
* Set hops for this fulfillment.
* @param hops the hops for the fulfillment
*/
	public void setHops(int hops)
		throws FlexlmException
	{
		this.hops = hops;
	}

/**
* Set repairs to serve for this fulfillment.
* @param repairsToServe the repairs to serve for the fulfillment
*/
	public void setRepairsToServe(int repairsToServe)
		throws FlexlmException
	{
		this.repairsToServe = repairsToServe;
	}

/**
* Set maximum activation count for this fulfillment.
* @param maxActivCount the maximum activation count for the fulfillment
*/
	public void setMaxActivationCount(int maxActivCount)
		throws FlexlmException
	{
		this.maxActivCount = maxActivCount;
	}

/**
* Set maximum concurrent count for this fulfillment.
* @param maxConcCount the maximum concurrent count for the fulfillment
*/
	public void setMaxConcurrentCount(int maxConcCount)
		throws FlexlmException
	{
		this.maxConcCount = maxConcCount;
	}

    /**
    * Set maximum hybrid count for this fulfillment.
    * @param maxHybridCount the maximum hybrid count for the fulfillment
    */
	public void setMaxHybridCount(int maxHybridCount)
		throws FlexlmException
	{
		this.maxHybridCount = maxHybridCount;
	}


/**
* Set maximum activation overdraft count for this fulfillment.
* @param maxActivOverdraftCount the maximum activation overdraft count for the fulfillment
*/
	public void setMaxActivationOverdraftCount(int maxActivOverdraftCount)
		throws FlexlmException
	{
		this.maxActivOverdraftCount = maxActivOverdraftCount;
	}

/**
* Set maximum concurrent overdraft count for this fulfillment.
* @param maxConcOverdraftCount the maximum concurrent overdraft count for the fulfillment
*/
	public void setMaxConcurrentOverdraftCount(int maxConcOverdraftCount)
		throws FlexlmException
	{
		this.maxConcOverdraftCount = maxConcOverdraftCount;
	}

    /**
    * Set maximum hybrid overdraft count for this fulfillment.
    * @param maxHybridOverdraftCount the maximum hybrid overdraft count for the fulfillment
    */
	public void setMaxHybridOverdraftCount(int maxHybridOverdraftCount)
		throws FlexlmException
	{
		this.maxHybridOverdraftCount = maxHybridOverdraftCount;
	}

/**
* Set maximum overdraft duration for this fulfillment.
* @param maxOverdraftDuration the maximum overdraft duration for the fulfillment
*/
	public void setMaxOverdraftDuration(String maxOverdraftDuration)
		throws FlexlmException
	{
		this.maxOverdraftDuration = maxOverdraftDuration;
	}

/**
* Set feature lines for this fulfillment.
* @param featureLines the feature lines for the fulfillment
*/
	public void setFeatureLines(String featureLines)
		throws FlexlmException
	{
		this.featureLines = featureLines;
	}

/**
* Add a deduction to this fulfillment.
* @param deduction the deduction to add to the fulfillment
*/
	public void addDeduction(Deduction deduction)
		throws FlexlmException
	{
		// Appending does not move the cursor, so a null cursor stays null after a deduction is
		// added.
		deductions.add(deduction);
	}

/**
* Get major fulfillment version for this fulfillment.
*/
	public int getVersionNumber()
		throws FlexlmException
	{
		return versionNumber;
	}

/**
* Get suite ID for this fulfillment.
*/
	public String getSuiteId()
		throws FlexlmException
	{
		return suiteId;
	}

/**
* Get original expiration date for this fulfillment.
*/
	public String getOriginalExpirationDate()
		throws FlexlmException
	{
		return origExpireDate;
	}

/**
* Get server chain for this fulfillment.
*/
	public String getServerChain()
		throws FlexlmException
	{
		return serverChain;
	}

/**
* Get fulfill chain for this fulfillment.
*/
	public String getFulfillChain()
		throws FlexlmException
	{
		return fulfillChain;
	}

/**
* Get hops for this fulfillment.
*/
	public int getHops()
		throws FlexlmException
	{
		return hops;
	}

/**
* Get repairs to serve for this fulfillment.
*/
	public int getRepairsToServe()
		throws FlexlmException
	{
		return repairsToServe;
	}

/**
* Get maximum activation for this fulfillment.
*/
	public int getMaxActivationCount()
		throws FlexlmException
	{
		return maxActivCount;
	}

/**
* Get maximum concurrent for this fulfillment.
*/
	public int getMaxConcurrentCount()
		throws FlexlmException
	{
		return maxConcCount;
	}

    /**
	* Get maximum hybrid for this fulfillment.
	*/
	public int getMaxHybridCount()
		throws FlexlmException
	{
		return maxHybridCount;
	}

/**
* Get maximum activation overdraft for this fulfillment.
*/
	public int getMaxActivationOverdraftCount()
		throws FlexlmException
	{
		return maxActivOverdraftCount;
	}

/**
* Get maximum concurrent overdraft for this fulfillment.
*/
	public int getMaxConcurrentOverdraftCount()
		throws FlexlmException
	{
		return maxConcOverdraftCount;
	}

    /**
    * Get maximum hybrid overdraft for this fulfillment.
    */
    public int getMaxHybridOverdraftCount()
		throws FlexlmException
    {
        return maxHybridOverdraftCount;
    }

/**
* Get maximum overdraft duration for this fulfillment.
*/
	public String getMaxOverdraftDuration()
		throws FlexlmException
	{
		return maxOverdraftDuration;
	}

/**
* Get feature lines for this fulfillment.
*/
	public String getFeatureLines()
		throws FlexlmException
	{
		return featureLines;
	}

/**
* Get number of deductions for this fulfillment.
*/
	public int getNumDeductions()
		throws FlexlmException
	{
		return deductions.size();
	}

/**
* Get the nth deduction for this fulfillment.
*/
	public Deduction getNthDeduction(int index)
		throws FlexlmException
	{
		try
		{
			// An index below 0, or at or past the size, makes Vector.get throw. That is turned
			// into FlexlmException(LM_BADPARAM, 8001) instead of the null result that selectNthDeduction
			// gives.
			return (Deduction)deductions.get(index);
		}
		catch (Throwable t)
		{
			throw new FlexlmException(LM_BADPARAM, 8001);
		}
	}

/**
* Select the first deduction.
*/
	public void selectFirstDeduction()
		throws FlexlmException
	{
		// An empty list clears the cursor instead of throwing.
		if (deductions.size() > 0)
			curDeduction = (Deduction)deductions.get(0);
		else
			curDeduction = null;
	}

/**
* Select the next deduction.
*/
	public void selectNextDeduction()
		throws FlexlmException
	{
		// A null cursor is left alone, so stepping past the end never wraps back to the start.
		if (curDeduction != null)
		{
			try
			{
				// The position comes from indexOf, which finds the first element equal to the
				// cursor. With entries [a, b] and the cursor on b, index 1 + 1 = 2 is past the
				// end, get throws, and the cursor becomes null. If one Deduction appears twice,
				// stepping from the later copy moves to the element after the earlier copy.
				curDeduction = (Deduction)deductions.get(
					deductions.indexOf(curDeduction) + 1);
			}
			catch (Throwable t)
			{
				curDeduction = null;
			}
		}
	}

/**
* Select the previous deduction.
*/
	public void selectPrevDeduction()
		throws FlexlmException
	{
		if (curDeduction != null)
		{
			try
			{
				// From the first element, index 0 - 1 = -1 makes get throw, so the cursor becomes
				// null instead of staying on the first entry.
				curDeduction = (Deduction)deductions.get(
					deductions.indexOf(curDeduction) - 1);
			}
			catch (Throwable t)
			{
				curDeduction = null;
			}
		}
	}

/**
* Select the last deduction.
*/
	public void selectLastDeduction()
		throws FlexlmException
	{
		try
		{
			// lastElement throws on an empty Vector, and the catch turns that into a null cursor.
			curDeduction = (Deduction)deductions.lastElement();
		}
		catch (Throwable t)
		{
			curDeduction = null;
		}
	}

/**
* Select the nth deduction.
*/
	public void selectNthDeduction(int index)
		throws FlexlmException
	{
		try
		{
			// An out-of-range index clears the cursor instead of throwing, unlike getNthDeduction.
			curDeduction = (Deduction)deductions.get(index);
		}
		catch (Throwable t)
		{
			curDeduction = null;
		}
	}	
	
/**
* Get current deduction selected.
*/
	public Deduction getCurDeduction()
	{
		// Returns null when nothing is selected, including when the list is empty or the cursor
		// has run off either end.
		return curDeduction;
	}

}
