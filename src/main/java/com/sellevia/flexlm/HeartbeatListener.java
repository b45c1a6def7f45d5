package com.sellevia.flexlm;

/**
 * Description: Notified of the state of the heartbeat of a license server.
 * HeartbeatAdapter gives an empty implementation.
 */
public interface HeartbeatListener {

	/** A reconnect attempt was made. */
	public void reconnectAttempted(HeartbeatEvent he);

	/** A failure has been detected and the software has successfully reconnected. */
	public void reconnectSucceeded(HeartbeatEvent he);

	/** A failure has been detected and the software has been unable to reconnect. */
	public void reconnectFailed(HeartbeatEvent he);
}
