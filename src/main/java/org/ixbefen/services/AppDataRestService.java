/*
 * Abstract REST service whose constructor fixes the base path template
 * appdata/{id}/{groupId}/{appId}; subclasses implement three operations keyed by group, person and
 * app ids, one taking an AppData.
 */
package org.ixbefen.services;

import org.ixbefen.models.AppData;
import org.ixbefen.providers.Provider;

public abstract class AppDataRestService extends RestService {
	public AppDataRestService(Provider provider) {
		super(provider);
		this.di("appdata/{id}/{groupId}/{appId}");
	}

	public abstract AppData a(String groupId, String personId,
			String appId, AppData appData);

	public abstract AppData l(String groupId, String personId, String appId);

	public abstract boolean m(String groupId, String personId, String appId);
}
