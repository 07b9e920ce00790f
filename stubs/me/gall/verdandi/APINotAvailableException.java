/*
 * Stand-in for the vendor SDK's me.gall.verdandi.APINotAvailableException: the checked exception its
 * calls throw when a service is not available.
 */
package me.gall.verdandi;

public class APINotAvailableException extends Exception {
}
