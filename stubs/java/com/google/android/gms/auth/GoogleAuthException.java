/*
 * Stand-in for Google Play services' GoogleAuthException, which no registry serves.
 * A plain sign-in stand-in: the failure GoogleAuthUtil.getToken reports when no token can be had.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

	public GoogleAuthException(String message) {
		super(message);
	}
}
