/*
 * Declares what an entity reports: its id and whether it has one, a deleted flag, a title, a
 * native permalink, related entities, and owners with a membership check. AbstractEntity supplies
 * defaults for most of these.
 */
package com.selrirel.app.model.base;

import java.util.Set;

public interface EntityId {
	
	public String getIdProperty();

	public Long getBeanId();

	public boolean getHasId();

	public boolean getIsDeleted();

	public String getTitle();

	public String getNativePermalink();

	public Set<EntityId> getRelatedEntities();

	public Set<? extends GenericUser> getEntityOwners();
	/**
	 * 
	 * @param thisUser
	 * @return
	 */
	public boolean getIsEntityOwner(final GenericUser thisUser); 
}
