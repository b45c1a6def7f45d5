package com.sellevia.flexlm;

import java.util.Vector;

/**
 * FeatureUsage does not represent a single FEATURE or INCREMENT line in license file. Instead,
 * a single FeatureUsage instance may represent one or more features or increments. Usage from
 * another FeatureUsage instance is added to an existing one with the addUsage method.
 */
public class FeatureUsage implements FlexlmConstants {
	
	private String featureName;
	private String featureId;
	
	private Vector associatedFeatures;
	
	private int revision;
	private int timeout;
	private int linger;
	private int dupMask;
	private int nReserved;
	private int totalInUse;
	private int floatInUse;
	private int userCount;
	private int numberLicenses;
	private int queuedCount;
	private int overdraft;
	
	public FeatureUsage(String featureName, String featureId) {
		this.featureName = featureName;
		this.featureId = featureId;
	}
	
	public FeatureUsage(String featureName, String featureId, Feature feature, int revision, int timeout, int linger,
			int dupMask, int nReserved, int totalInUse, int floatInUse, int userCount, int numberLicenses,
			int queuedCount, int overdraft) {
		this.featureName = featureName;
		this.featureId = featureId;
		
		associatedFeatures = new Vector();
		associatedFeatures.add(feature);
		
		this.revision = revision;
		this.timeout = timeout;
		this.linger = linger;
		this.dupMask = dupMask;
		this.nReserved = nReserved;
		this.totalInUse = totalInUse;
		this.floatInUse = floatInUse;
		this.userCount = userCount;
		this.numberLicenses = numberLicenses;
		this.queuedCount = queuedCount;
		this.overdraft = overdraft;
	}
	
	/**
	 * Adds the {@code usage} to this FeatureUsage, and associates the specified {@code feature}
	 * with this usage
	 * @param usage The usage information to add
	 * @param feature The feature that the usage information is associated with
	 */
	public void addUsage(FeatureUsage usage, Feature feature) {
		if(usage != null) {
			nReserved += usage.getReservedCount();
			totalInUse += usage.getCountInUse();
			numberLicenses += usage.getCount();
			floatInUse += usage.getNonReservedCountInUse();
			queuedCount += usage.getQueuedCount();
			overdraft += usage.getOverdraftCount();
			userCount += usage.getNCheckouts();
			
			if(associatedFeatures == null) {
				associatedFeatures = new Vector();
			}
			associatedFeatures.add(feature);
		}
	}
	
	/**
	 * Returns the feature name
	 * @return the feature name
	 */
	public String getFeatureName() {
		return featureName;
	}
	
	/**
	 * Returns the feature identifier
	 * @return the feature identifier
	 */
	public String getFeatureId() {
		return featureId;
	}
	
	/**
	 * Returns all of the FEATURE and INCREMENT lines that are associated with this feature usage,
	 * or null if there are none.
	 * @return an array of FEATURE and INCREMENT lines
	 */
	public Feature[] getFeatures() {
		return (associatedFeatures == null) ? null :
				(Feature[])associatedFeatures.toArray(new Feature[associatedFeatures.size()]);
	}
	
	/**
	 * Returns the timeout for this feature
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}
	
	/**
	 * Returns the linger time for this feature
	 * @return the linger time
	 */
	public int getLinger() {
		return linger;
	}
	
	public int getDupMask() {
		return dupMask;
	}
	
	/**
	 * Returns the total number of reservations for this feature.
	 *
	 * @return the total number of reservations for this feature
	 */
	public int getReservedCount() {
		return nReserved;
	}
	
	/**
	 * Returns the total number of licenses for this feature.
	 *
	 * @return the total number of licenses for this feature
	 */
	public int getCount() {
		return numberLicenses;
	}
	
	/**
	 * Returns the total number of licenses currently in use from all features associated with
	 * this feature usage.
	 *
	 * @return the total number of licenses currently in use
	 */
	public int getCountInUse() {
		return totalInUse;
	}
	
	/**
	 * Returns the number of checkouts of the feature(s) associated with this feature usage.
	 *
	 * @return the number of checkouts of the feature(s) associated with this instance
	 */
	public int getNCheckouts() {
		return userCount;
	}
	
	/**
	 * Returns the number of non-reserved (floating) licenses from this feature that are in use
	 *
	 * @return the number of non-reserved (floating) licenses from this feature that are in use
	 */
	public int getNonReservedCountInUse() {
		return floatInUse;
	}
	
	/**
	 * Returns the number of requests queued for this feature
	 *
	 * @return the number of requests queued for this feature
	 */
	public int getQueuedCount() {
		return queuedCount;
	}
	
	public int getOverdraftCount() {
		return overdraft;
	}
	
}
