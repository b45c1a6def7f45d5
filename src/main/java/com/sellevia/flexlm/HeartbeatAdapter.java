package com.sellevia.flexlm;

/**
 *
 * Description: An empty HeartbeatListener that can be extended by any class that is
 * interested in notification of the state of the heartbeat.
 */
public class HeartbeatAdapter implements HeartbeatListener {
	
	/**
	 * A reconnect attempt was made
	 * @param he a HeartbeatEvent that contains the information
	 */
	public void reconnectAttempted(HeartbeatEvent he) {}
	
	/**
	 * A failure has been detected and the software has successfully reconnected.
	 * @param he a HeartbeatEvent that contains the information
	 */
	public void reconnectSucceeded(HeartbeatEvent he) {}
	
	/**
	 * A failure has been detected and the software has been unable to reconnect.
	 * @param he a HeartbeatEvent that contains the information
	 */
	public void reconnectFailed(HeartbeatEvent he) {}
	
}
