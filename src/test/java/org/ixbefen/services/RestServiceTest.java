/*
 * Checks the REST service classes through anonymous subclasses that record their arguments. The
 * people service's dg and dh must forward the id with Service.SELF or Service.FRIENDS to the
 * overridden A and B and return their results. Each service's qf must give its path template, null
 * for the base class.
 */
package org.ixbefen.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.ixbefen.models.Group;
import org.ixbefen.models.Person;
import org.ixbefen.providers.Provider;
import org.junit.Test;

public class RestServiceTest {
	/**
	 * Passed to the people service so that qg can be checked by identity.
	 */
	private final Provider provider = new Provider();

	@Test
	public void peopleSelectorsReachTheCallersMethods() {
		final Person self = new Person();
		final Person[] friends = { new Person() };
		// Slots 0 and 1 record A's arguments and slots 2 and 3 record B's; the asserts below read
		// them after both calls.
		final String[] seen = new String[4];
		PeopleRestService people = new PeopleRestService(provider) {
			public Person A(String id, String personId) {
				seen[0] = id;
				seen[1] = personId;
				return self;
			}

			public Person[] B(String id, String personId) {
				seen[2] = id;
				seen[3] = personId;
				return friends;
			}
		};
		assertSame(self, people.dg("u1"));
		assertSame(friends, people.dh("u2"));
		assertEquals("u1", seen[0]);
		assertEquals(Service.SELF, seen[1]);
		assertEquals("u2", seen[2]);
		assertEquals(Service.FRIENDS, seen[3]);
		assertEquals("people/{id}/{groupId}", people.qf());
		assertSame(provider, people.qg());
	}

	@Test
	public void eachServiceSetsItsPathTemplate() {
		// The overrides are stubs; only the path template each constructor sets is checked.
		GroupsRestService groups = new GroupsRestService(provider) {
			public Group a(String id, String groupId, Group group) { return group; }
			public Group[] df(String id) { return null; }
			public Group y(String id, String groupId) { return null; }
			public boolean z(String id, String groupId) { return false; }
		};
		AppDataRestService appData = new AppDataRestService(provider) {
			public org.ixbefen.models.AppData a(String g, String p, String a, org.ixbefen.models.AppData d) { return d; }
			public org.ixbefen.models.AppData l(String g, String p, String a) { return null; }
			public boolean m(String g, String p, String a) { return false; }
		};
		assertEquals("groups/{id}", groups.qf());
		assertEquals("appdata/{id}/{groupId}/{appId}", appData.qf());
		assertEquals(null, new RestService(provider).qf());
	}
}
