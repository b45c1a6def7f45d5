package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/**
 * A class corresponding to the NOLOG options line.
 * It names an event type that should not be logged.
 */

public
class NoLogLine extends OptionsElement
{
	// one of these: "in", "out", "denied", "queued"
	private String	eventType;

	public NoLogLine(TokenizedOptionsLine tol) throws FlexlmLicenseElementException
	{
		super(tol);

		// need 2 positional parameters, inc. "NOLOG"
		if (positionalParameters.size() != 2) {
			throwSyntaxException(4075);
		}

		eventType = (String)positionalParameters.elementAt(1);
		if (!eventTypeOk(eventType)) {
			throwSyntaxException(4076);
		}

		isDirty = false;
	}

	public static boolean
	eventTypeOk(String eventType)
	{
		for (int k = 0; k < EVENT_TYPES.length; k++) {
			if(eventType.equalsIgnoreCase(EVENT_TYPES[k])) return true;
		}
		return false;
	}

	public String
	getEventType()
	{
		return eventType;
	}

	public String
	toString()
	{
		return "NOLOG " + getEventType();
	}

	private static final String[] EVENT_TYPES =
	{"in", "out", "denied", "queued"};
}
