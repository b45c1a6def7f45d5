/*
 * Holds one deduction of a detailed fulfillment record: its type (one of the
 * StatusHandle.DEDUCTION_TYPE_ values), the destination, the deducted counts, an expiration date
 * and a repair count. The setters and getters store and return values without checking them,
 * though each declares FlexlmException.
 */
package com.sellevia.flexlm.fulfillstatus;

import com.sellevia.flexlm.FlexlmException;

public class Deduction
{
	/**
	 * Numeric fields default to 0 and string fields to null until their setters run.
	 */
	private int type = 0;
	private String destFulfillId = null;
	private String destSystemName = null;
	private int activCount = 0;
	private int concCount = 0;
	private int hybridCount = 0;
	private int activOverdraftCount = 0;
	private int concOverdraftCount = 0;
	private int hybridOverdraftCount = 0;
	private String expiration = null;
	private int repairs = 0;

/**
* Set deduction type for this deduction.
* @param type the deduction type
*/
	public void setType(int type)
		throws FlexlmException
	{
		this.type = type;
	}

/**
* Set destination fulfillment ID for this deduction.
* @param destFulfillId the destination fulfillment ID
*/
	public void setDestFulfillmentId(String destFulfillId)
		throws FlexlmException
	{
		this.destFulfillId = destFulfillId;
	}

/**
* Set destination system name for this deduction.
* @param destSystemName the destination system name
*/
	public void setDestSystemName(String destSystemName)
		throws FlexlmException
	{
		this.destSystemName = destSystemName;
	}

/**
* Set activation count for this deduction.
* @param activCount the activation count
*/
	public void setActivationCount(int activCount)
		throws FlexlmException
	{
		this.activCount = activCount;
	}

/**
* Set concurrent count for this deduction.
* @param concCount the concurrent count
*/
	public void setConcurrentCount(int concCount)
		throws FlexlmException
	{
		this.concCount = concCount;
	}

/**
* Set hybrid count for this deduction.
* @param hybridCount the hybrid count
*/
	public void setHybridCount(int hybridCount)
		throws FlexlmException
	{
		this.hybridCount = hybridCount;
	}

/**
* Set activation overdraft count for this deduction.
* @param activOverdraftCount the activation overdraft count
*/
	public void setActivationOverdraftCount(int activOverdraftCount)
		throws FlexlmException
	{
		this.activOverdraftCount = activOverdraftCount;
	}

/**
* Set concurrent overdraft count for this deduction.
* @param concOverdraftCount the concurrent overdraft count
*/
	public void setConcurrentOverdraftCount(int concOverdraftCount)
		throws FlexlmException
	{
		this.concOverdraftCount = concOverdraftCount;
	}

/**
* Set hybrid overdraft count for this deduction.
* @param hybridOverdraftCount the hybrid overdraft count
*/
	public void setHybridOverdraftCount(int hybridOverdraftCount)
		throws FlexlmException
	{
		this.hybridOverdraftCount = hybridOverdraftCount;
	}

/**
* Set expiration date for this deduction.
* @param expiration the expiration date
*/
	public void setExpiration(String expiration)
		throws FlexlmException
	{
		this.expiration = expiration;
	}

/**
* Set repairs for this deduction.
* @param repairs the repairs
*/
	public void setRepairs(int repairs)
		throws FlexlmException
	{
		this.repairs = repairs;
	}

/**
* Get deduction type for this deduction.
*/
	public int getType()
		throws FlexlmException
	{
		return type;
	}

/**
* Get destination fulfillment ID for this deduction.
*/
	public String getDestFulfillmentId()
		throws FlexlmException
	{
		return destFulfillId;
	}

/**
* Get destination system name for this deduction.
*/
	public String getDestSystemName()
		throws FlexlmException
	{
		return destSystemName;
	}

/**
* Get activation count for this deduction.
*/
	public int getActivationCount()
		throws FlexlmException
	{
		return activCount;
	}

/**
* Get concurrent count for this deduction.
*/
	public int getConcurrentCount()
		throws FlexlmException
	{
		return concCount;
	}

/**
* Get hybrid count for this deduction.
*/
	public int getHybridCount()
		throws FlexlmException
	{
		return hybridCount;
	}

/**
* Get activation overdraft count for this deduction.
*/
	public int getActivationOverdraftCount()
		throws FlexlmException
	{
		return activOverdraftCount;
	}

/**
* Get concurrent overdraft count for this deduction.
*/
	public int getConcurrentOverdraftCount()
		throws FlexlmException
	{
		return concOverdraftCount;
	}

/**
* Get hybrid overdraft count for this deduction.
*/
	public int getHybridOverdraftCount()
		throws FlexlmException
	{
		return hybridOverdraftCount;
	}

/**
* Get expiration date for this deduction.
*/
	public String getExpiration()
		throws FlexlmException
	{
		return expiration;
	}

/**
* Get repairs for this deduction.
*/
	public int getRepairs()
		throws FlexlmException
	{
		return repairs;
	}
}
