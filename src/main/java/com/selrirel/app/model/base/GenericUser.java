/*
 * A read-only view of a user account: verification, public and blocked flags, contact and display
 * details, trust factor, id and organisation fields. EntityId uses it for owners and CompactCard
 * for the author.
 */
package com.selrirel.app.model.base;

public interface GenericUser {
	public boolean getIsEmailVerified();

	public boolean getPublic();

	public String getUserEmail();

	public String getUserDisplayName();

	public int getTrustFactor();

	public Long getUserId();
	
	public String getUserProfile();

	public String getFirstName();

	public String getLastName();

	public String getUserTitle();

	public String getOccupation();

	public String getUserCompany();

	public String getOrganizationUrl();

	public boolean getIsUserBlocked();
}
