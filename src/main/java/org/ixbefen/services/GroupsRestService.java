/*
 * Abstract REST service rooted at the path template groups/{id}; subclasses implement four
 * operations keyed by an id and, for three of them, a group id.
 */
package org.ixbefen.services;

import org.ixbefen.models.Group;
import org.ixbefen.providers.Provider;

public abstract class GroupsRestService extends RestService {
	public GroupsRestService(Provider provider) {
		super(provider);
		this.di("groups/{id}");
	}

	public abstract Group a(String id, String groupId, Group group);

	public abstract Group[] df(String id);

	public abstract Group y(String id, String groupId);

	public abstract boolean z(String id, String groupId);
}
