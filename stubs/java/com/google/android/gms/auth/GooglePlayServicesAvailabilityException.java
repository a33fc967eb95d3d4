/*
 * Stand-in for Google Play services' GooglePlayServicesAvailabilityException, which no registry serves.
 * A plain sign-in stand-in: the stand-in never lacks Play services, so nothing throws it; the real
 * GoogleAccountCredential names it when it catches token failures.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

	private final int connectionStatusCode;

	public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
		super(message, intent);
		this.connectionStatusCode = connectionStatusCode;
	}

	public int getConnectionStatusCode() {
		return connectionStatusCode;
	}
}
