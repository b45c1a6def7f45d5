package com.sellevia.flexlm.hostid;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

/**
   HPV_UUID.
*/
public class HpvUuId extends SimpleHostId implements FlexlmConstants
{
/**
    Construct a Hp uuid host identifier.
    @exception  FlexlmException
*/
    public HpvUuId() throws FlexlmException
	{
	this("HPV_UUID=xxxx");
	}
/**
    Construct a UUID host identifier.
    @exception  FlexlmException
*/
    public HpvUuId(String hostid_string)  throws FlexlmException
	{
	super(hostid_string);
	}
/**
    The keyword.
*/
    @Override
    public String getKeyword()
	{
	return("HPV_UUID");
	}
/**
    The FLEXlm hostid type.
*/
    @Override
    public int getType()
	{
	return(144);
	}
}

/* end HpvUuId.java */
