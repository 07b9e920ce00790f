/*
 * Abstract REST service rooted at people/{id}/{groupId}; subclasses implement A and B, and dg and
 * dh call them with the Service.SELF and Service.FRIENDS selectors as personId.
 */
package org.ixbefen.services;

import org.ixbefen.models.Person;
import org.ixbefen.providers.Provider;

public abstract class PeopleRestService extends RestService {
	public PeopleRestService(Provider provider) {
		super(provider);
		this.di("people/{id}/{groupId}");
	}

	public abstract Person A(String id, String personId);

	public abstract Person[] B(String id, String personId);

	public Person dg(String id) {
		return this.A(id, Service.SELF);
	}

	public Person[] dh(String id) {
		return this.B(id, Service.FRIENDS);
	}
}
