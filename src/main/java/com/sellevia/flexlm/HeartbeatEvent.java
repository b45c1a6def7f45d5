package com.sellevia.flexlm;

import java.util.EventObject;

/**
 * Description: Handed to a HeartbeatListener: the Heartbeat it comes from,
 * the License being reconnected, its Feature and the number of attempts.
 */
public class HeartbeatEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private License license;
	private Feature feature;
	private int attempts;

	public HeartbeatEvent(Heartbeat source, License license, Feature feature, int attempts) {
		super(source);
		this.license = license;
		this.feature = feature;
		this.attempts = attempts;
	}

	public License getLicense() { return license; }

	public Feature getFeature() { return feature; }

	public int getAttempts() { return attempts; }
}
