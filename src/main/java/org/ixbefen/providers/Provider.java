/*
 * Declares an empty class; the REST services take an instance when built.
 */
package org.ixbefen.providers;

public class Provider {
}
