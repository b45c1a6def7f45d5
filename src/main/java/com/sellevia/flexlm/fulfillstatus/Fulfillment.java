/*
 * Holds the fields of one fulfillment record as the fulfillment status reply gives them: the IDs,
 * the expiration date and the available counts. DetailedFulfillment adds the detail fields. The
 * setters and getters store and return values without checking them, though each declares
 * FlexlmException.
 */
package com.sellevia.flexlm.fulfillstatus;

import com.sellevia.flexlm.FlexlmException;

public class Fulfillment
{
	/**
	 * Numeric fields default to 0 and string fields to null until their setters run.
	 */
	private String fulfillId = null;
	private String entitlementId = null;
	private String productId = null;
	private String expireDate = null;
	private int activCount = 0;
	private int concCount = 0;
	private int hybridCount = 0;
	private int activOverdraftCount = 0;
	private int concOverdraftCount = 0;
	private int hybridOverdraftCount = 0;

/**
* Set fulfillment ID for this fulfillment.
* @param fulfillId the fulfillment ID
*/
	public void setFulfillmentId(String fulfillId)
		throws FlexlmException
	{
		this.fulfillId = fulfillId;
	}

/**
* Set entitlement ID for this fulfillment.
* @param entitlementId the entitlement ID
*/
	public void setEntitlementId(String entitlementId)
		throws FlexlmException
	{
		this.entitlementId = entitlementId;
	}

/**
* Set product ID for this fulfillment.
* @param productId the product ID
*/
	public void setProductId(String productId)
		throws FlexlmException
	{
		this.productId = productId;
	}

/**
* Set expiration date for this fulfillment.
* @param expireDate the expiration date
*/
	public void setExpirationDate(String expireDate)
		throws FlexlmException
	{
		this.expireDate = expireDate;
	}

/**
* Set activation count for this fulfillment.
* @param activCount the activation count
*/
	public void setActivationCount(int activCount)
		throws FlexlmException
	{
		this.activCount = activCount;
	}

/**
* Set concurrent count for this fulfillment.
* @param concCount the concurrent count
*/
	public void setConcurrentCount(int concCount)
		throws FlexlmException
	{
		this.concCount = concCount;
	}

/**
* Set hybrid count for this fulfillment.
* @param hybridCount the hybrid count
*/
	public void setHybridCount(int hybridCount)
		throws FlexlmException
	{
		this.hybridCount = hybridCount;
	}

/**
* Set activation overdraft count for this fulfillment.
* @param activOverdraftCount the activation overdraft count
*/
	public void setActivationOverdraftCount(int activOverdraftCount)
		throws FlexlmException
	{
		this.activOverdraftCount = activOverdraftCount;
	}

/**
* Set concurrent overdraft count for this fulfillment.
* @param concOverdraftCount the concurrent overdraft count
*/
	public void setConcurrentOverdraftCount(int concOverdraftCount)
		throws FlexlmException
	{
		this.concOverdraftCount = concOverdraftCount;
	}

/**
* Set hybrid overdraft count for this fulfillment.
* @param hybridOverdraftCount the hybrid overdraft count
*/
	public void setHybridOverdraftCount(int hybridOverdraftCount)
		throws FlexlmException
	{
		this.hybridOverdraftCount = hybridOverdraftCount;
	}

/**
* Get fulfillment ID for this fulfillment.
*/
	public String getFulfillmentId()
		throws FlexlmException
	{
		return fulfillId;
	}

/**
* Get entitlement ID for this fulfillment.
*/
	public String getEntitlementId()
		throws FlexlmException
	{
		return entitlementId;
	}

/**
* Get product ID for this fulfillment.
*/
	public String getProductId()
		throws FlexlmException
	{
		return productId;
	}

/**
* Get expiration date for this fulfillment.
*/
	public String getExpirationDate()
		throws FlexlmException
	{
		return expireDate;
	}

/**
* Get activation count for this fulfillment.
*/
	public int getActivationCount()
		throws FlexlmException
	{
		return activCount;
	}

/**
* Get concurrent count for this fulfillment.
*/
	public int getConcurrentCount()
		throws FlexlmException
	{
		return concCount;
	}

/**
* Get hybrid count for this fulfillment.
*/
	public int getHybridCount()
		throws FlexlmException
	{
		return hybridCount;
	}

/**
* Get activation overdraft count for this fulfillment.
*/
	public int getActivationOverdraftCount()
		throws FlexlmException
	{
		return activOverdraftCount;
	}

/**
* Get concurrent overdraft count for this fulfillment.
*/
	public int getConcurrentOverdraftCount()
		throws FlexlmException
	{
		return concOverdraftCount;
	}

/**
* Get hybrid overdraft count for this fulfillment.
*/
	public int getHybridOverdraftCount()
		throws FlexlmException
	{
		return hybridOverdraftCount;
	}
}
