/*
 * Declares an empty model class with no fields or methods.
 */
package org.ixbefen.models;

public class Group {
}
