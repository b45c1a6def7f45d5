package com.sellevia.flexlm;

/**
 * Description: What a LicenseSource needs to know of the caller when it talks
 * to a server: the user, host and display it reports, the server timeout, the
 * communications revision it asks for, and the heartbeat set-up.
 * ConnectionDataAdapter gives the defaults.
 */
public interface ConnectionData {

	/** Returns the name of the user. */
	public String getUsername();

	/** Returns the name of the host. */
	public String getHostname();

	/** Returns the display name. */
	public String getDisplay();

	/** Returns the timeout for the server. */
	public int getServerTimeout();

	/** Returns the communications revision (3 or 4). */
	public int getCommunicationsRevision();

	/**
	 * Initializes the heartbeat of a server once a license is checked out.
	 * @param heartbeat the Heartbeat instance that will be used
	 * @throws FlexlmException if a heartbeat error occurs
	 */
	public void initHeartbeat(Heartbeat heartbeat) throws FlexlmException;
}
