package jaldanor.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;
import java.util.Locale;

/**
 * Helper for generating share intents
 *
 */
public class ShareHelper {

	/**
	 * Created on first call and shared afterwards.
	 */
	private static ShareHelper instance = null;

	private ShareHelper() {
	}

	public static ShareHelper getInstance() {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	/**
	 * Create a Twitter share intent, opened with a browser when one is found.
	 */
	public Intent createTwitterShareIntent(Context context,
			String sTextMessage, String sURL) {
		String sTweetCompleteMessage = sTextMessage;
		// Escape spaces, #, &, % and the other reserved characters
		sTweetCompleteMessage = Uri.encode(sTweetCompleteMessage);

		// The URL is encoded as well, so its own query characters stay inside the url parameter.
		final String urlString = String.format(Locale.getDefault(),
				"http://twitter.com/share?text=%s&url=%s",
				sTweetCompleteMessage, Uri.encode(sURL));

		final Intent tweetIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(urlString));

		// The first activity whose class name contains "browser" is bound; if none does, the
		// intent stays implicit and the system picks the handler.
		final List<ResolveInfo> lstResolveInfo = context.getPackageManager()
				.queryIntentActivities(tweetIntent, 0);
		for (final ResolveInfo resInfo : lstResolveInfo) {
			final String sResInfoName = resInfo.activityInfo.name.toLowerCase(Locale
					.getDefault());
			if (sResInfoName.contains("browser")) {
				final ComponentName comp = new ComponentName(
						resInfo.activityInfo.applicationInfo.packageName,
						resInfo.activityInfo.name);
				// Only set once a browser is found.
				tweetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				tweetIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				tweetIntent.setComponent(comp);
				break;
			}
		}

		return tweetIntent;

	}

	/**
	 * Create an intent to share a link on Facebook, opened with a browser when one is found.
	 */
	public Intent createFacebookShareIntent(Context context, String sURL) {
		// The URL is encoded so its own query characters stay inside the u parameter.
		String sFacebookShareURL = String.format(Locale.getDefault(), "https://www.facebook.com/sharer/sharer.php?u=%s", Uri.encode(sURL));

		final Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(sFacebookShareURL));

		// As with Twitter, the first "browser" activity is bound, else the intent stays implicit.
		final List<ResolveInfo> lstResolveInfo = context.getPackageManager()
				.queryIntentActivities(shareIntent, 0);

		for (final ResolveInfo resInfo : lstResolveInfo) {
			final String sResInfoName = resInfo.activityInfo.name.toLowerCase(Locale
					.getDefault());
			if (sResInfoName.contains("browser")) {
				final ComponentName comp = new ComponentName(
						resInfo.activityInfo.applicationInfo.packageName,
						resInfo.activityInfo.name);
				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shareIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				shareIntent.setComponent(comp);
				break;
			}
		}

		return shareIntent;
	}

	// Returns null when no activity whose name contains expectedPackageName handles the text
	public Intent createShareIntent(Context context, String expectedPackageName, String sTextMessage)
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, sTextMessage);

		// [START get launchable applications]
		final List<ResolveInfo> lstResolveInfo = context.getPackageManager()
				.queryIntentActivities(sendIntent, 0);
		for (final ResolveInfo resInfo : lstResolveInfo) {
			final String sResInfoName = resInfo.activityInfo.name.toLowerCase(Locale
					.getDefault());
			// Matches the lowercased activity class name, not the package, so expectedPackageName
			// must be lowercase to match.
			if (sResInfoName.contains(expectedPackageName)) {
				// [START launch application by component name]
				final ComponentName comp = new ComponentName(
						resInfo.activityInfo.applicationInfo.packageName,
						resInfo.activityInfo.name);
				// Use setComponent to add the component name determined above.
				// "FLAG_ACTIVITY_NEW_TASK" keeps the activity stacks separate.
			
				sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				sendIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				sendIntent.setComponent(comp);
				return sendIntent;
			}
		}
		
		// Callers must handle null.
		return null;
	}

	/**
	 * Create an intent to share a link on LinkedIn, opened with a browser when one is found.
	 * @param context Context used to query the package manager
	 * @param sURL URL of link to share
	 * @return The intent used to share the link
	 */
	public Intent createLinkedInShareIntent(Context context, String sURL) {
		// The URL is encoded so its own query characters stay inside the url parameter.
		String sLinkedInShareURL = String.format(Locale.getDefault(), "https://www.linkedin.com/cws/share?url=%s", Uri.encode(sURL));

		final Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(sLinkedInShareURL));

		// As with Twitter, the first "browser" activity is bound, else the intent stays implicit.
		final List<ResolveInfo> lstResolveInfo = context.getPackageManager()
				.queryIntentActivities(shareIntent, 0);

		for (final ResolveInfo resInfo : lstResolveInfo) {
			final String sResInfoName = resInfo.activityInfo.name.toLowerCase(Locale
					.getDefault());
			if (sResInfoName.contains("browser")) {
				final ComponentName comp = new ComponentName(
						resInfo.activityInfo.applicationInfo.packageName,
						resInfo.activityInfo.name);
				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shareIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				shareIntent.setComponent(comp);
				break;
			}
		}

		return shareIntent;
	}

}
