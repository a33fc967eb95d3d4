package jaldanor.timeWorkedPro;

import static jaldanor.timeWorkedPro.AppRunner.clickPreference;
import static jaldanor.timeWorkedPro.AppRunner.collect;
import static jaldanor.timeWorkedPro.AppRunner.dialog;
import static jaldanor.timeWorkedPro.AppRunner.idle;
import static jaldanor.timeWorkedPro.AppRunner.openSettings;
import static jaldanor.timeWorkedPro.AppRunner.prefs;
import static jaldanor.timeWorkedPro.AppRunner.pressDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.UserAction;
import jaldanor.timeWorkedPro.preferences.PreferencesActivity;
import jaldanor.util.NfcHelper;
import jaldanor.util.billing.IabHelper;

/**
 * NFC tags and the purchases that unlock features (issue 11), each from the app's start. The billing
 * stand-in answers unpaid unless a test says which products the user owns.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcJobsTest {

	private static final String NFC = "jaldanor.time_worked.nfc";
	private static final String WIFI_ZONES = "jaldanor.time_worked.wifi_zones_unlimited";
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms.
	 */
	private static final long DAY = 86400000L;

	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<PreferencesActivity> settings;

	@Before
	public void writeData() throws Exception {
		// With no products the user owns nothing; the list is static, so it is reset before and
		// after each test.
		IabHelper.setOwnedProducts();
		prefs().edit().putBoolean("bFirstTime", false).commit();
		// Project "Alpha" with task "design" is the one the first tag names.
		AppRunner.writeWorkedData(AppRunner.workedData("", AppRunner.project("Alpha", 0xFF2196F3, "design")));
	}

	@After
	public void unpaid() {
		IabHelper.setOwnedProducts();
	}

	/** What Android hands to the app when a tag holding this text is read. */
	private static Intent tag(String text) {
		NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", text));
		// A text record is read as text/plain, the type the discovery intent must carry.
		return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {message});
	}

	/** A tag read while Today is open: the splash again, which brings Today back with a new intent. */
	private void scanWhileOpen(String text) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tag(text)).setup().get();
		// The splash starts Today only after its thread and any NfcStartThread finish, so both are
		// joined before the next started activity is read.
		main.initThread.join();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof NfcStartThread)
				thread.join();
		idle();
		// Android delivers a new intent to a running activity between pause and resume; Today must
		// get the one the splash started.
		AppRunner.today.pause().newIntent(shadowOf(main).getNextStartedActivity()).resume();
		idle();
	}

	private String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	private static long daysOfNfcLeft() {
		long until = prefs().getLong("dtNfcEnableUntil", -1);
		// Rounded rather than truncated: a year set a few ms ago leaves 364.99… days, which rounds
		// to 365 and would truncate to 364.
		return Math.round((until - System.currentTimeMillis()) / (double) DAY);
	}

	// ----------------------------------------------------------------- jobs

	/**
	 * Jobs 1 and 4: NFC bought earlier is restored at the start, so the tag that started the app records its action
	 * with its project's task; a tag read while Today is open records its action with the comment it holds.
	 */
	@Test
	public void boughtNfcRecordsTheTagsActionAtStartAndWhileOpen() throws Exception {
		IabHelper.setOwnedProducts(NFC);
		TodayActivity today = AppRunner.start(tag("jaldanor.workedTime/action/working/Alpha/design"));

		assertTrue(AppSettings.getInstance().isNfcEnabled());
		// A restored purchase enables NFC for 365 days.
		assertEquals(365, daysOfNfcLeft());
		UserAction action = today.today.getLastAction();
		assertEquals(ActionType.working, action.getType());
		assertEquals("design", action.getTask().getId());
		assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		scanWhileOpen("jaldanor.workedTime/action/coffeTime/Call home");
		// The tag reuses the open Today instead of starting another.
		assertSame(today, AppRunner.today.get());
		assertEquals(ActionType.coffeTime, today.today.getLastActionType());
		assertEquals("Call home", today.today.getLastAction().getComment());
		// The extra is emptied once handled.
		assertEquals("", today.getIntent().getStringExtra("EXTRA_NFC_MESSAGE"));
	}

	/** Job 2: unpaid, a tag brings the unlock dialog; buying fails and records nothing, until the store says it is paid. */
	@Test
	public void lockedTagOffersThePurchaseWhichFailsUnpaid() throws Exception {
		TodayActivity today = AppRunner.start(tag("jaldanor.workedTime/action/working"));

		AlertDialog unlock = dialog();
		assertEquals(app.getString(R.string.nfc_unlock_title), title(unlock));
		// The trial button shows only while no trial was ever used.
		assertEquals(View.VISIBLE, unlock.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		assertNotEquals(ActionType.working, today.today.getLastActionType());

		pressDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.nfc_unlocked_error), ShadowToast.getTextOfLatestToast());
		assertFalse(AppSettings.getInstance().isNfcEnabled());
		// A failed purchase leaves the enable date unset, so the trial is still offered.
		assertTrue(AppSettings.getInstance().isNfcEnableUnset());

		// The user pays in the store: at the next tag the same button unlocks NFC for a year
		IabHelper.setOwnedProducts(NFC);
		scanWhileOpen("jaldanor.workedTime/action/working");
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.nfc_unlocked_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(365, daysOfNfcLeft());
	}

	/** Job 2: the five-day trial unlocks NFC, and the next tag records its action. */
	@Test
	public void trialUnlocksFiveDaysAndTheNextTagRecords() throws Exception {
		TodayActivity today = AppRunner.start(tag("jaldanor.workedTime/action/working"));

		pressDialog(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(app.getString(R.string.nfc_unlocked_5_days), ShadowToast.getTextOfLatestToast());
		assertTrue(AppSettings.getInstance().isNfcEnabled());
		// The trial gives 5 days from now.
		assertEquals(5, daysOfNfcLeft());

		scanWhileOpen("jaldanor.workedTime/action/working");
		assertEquals(ActionType.working, today.today.getLastActionType());
	}

	/** Job 2: once the trial is over, the dialog offers no second trial; cancelling records nothing. */
	@Test
	public void expiredTrialIsNotOfferedAgain() throws Exception {
		// An end date a day past marks a trial as used and over.
		prefs().edit().putLong("dtNfcEnableUntil", System.currentTimeMillis() - DAY).commit();
		TodayActivity today = AppRunner.start(tag("jaldanor.workedTime/action/mealTime"));

		AlertDialog unlock = dialog();
		assertEquals(app.getString(R.string.nfc_unlock_title), title(unlock));
		// GONE rather than disabled: the trial is not offered at all.
		assertEquals(View.GONE, unlock.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		pressDialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(unlock.isShowing());
		assertFalse(AppSettings.getInstance().isNfcEnabled());
		assertNotEquals(ActionType.mealTime, today.today.getLastActionType());
	}

	/** Job 1: a tag that names no action of the app is ignored: no dialog, no action, even unpaid. */
	@Test
	public void tagWithAnUnknownActionIsIgnored() throws Exception {
		TodayActivity today = AppRunner.start(tag("jaldanor.workedTime/action/flying"));

		assertNull(dialog());
		assertEquals(ActionType.unknown, today.today.getLastActionType());
		assertEquals("", today.getIntent().getStringExtra("EXTRA_NFC_MESSAGE"));
	}

	/**
	 * Job 3: the NFC screen takes the foreground dispatch while shown; a key waits for a tag, and the tag that
	 * arrives is written (Robolectric's tag has no NDEF, so the writing ends in its error message).
	 */
	@Test
	public void nfcScreenWaitsForATagAndWritesIt() throws Exception {
		// Hardware, system feature and enabled state are all set; otherwise the screen shows its
		// no-NFC dialog.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(app));
		adapter.setEnabled(true);
		settings = openSettings(AppRunner.start(), R.id.MnuOpcNfc);
		PreferencesActivity screen = settings.get();
		// Resumed, the screen holds the foreground dispatch.
		assertSame(screen, adapter.getEnabledActivity());

		clickPreference(screen, "nfc_end_day");
		AlertDialog waiting = dialog();
		assertEquals(app.getString(R.string.waitingTagTitle), title(waiting));
		assertTrue(NfcHelper.hasPendingText());

		// Pausing gives the dispatch up; the tag then arrives as a new intent before resume.
		settings.pause();
		assertSame(screen, adapter.getDisabledActivity());
		settings.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag())).resume();
		// The waiting dialog itself is retitled with the writing result.
		assertEquals(app.getString(R.string.nfcWritingErrorTitle), title(waiting));
		assertFalse(NfcHelper.hasPendingText());
	}

	/** Job 3: on a device without NFC the screen says so, and its button closes it. */
	@Test
	public void nfcScreenWithoutNfcSaysSoAndCloses() throws Exception {
		// Robolectric reports no NFC unless a test turns it on.
		settings = openSettings(AppRunner.start(), R.id.MnuOpcNfc);
		PreferencesActivity screen = settings.get();

		AlertDialog noNfc = dialog();
		assertEquals(app.getString(R.string.noNfcDetectedTitle), title(noNfc));
		pressDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
	}

	/** Job 4: owned Wi-Fi zones are restored at the start with the product id the purchase uses; NFC stays locked. */
	@Test
	public void ownedWifiZonesAreRestoredAtStart() throws Exception {
		IabHelper.setOwnedProducts(WIFI_ZONES);
		AppRunner.start();

		assertEquals(20, AppSettings.getInstance().getWifiZonesLimit());
		// The new limit is also saved to the preferences.
		assertEquals(20, prefs().getInt("iNumWifiZonesLimit", 0));
		assertFalse(AppSettings.getInstance().isNfcEnabled());
	}

	/** Job 5: with three zones, adding one offers the Wi-Fi zones purchase, which fails unpaid and keeps the limit. */
	@Test
	public void wifiZonesPurchaseFailsUnpaid() throws Exception {
		StringBuilder zones = new StringBuilder();
		for (int i = 1; i <= 3; i++)
			zones.append("<WifiZone id=\"Zone").append(i).append("\" typeZone=\"normal\" date=\"2026-01-01 00:00:00\"")
					.append(" iTimeActivationFrom=\"0\" iTimeActivationUntil=\"86399000\">")
					.append("<UserActionOnIn>\n<Action time=\"2026-01-01 00:00:00\" comment=\"\">working</Action>\n</UserActionOnIn>")
					.append("<UserActionOnOut>\n<Action time=\"2026-01-01 00:00:00\" comment=\"\">endDay</Action>\n</UserActionOnOut>")
					.append("<WifisMonitored></WifisMonitored></WifiZone>\n");
		// The zones go inside the root element, just before its closing tag.
		AppRunner.writeWorkedData(AppRunner.workedData("", "")
				.replace("</WorkedTimeData>", "<WifiZonesData>" + zones + "</WifiZonesData>\n</WorkedTimeData>"));
		settings = openSettings(AppRunner.start(), R.id.MnuOpcWifiZones);
		clickPreference(settings.get(), "wifiZonesManager");

		// The add button is found by its text within the manager dialog.
		for (Button b : collect(dialog().getWindow().getDecorView(), Button.class))
			if (b.getText().toString().contains(app.getString(R.string.addWifiZone)))
				b.performClick();
		idle();
		AlertDialog offer = dialog();
		assertEquals(app.getString(R.string.wifi_zones_limited), title(offer));

		pressDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.remove_wifi_zones_error), ShadowToast.getTextOfLatestToast());
		// The failed purchase keeps the limit at the three zones already there.
		assertEquals(3, AppSettings.getInstance().getWifiZonesLimit());
	}
}
