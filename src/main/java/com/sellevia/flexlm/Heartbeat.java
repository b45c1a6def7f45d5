package com.sellevia.flexlm;

/**
 * Description: The heartbeat of a license server connection: its intervals and
 * retry settings, its listeners, and the calls that send a heartbeat.
 * ConnectionData.initHeartbeat is handed one when a license is checked out.
 */
public interface Heartbeat {

	public void setHeartbeatBlocked(boolean value);

	public boolean isHeartbeatBlocked();

	/** @return minimum heartbeat interval in seconds */
	public int getMinimumHeartbeatInterval();

	/** @param interval the heartbeat interval in seconds, 0 to turn it off */
	public void setHeartbeatInterval(int interval) throws FlexlmException;

	public int getHeartbeatInterval();

	/** @param interval the retry interval in seconds */
	public void setRetryInterval(int interval) throws FlexlmException;

	public int getRetryInterval();

	/** @param limit the retry limit, a positive number, other values set the default */
	public void setRetryLimit(int limit);

	public int getRetryLimit();

	public void addHeartbeatListener(HeartbeatListener listener);

	public void removeHeartbeatListener(HeartbeatListener listener);

	public HeartbeatListener[] getHeartbeatListeners();

	/** Sends a heartbeat and reconnects lost licenses; @return number of unacknowledged heartbeats */
	public int doHeartbeat();

	/** Sends a heartbeat; @return number of unacknowledged heartbeats */
	public int sendHeartbeat();

	/** @return number of reconnects within the last minutes */
	public int getReconnects(int minutes);

	/** @return the time in milliseconds the last heartbeat response was received */
	public long getLastHeartbeatResponseTime() throws FlexlmException;
}
