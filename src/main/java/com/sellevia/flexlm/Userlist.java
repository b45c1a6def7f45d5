package com.sellevia.flexlm;

/**
 * Description: The users of a feature on a license server
 * (LicenseServer.getUserlist): one Userdata a user, or null when there is none.
 */
public class Userlist implements FlexlmConstants {
	private Userdata[] users;
	private String featureName;
	private int numberLicenses;
	private int numberUsed;
	
	public Userlist(Userdata[] users, String featureName, int numberLicenses, int numberUsed) {
		this.users = users;
		this.featureName = featureName;
		this.numberLicenses = numberLicenses;
		this.numberUsed = numberUsed;
	}
	
	public Userdata[] getUsers() { return users; }
	
	public String getFeatureName() { return featureName; }
	
	public int getNumberLicenses() { return numberLicenses; }
	
	public int getNumberUsed() { return numberUsed; }
}
