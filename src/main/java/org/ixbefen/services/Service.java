/*
 * Interface exposing a service's Provider, plus selector strings such as @self and @friends that
 * callers pass in place of ids.
 */
package org.ixbefen.services;

import org.ixbefen.providers.Provider;

public interface Service {
    public static final String SELF = "@self";
    public static final String ME = "@me";
    public static final String VIEWER = "@viewer";
    public static final String FRIENDS = "@friends";
    public static final String APP = "@app";

    public Provider qg();
}
