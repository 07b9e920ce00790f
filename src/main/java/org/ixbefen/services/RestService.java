/*
 * Holds the Provider given at construction, returned by qg, and a base path that subclass
 * constructors set through di and qf reads back.
 */
package org.ixbefen.services;

import org.ixbefen.providers.Provider;

public class RestService implements Service {
	private Provider Qz;
	private String Qy;

	public RestService(Provider provider) {
		this.Qz = provider;
	}

	public void di(String basePath) {
		this.Qy = basePath;
	}
	
	public String qf(){
		return this.Qy;
	}

	@Override
	public Provider qg() {
		return this.Qz;
	}
}
