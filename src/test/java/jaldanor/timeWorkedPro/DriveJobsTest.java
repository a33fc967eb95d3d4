/*
 * Exercises the Backup settings screen from the app's start against a LoopbackDrive server, with
 * three finished days written before each test. GDriveManager is pointed at that server in setUp
 * and back at Drive's default URL in tearDown. Account choice, consent and export requests reach
 * the activity as started-for-result intents that answer checks and replies to. Drive work runs on
 * worker threads that andWait joins before the main looper is drained, so the assertions see the
 * finished upload or download. Results are checked on the server's stored files, the local data
 * file, AppSettings and the message in the latest dialog.
 */
package jaldanor.timeWorkedPro;

import static jaldanor.timeWorkedPro.AppRunner.date;
import static jaldanor.timeWorkedPro.AppRunner.day;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.google.api.services.drive.Drive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import jaldanor.stubs.LoopbackDrive;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.DataManager;
import jaldanor.timeWorkedPro.preferences.PreferencesActivity;
import jaldanor.util.GDriveManager;

/**
 * Backup jobs (issue 9) from the app's start, against the loopback Drive server: choose the account, export,
 * import, automatic backup and sharing the data file.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveJobsTest {

	/**
	 * Name of the device account that is chosen and stored as the Drive account.
	 */
	private static final String ACCOUNT = "worker@example.com";
	/**
	 * Name the backup file is given and looked for on Drive.
	 */
	private static final String FILE = "workedData.xml";

	private LoopbackDrive drive;
	private TodayActivity today;
	private PreferencesActivity settings;

	/**
	 * Lets andWait take lambdas that throw checked exceptions.
	 */
	private interface Step {
		void run() throws Exception;
	}

	/** Three finished days; the tutorial already seen. */
	@Before
	public void setUp() throws Exception {
		// With the tutorial flag off, the app starts straight on the Today screen.
		AppRunner.prefs().edit().putBoolean("bFirstTime", false).commit();
		AppRunner.writeWorkedData(AppRunner.workedData(day(date(4), "08:00 working", "16:00 endDay")
				+ day(date(3), "08:00 working", "16:00 endDay") + day(date(2), "08:00 working", "15:00 endDay"), ""));
		drive = new LoopbackDrive();
		// The root URL is set through a static method, so tearDown puts back the default for later
		// tests.
		GDriveManager.setRootUrl(drive.rootUrl());
	}

	@After
	public void tearDown() {
		drive.stop();
		GDriveManager.setRootUrl(Drive.DEFAULT_ROOT_URL);
	}

	/** The account on the device; granted: it has already agreed to let the app use Drive. */
	private static void addAccount(boolean granted) {
		Account account = new Account(ACCOUNT, "com.google");
		AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(manager).addAccount(account);
		// With the token stored for the Drive scope, the token request succeeds without asking;
		// without it, import asks for consent with request 2.
		if (granted)
			manager.setAuthToken(account, "oauth2: https://www.googleapis.com/auth/drive", "token");
	}

	/** Starts the app and opens the Backup screen from the menu. */
	private void openBackup() throws Exception {
		today = AppRunner.start();
		// The Backup screen is reached through its menu item, as a user would open it.
		settings = AppRunner.openSettings(today, R.id.MnuOpcBackup).get();
	}

	private Preference pref(String key) {
		// The screen's preferences live in the fragment placed in android.R.id.content.
		return ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
	}

	/** Clicks the preference's row in the list. */
	private void click(String key) {
		AppRunner.clickPreference(settings, key);
	}

	/** Checks the activity asked for the request and answers it, with the account chosen if any. */
	private static void answer(Activity activity, int requestCode, int resultCode, String account) {
		// Fails unless the next request for a result has the expected code, then returns the
		// result, with the account name as an extra only when one is given.
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull("request " + requestCode, asked);
		assertEquals(requestCode, asked.requestCode);
		shadowOf(activity).receiveResult(asked.intent, resultCode,
				account == null ? null : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
		ShadowLooper.idleMainLooper();
	}

	/** Runs the step, waits for the worker threads it started (Drive's among them), then lets the main thread run. */
	private static void andWait(Step step) throws Exception {
		// Threads that exist before the step are excluded; new threads with Java's default
		// "Thread-" names are joined for up to 20 s each. The first drain starts work posted to
		// the main thread; the last one delivers results.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		step.run();
		ShadowLooper.idleMainLooper();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && thread.getName().startsWith("Thread-"))
				thread.join(20000);
		ShadowLooper.idleMainLooper();
	}

	private static void assertMessage(int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog must still be showing, not only created.
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(dialog).getMessage().toString());
	}

	private static String dataFileText() throws Exception {
		return new String(Files.readAllBytes(AppRunner.dataFile().toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void chosenAccountIsStoredAndShownAndACancelledChoiceSaysSo() throws Exception {
		addAccount(true);
		openBackup();
		click("accountGDrive");
		// Request 3 is the account choice; the name chosen is stored and shown in the summary.
		answer(settings, 3, Activity.RESULT_OK, ACCOUNT);
		assertEquals(ACCOUNT, AppSettings.getInstance().getGoogleDriveAccount());
		assertEquals("Google Drive account: " + ACCOUNT, pref("accountGDrive").getSummary());

		click("accountGDrive");
		// A cancelled choice shows an error but keeps the account stored before.
		answer(settings, 3, Activity.RESULT_CANCELED, null);
		assertMessage(R.string.gDriveAccountIncorrect);
		assertEquals(ACCOUNT, AppSettings.getInstance().getGoogleDriveAccount());
	}

	@Test
	public void exportAsksForTheAccountThenCreatesTheFileAndUpdatesItAfter() throws Exception {
		addAccount(true);
		// another file first, and Drive lists one file a page: the backup is looked for past the first page
		drive.put("other.xml", new byte[0]);
		drive.pageSize(1);
		openBackup();
		andWait(() -> {
			click("exportData");
			// No account is stored yet, so export first asks for one with request 1, then uploads.
			answer(settings, 1, Activity.RESULT_OK, ACCOUNT);
		});
		// Exactly one file of that name, holding the local file's bytes, even though it was found
		// only past the first page.
		assertEquals(1, drive.count(FILE));
		assertArrayEquals(Files.readAllBytes(AppRunner.dataFile().toPath()), drive.content(FILE));
		assertMessage(R.string.exportSuccessCreated);
		// The export date is set, and the summary shows its text.
		assertNotNull(AppSettings.getInstance().getLastExportDate());
		assertEquals("Last export: " + AppSettings.getInstance().getLastExportDateText(), pref("exportData").getSummary());

		// A day removed here, then exported again: the same file on Drive now holds the change
		DataManager.getInstance().removeWorkedDayOn(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date(4)));
		// saveData returning true means the removal is in the local file before the next export.
		assertTrue(DataManager.getInstance().saveData());
		// The account is now stored, so this export starts without a request and updates the same
		// file, which is why the count stays 1.
		andWait(() -> click("exportData"));
		assertEquals(1, drive.count(FILE));
		String onDrive = new String(drive.content(FILE), StandardCharsets.UTF_8);
		assertEquals(dataFileText(), onDrive);
		assertFalse(onDrive.contains(date(4)));
		assertMessage(R.string.exportSuccessUpdated);
	}

	@Test
	public void exportWithoutTheDataFileSaysSo() throws Exception {
		openBackup();
		// The data file is deleted after the screen is open; export then reports dataNeeded and
		// asks for no account.
		assertTrue(AppRunner.dataFile().delete());
		click("exportData");
		assertMessage(R.string.dataNeeded);
	}

	@Test
	public void importRestoresTheNewestFileOnDriveAndSavesIt() throws Exception {
		addAccount(true);
		byte[] backup = Files.readAllBytes(AppRunner.dataFile().toPath());
		drive.put(FILE, AppRunner.workedData(day(date(9), "08:00 working", "16:00 endDay"), "").getBytes(StandardCharsets.UTF_8));
		// Two files share the backup's name: the one put first holds only a day nine days back,
		// the one put later is the real backup. The checks below expect the newest file to be
		// restored.
		drive.put(FILE, backup);
		drive.put("other.xml", new byte[0]);
		drive.pageSize(1);
		openBackup();
		// The account is set directly, so import asks for none.
		AppSettings.getInstance().setGoogleDriveAccount(ACCOUNT);
		DataManager data = DataManager.getInstance();
		data.removeWorkedDayOn(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date(3)));
		assertTrue(data.saveData());
		// Before import, the local file lacks the day three days back, so its return proves the
		// restore.
		assertFalse(dataFileText().contains(date(3)));

		click("importData");
		// Import first asks to confirm; the positive button starts the download.
		andWait(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertMessage(R.string.importSuccess);
		// All three days of the backup are back, and the saved file holds the newest copy rather
		// than the older one.
		assertEquals(3, DataManager.getInstance().getWorkedDaysCount());
		assertNotNull(DataManager.getInstance().getWorkedDayOn(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date(3))));
		assertTrue(dataFileText().contains(date(3)));
		assertFalse(dataFileText().contains(date(9)));
	}

	@Test
	public void importWithNothingOnDriveSaysSo() throws Exception {
		addAccount(true);
		openBackup();
		AppSettings.getInstance().setGoogleDriveAccount(ACCOUNT);
		click("importData");
		andWait(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertMessage(R.string.importErrorFileNotFound);
		// With no backup found, the three local days stay as they were.
		assertEquals(3, DataManager.getInstance().getWorkedDaysCount());
	}

	@Test
	public void importWithoutConsentAsksForItAndGoesOnOnceGiven() throws Exception {
		addAccount(false);
		drive.put(FILE, Files.readAllBytes(AppRunner.dataFile().toPath()));
		openBackup();
		AppSettings.getInstance().setGoogleDriveAccount(ACCOUNT);
		click("importData");
		// Without the token, import asks for consent instead of downloading.
		andWait(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		addAccount(true);
		// The token is granted, then request 2 is answered OK, and the import goes on to success.
		andWait(() -> answer(settings, 2, Activity.RESULT_OK, null));
		assertMessage(R.string.importSuccess);
	}

	@Test
	public void automaticBackupUploadsSilentlyAtTheStartAndAtTheEndOfTheDay() throws Exception {
		addAccount(true);
		openBackup();
		click("backupAuto");
		// Switching automatic backup on asks for the account with request 3 but uploads nothing
		// yet.
		answer(settings, 3, Activity.RESULT_OK, ACCOUNT);
		assertTrue(AppSettings.getInstance().getBackupAuto());
		assertEquals(0, drive.count(FILE));

		// Three days recorded since the last backup: the next start uploads them
		AppRunner.seedOpenDay(date(0), "00:00 working");
		// The next start uploads the data file on its own, posts notification 5 and shows no
		// dialog.
		andWait(() -> today = AppRunner.start());
		assertArrayEquals(Files.readAllBytes(AppRunner.dataFile().toPath()), drive.content(FILE));
		NotificationManager notifications = (NotificationManager) today.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(5));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Ending the day uploads again
		notifications.cancel(5);
		// With this setting off, ending the day below goes through only the confirm dialog pressed
		// here.
		AppSettings.getInstance().setPickTimeNewAction(false);
		andWait(() -> {
			today.findViewById(R.id.imgButtonStop).performClick();
			ShadowLooper.idleMainLooper();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		});
		assertNotNull(shadowOf(notifications).getNotification(5));
		// Still one file on Drive, now updated to hold today's day.
		assertEquals(1, drive.count(FILE));
		assertTrue(new String(drive.content(FILE), StandardCharsets.UTF_8).contains(date(0)));
		assertArrayEquals(Files.readAllBytes(AppRunner.dataFile().toPath()), drive.content(FILE));
	}

	@Test
	public void shareSendsTheDataFile() throws Exception {
		openBackup();
		click("shareData");
		// Share starts a chooser that wraps an ACTION_SEND of the data file as text/xml.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/xml", send.getType());
		assertEquals(Uri.fromFile(AppRunner.dataFile()), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
