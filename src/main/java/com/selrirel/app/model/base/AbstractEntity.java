/*
 * Supplies default answers for the EntityId contract: no owners, not deleted, no related entities
 * and no native permalink, which subclasses override as needed. It also offers a static count of
 * the entities that are not deleted.
 */
package com.selrirel.app.model.base;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

public abstract class AbstractEntity implements EntityId {
	@SuppressWarnings("unused")
	private static final String TAG = AbstractEntity.class.getSimpleName();

	@Override
	public Set<? extends GenericUser> getEntityOwners() {
		return Collections.emptySet();
	}	
	/**
	 * <p>Checks against the entity owners.</p>
	 * @param user
	 * @return
	 */
	@Override
	public boolean getIsEntityOwner(GenericUser user) {
		Set<? extends GenericUser> entityOwners = getEntityOwners();
		// An empty owner set, which is the default, answers false without calling contains.
		return CollectionUtils.isEmpty(entityOwners) ? false : entityOwners.contains(user);
	}

	@Override
	public boolean getIsDeleted() {
		return false;
	}
	@Override
	public Set<EntityId> getRelatedEntities() {
		return Collections.emptySet();
	}
	/**
	 * <p>Counts the entities that are not deleted.</p>
	 * @param entities
	 * @return
	 */
	public static int getActiveCount(final List<? extends EntityId> entities) {
		int active = 0;
		// Null or empty input returns 0. Example: three entities with one deleted give 2.
		if (CollectionUtils.isEmpty(entities)) {}
		else {
			for (EntityId entity : entities) {
				if (!entity.getIsDeleted()) {
					++active;
				}
			}
		}
		return active;
	}
	/**
	 * @return the hasId
	 */
	@Override
	public boolean getHasId() {
		// Ids of zero or below count as having no id.
		return getBeanId() != null && getBeanId() > 0;
	}

	@Override
	public String getNativePermalink() {
		return null;
	}

	public EntityId getValue() {
		return this;
	}
}
