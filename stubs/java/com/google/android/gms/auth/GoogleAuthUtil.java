/*
 * Stand-in for Google Play services' GoogleAuthUtil, which no registry serves.
 * A plain sign-in stand-in for the two calls the real GoogleAccountCredential makes: the token of an
 * account for a scope is the one the device's AccountManager holds for that account and scope type.
 * With none yet granted, the user must consent first: UserRecoverableAuthException, whose intent picks
 * the account again for that scope.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

	private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (accountName == null)
			throw new GoogleAuthException("BadUsername");
		Account account = new Account(accountName, GOOGLE_ACCOUNT_TYPE);
		// Reads only cached tokens, where Play services would fetch one over the network.
		String token = AccountManager.get(context).peekAuthToken(account, scope);
		if (token == null)
			throw new UserRecoverableAuthException("NeedPermission", AccountManager.newChooseAccountIntent(account,
					null, new String[] { GOOGLE_ACCOUNT_TYPE }, true, null, scope, null, null));
		return token;
	}

	public static void invalidateToken(Context context, String token) {
		AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
	}
}
