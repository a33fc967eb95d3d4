/*
 * Exercises the app's Wi-Fi zone features end to end under Robolectric. Each test seeds the saved
 * data file with zone XML and starts the Today screen, then works the settings zone list, the zone
 * creation screen, the Wi-Fi button or the alarms. Scan results are planted in the shadow
 * WifiManager and pushed through WifiService.scanWifi, and helpers wait for the service's Timer
 * thread and any worker threads so assertions see settled state. Results are read back from
 * WifiZoneManager, DataManager, the saved file, shadow alarms and notifications. setUp fixes the
 * JVM time zone and battery; tearDown pauses each screen and destroys each service it opened, then
 * restores the zone.
 */
package jaldanor.wifi;

import static jaldanor.timeWorkedPro.AppRunner.click;
import static jaldanor.timeWorkedPro.AppRunner.clickPreference;
import static jaldanor.timeWorkedPro.AppRunner.collect;
import static jaldanor.timeWorkedPro.AppRunner.date;
import static jaldanor.timeWorkedPro.AppRunner.idle;
import static jaldanor.timeWorkedPro.AppRunner.openSettings;
import static jaldanor.timeWorkedPro.AppRunner.pickTime;
import static jaldanor.timeWorkedPro.AppRunner.prefs;
import static jaldanor.timeWorkedPro.AppRunner.pressDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.BatteryManager;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import jaldanor.timeWorkedPro.AppRunner;
import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.TodayActivity;
import jaldanor.timeWorkedPro.WifiZoneCreationActivity;
import jaldanor.timeWorkedPro.controls.DayEventView;
import jaldanor.timeWorkedPro.controls.ElementListControl;
import jaldanor.timeWorkedPro.controls.WifiMonitorView;
import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.DataManager;
import jaldanor.timeWorkedPro.data.UserAction;
import jaldanor.timeWorkedPro.data.WorkedDay;
import jaldanor.timeWorkedPro.preferences.PreferencesActivity;
import jaldanor.timeWorkedPro.receivers.AutoSwithOffBatteryLowBroadcastReceiver;
import jaldanor.timeWorkedPro.receivers.AutoSwithOffEndDayBroadcastReceiver;
import jaldanor.timeWorkedPro.receivers.AutoSwithOnBroadcastReceiver;

/**
 * Wi-Fi zones jobs (issue 10), each from the app's start on scan results made here: zones listed, added, detected
 * from one set of Wi-Fis, edited, then entered and left while the service runs. The JVM runs in a zone far from UTC.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiJobsTest {

	/**
	 * Used both as a zone's monitored Wi-Fis and as a scan, so a scan of OFFICE matches every
	 * Wi-Fi of a zone built from it.
	 */
	private static final String[] OFFICE = {"a1", "a2", "a3", "a4"};
	/**
	 * One second short of 24 hours in ms (86,400,000 − 1,000), used as the default end of a zone's
	 * active hours so zones from the short zone() are active all day.
	 */
	private static final int DAY_MS = 86399000;

	/**
	 * TimeZone.setDefault is JVM-wide, so the zone in force before the test is kept here and put
	 * back in tearDown.
	 */
	private TimeZone savedZone;
	private Application app;
	private TodayActivity today;
	private PreferencesActivity settings;
	/**
	 * Every controller made by runRequestedService, destroyed in tearDown; a test that destroys
	 * one itself removes it first so it is not destroyed twice.
	 */
	private final List<ServiceController<WifiService>> services = new ArrayList<>();
	/**
	 * Controllers of the creation screens this test opened, paused in tearDown.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		savedZone = TimeZone.getDefault();
		// UTC+5:30, an offset that is neither zero nor a whole hour, so the active-hours and alarm
		// checks run on local times well apart from UTC.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		AppRunner.awayFromMidnight();
		app = RuntimeEnvironment.getApplication();
		// Written before AppRunner.start so the app reads it when it starts.
		prefs().edit().putBoolean("bFirstTime", false).commit();
		// Sticky, so any later registerReceiver for this action returns it; 80% discharging is the
		// default, and the low-battery test overrides it with 10%.
		battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
	}

	@After
	public void tearDown() {
		// Screens are paused before services are destroyed; services still listed here have not
		// been destroyed by the test.
		for (ActivityController<?> screen : screens)
			screen.pause();
		for (ServiceController<WifiService> service : services)
			service.destroy();
		TimeZone.setDefault(savedZone);
	}

	// ----------------------------------------------------------------- data and start

	/** A zone as WifiZone.writeToXml keeps it, its Wi-Fis seen ten times at -50 dBm. */
	private static String zone(String id, String in, String out, int from, int until, String... bssids) {
		// One Action element per use; String.format puts the action type name between the tags.
		String action = "\n\n<Action time=\"2026-01-01 00:00:00\" comment=\"\">%s</Action>\n\n";
		// from and until are ms after midnight, written as iTimeActivationFrom and
		// iTimeActivationUntil; in and out become the entry and exit actions.
		StringBuilder sb = new StringBuilder("\n<WifiZone id=\"" + id + "\" typeZone=\"normal\" date=\"2026-01-01 00:00:00\" iTimeActivationFrom=\""
				+ from + "\" iTimeActivationUntil=\"" + until + "\">\n<UserActionOnIn>" + String.format(action, in)
				+ "</UserActionOnIn>\n<UserActionOnOut>" + String.format(action, out) + "</UserActionOnOut>\n<WifisMonitored>\n\n");
		// Each BSSID gets SSID net-<bssid>, the same name scan() gives, and ten readings of -50
		// with deviation 0.0.
		for (String bssid : bssids)
			sb.append("<Wifi id=\"").append(bssid).append("\" name=\"net-").append(bssid).append("\" scansInsideZonePercent=\"90\" "
					+ "numWifiScansInsideZone=\"9\" min=\"-50\" max=\"-50\" tipicDesviation=\"0.0\" mean=\"-50.0\" "
					+ "scanSignals=\"-50,-50,-50,-50,-50,-50,-50,-50,-50,-50\"/>\n");
		// With no BSSIDs the zone is still written, with an empty WifisMonitored element.
		return sb.append("\n\n</WifisMonitored>\n\n</WifiZone>\n").toString();
	}

	private static String zone(String id, String in, String out, String... bssids) {
		// All-day form: active from 0 to DAY_MS.
		return zone(id, in, out, 0, DAY_MS, bssids);
	}

	private void start(String zones, String... openDay) throws Exception {
		// The zones go just before the closing root tag; if the returned XML has no
		// </WorkedTimeData>, replace changes nothing and no zones are seeded.
		String xml = AppRunner.workedData("", "");
		AppRunner.writeWorkedData(xml.replace("</WorkedTimeData>", "<WifiZonesData>\n\n" + zones + "\n\n</WifiZonesData>\n</WorkedTimeData>"));
		// Today's day entries come from openDay, given before the app starts so it loads them.
		AppRunner.seedOpenDay(date(0), openDay);
		// Started last, so the app loads the file and day written above.
		today = AppRunner.start();
	}

	private static String savedData() throws Exception {
		// The whole data file as UTF-8 text, for the substring checks of what was saved.
		return new String(Files.readAllBytes(AppRunner.dataFile().toPath()), StandardCharsets.UTF_8);
	}

	private void battery(int level, int status) {
		// Scale 100 makes the level a plain percentage.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
	}

	// ----------------------------------------------------------------- service and radio

	/** Creates the WifiService that the app asked to start, and waits for its first poll to finish. */
	private WifiService runRequestedService() throws Exception {
		// The shadow application hands out each start request once, so a second call needs a
		// second request.
		Intent request = shadowOf(app).getNextStartedService();
		assertNotNull("no service start was asked for", request);
		assertEquals(WifiService.class.getName(), request.getComponent().getClassName());
		// Threads alive before the service is created, so the Timer thread it starts can be told
		// apart.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		ServiceController<WifiService> controller = Robolectric.buildService(WifiService.class, request).create();
		services.add(controller);
		// For each new thread named Timer…, polls every 10 ms, at most 500 times (5 s), until it
		// sleeps in TIMED_WAITING between polls; a timeout is not a failure here, only isRunning
		// is asserted.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Timer"))
				for (int i = 0; i < 500 && t.getState() != Thread.State.TIMED_WAITING; i++)
					Thread.sleep(10);
		assertTrue(WifiService.isRunning());
		return controller.get();
	}

	/** The radio sees these Wi-Fis (at -50 dBm, or at the level after ':'); the service polls and the scan runs through. */
	private void scan(WifiService service, String... wifis) throws Exception {
		List<ScanResult> results = new ArrayList<>();
		for (String wifi : wifis) {
			ScanResult r = new ScanResult();
			String[] parts = wifi.split(":");
			r.BSSID = parts[0];
			r.SSID = "net-" + parts[0];
			// "a1:-70" gives BSSID a1, SSID net-a1, level -70; "a1" alone gives level -50.
			r.level = parts.length > 1 ? Integer.parseInt(parts[1]) : -50;
			results.add(r);
		}
		// The service's static WifiManager, so it must already exist from runRequestedService.
		shadowOf(WifiService.wifiManager).setScanResults(results);
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		// Called directly so the scan runs now instead of at the Timer's next period.
		service.scanWifi();
		// Each pass idles the main looper, then joins every new live non-Timer thread for up to 10
		// s and marks it seen; it repeats because idling can start more threads, and ends on a
		// pass that finds none.
		while (true) {
			idle();
			List<Thread> running = new ArrayList<>();
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (!before.contains(t) && !t.getName().startsWith("Timer") && t.isAlive())
					running.add(t);
			if (running.isEmpty())
				break;
			for (Thread t : running) {
				t.join(10000);
				before.add(t);
			}
		}
	}

	// ----------------------------------------------------------------- screens

	/** Menu → Wi-Fi zones → zones manager: the rows of the list dialog. */
	private List<ElementListControl> openZonesList() {
		// Kept in the field because creationScreen reads the activities this settings screen
		// starts.
		settings = openSettings(today, R.id.MnuOpcWifiZones).get();
		clickPreference(settings, "wifiZonesManager");
		// Every row in the latest dialog's view tree, found by type.
		return collect(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ElementListControl.class);
	}

	private static TextView rowText(ElementListControl row) {
		return (TextView) row.findViewById(R.id.dec_TextViewProject);
	}

	/** Taps the list's add item and opens the screen it asks for, if any. */
	private WifiZoneCreationActivity addFromList() {
		// Clicks every button whose text contains the addWifiZone string, not just the first.
		for (Button b : collect(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), Button.class))
			if (b.getText().toString().contains(app.getString(R.string.addWifiZone)))
				b.performClick();
		// Runs the click's posted work before looking for a started activity.
		idle();
		return creationScreen();
	}

	private WifiZoneCreationActivity editFromList(String zoneId) {
		// Reopens the list each time; only a row whose text equals zoneId exactly is clicked.
		for (ElementListControl row : openZonesList())
			if (rowText(row).getText().toString().equals(zoneId))
				rowText(row).performClick();
		idle();
		return creationScreen();
	}

	private WifiZoneCreationActivity creationScreen() {
		// Consumes the next activity the settings screen started; null means the click opened no
		// screen, which the limit test relies on.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		if (intent == null)
			return null;
		assertEquals(WifiZoneCreationActivity.class.getName(), intent.getComponent().getClassName());
		// setup drives create, start and resume with the given intent.
		ActivityController<WifiZoneCreationActivity> c = Robolectric.buildActivity(WifiZoneCreationActivity.class, intent).setup();
		screens.add(c);
		idle();
		return c.get();
	}

	private static String dialogMessage() {
		// Throws NullPointerException if no dialog was ever shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Waits for the screen's refresh (every 2.5 s) to offer the button that ends the detection. */
	private static Button waitForEndButton(WifiZoneCreationActivity screen, int id) throws InterruptedException {
		Button button = (Button) screen.findViewById(id);
		// Polls up to 200 × 50 ms = 10 s, idling each time so the screen's posted refresh can run.
		for (int i = 0; i < 200 && !button.isEnabled(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("the detection can not be ended", button.isEnabled());
		assertEquals(screen.getString(R.string.endMonitoring), button.getText().toString());
		return button;
	}

	private static String validWifis(WifiZoneCreationActivity screen) {
		return ((TextView) screen.findViewById(R.id.wzc_textViewValidWifisFound)).getText().toString();
	}

	private static ShadowAlarmManager alarms(Context c) {
		return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * The first scheduled alarm whose PendingIntent targets the receiver class; null if none does.
	 */
	private static ShadowAlarmManager.ScheduledAlarm alarmFor(Context c, Class<?> receiver) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(c).getScheduledAlarms())
			if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
				return alarm;
		return null;
	}

	private Notification notification(int id) {
		// Null while no notification with that id has been posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private boolean stopAsked() {
		// Consumes the next stop request; a stop of any other service counts as false.
		Intent stopped = shadowOf(app).getNextStoppedService();
		return stopped != null && WifiService.class.getName().equals(stopped.getComponent().getClassName());
	}

	// ----------------------------------------------------------------- jobs

	/** Jobs 1 and 2: the list shows each zone in its entry action's colour; adding stops at the limit of three. */
	@Test
	public void zonesListShowsEntryColoursAndAddStopsAtTheLimit() throws Exception {
		// Office enters with working and Canteen with mealTime, so the two rows should show
		// different colours.
		start(zone("Office", "working", "endDay", OFFICE) + zone("Canteen", "mealTime", "working", "c1"));
		List<ElementListControl> rows = openZonesList();
		assertEquals(2, rows.size());
		for (ElementListControl row : rows) {
			// Rows are told apart by their text.
			ActionType entry = rowText(row).getText().toString().equals("Office") ? ActionType.working : ActionType.mealTime;
			assertEquals(UserAction.getColorFor(app, entry), rowText(row).getCurrentTextColor());
		}

		WifiZoneCreationActivity screen = addFromList();
		assertNotNull("the add item opened nothing", screen);
		// No WifiZoneId extra: the screen is for a new zone, not an edit.
		assertNull(screen.getIntent().getStringExtra("WifiZoneId"));
		String newId = app.getString(R.string.wifiZones) + "_2";
		assertEquals(newId, ((EditText) screen.findViewById(R.id.wzc_editTextwWifZoneName)).getText().toString());

		// The new zone makes three: the next add offers the purchase instead
		assertEquals(3, openZonesList().size());
		// Null because the fourth add starts no activity.
		assertNull(addFromList());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.wifi_zones_limited), shadowOf(offer).getTitle().toString());
		assertEquals(3, AppSettings.getInstance().getWifiZonesLimit());
	}

	/**
	 * Job 3: with detection already on for another zone, a new zone is detected from one set of Wi-Fis: the four steady
	 * ones are kept and one seen twice is dropped. Saved on leaving, it is read back at the next start.
	 */
	@Test
	public void detectingAZoneKeepsItsSteadyWifisAndSavesIt() throws Exception {
		// One zone is needed so the Wi-Fi button starts the service.
		start(zone("Home", "endDay", "working", "h1"));
		today.findViewById(R.id.buttonWifi).performClick();
		idle();
		WifiService service = runRequestedService();
		openZonesList();
		WifiZoneCreationActivity screen = addFromList();
		((EditText) screen.findViewById(R.id.wzc_editTextwWifZoneName)).setText("Office");
		scan(service, "h1");
		// Scans before detection starts; the Home Wi-Fi h1 is not expected in the new zone.
		scan(service, "h1");

		click(screen, R.id.wzc_buttonDetectionSmallZone);
		// The service is already running, so detection asks for no new start.
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(screen.findViewById(R.id.wzc_buttonDetectionBigZone).isEnabled());
		// Taken after the click, when the manager already holds a zone named Office.
		WifiZone zone = WifiZoneManager.getInstance().getZone("Office");
		// Ten scans: the first two add "passer", so it is seen 2 times in 10 while a1 to a4 are
		// seen in all 10; only those four are kept.
		for (int i = 0; i < 10; i++)
			scan(service, i < 2 ? new String[] {"a1", "a2", "a3", "a4", "passer"} : OFFICE);
		Button end = waitForEndButton(screen, R.id.wzc_buttonDetectionSmallZone);
		// The counter shows one count per scan.
		assertEquals("10", ((TextView) screen.findViewById(R.id.wzc_textViewZoneTimesScanned)).getText().toString());
		end.performClick();
		idle();
		assertFalse(zone.isEnabled());
		assertEquals(4, zone.getOutsideWifiCount());
		assertNull(zone.getWifi("passer"));
		assertEquals(app.getString(R.string.validWifisFound) + "4 + 0(O)", validWifis(screen));

		// Leaving after a finished detection finishes the screen without asking.
		screen.onBackPressed();
		idle();
		assertTrue(screen.isFinishing());
		String saved = savedData();
		assertTrue(saved, saved.contains("<WifiZone id=\"Office\" typeZone=\"normal\""));
		for (String bssid : OFFICE)
			assertTrue(saved.contains("<Wifi id=\"" + bssid + "\""));

		// Removed from the list before destroying so tearDown does not destroy it again; the
		// restart then reads the zone from the file.
		services.remove(0).destroy();
		today = AppRunner.start();
		zone = WifiZoneManager.getInstance().getZone("Office");
		assertNotNull("the zone was not read back", zone);
		assertEquals(4, zone.getOutsideWifiCount());
	}

	/** The small-zone detection of a big zone turns it into a normal zone with the same settings. */
	@Test
	public void aBigZoneDetectedAgainAsSmallBecomesNormal() {
		BigWifiZone big = new BigWifiZone("Hall");
		// 3,600,000 ms is one hour after midnight; the copy must keep it.
		big.setActivationFrom(3600000);
		WifiZone small = big.toBaseZone();
		assertFalse(small instanceof BigWifiZone);
		assertEquals("Hall", small.getZoneId());
		assertEquals(3600000, small.getActivationFrom());

		// A Wi-Fi kept from the big zone, seen steadily, puts the normal zone inside
		BigWifiZone hall = new BigWifiZone("Hall");
		// A Wi-Fi with the counter limit and one -50 reading, put straight into the big zone's
		// map.
		MonitoredWifi wifi = new MonitoredWifi("h1", "net-h1", WifiThresholds.counterLimit());
		wifi.addSignal(-50);
		hall.monitoredWifis.put("h1", wifi);
		small = hall.toBaseZone();
		ScanResult seen = new ScanResult();
		seen.BSSID = "h1";
		seen.level = -50;
		// Five scans of h1 at -50 give an inside ratio of 100.
		for (int i = 0; i < 5; i++)
			small.processScan(Collections.singletonList(seen));
		assertEquals(100, small.getInsideRatio());
	}

	/** Job 4: name (refused when empty or taken), active hours, entry action and comment, Wi-Fis removed; kept on leaving. */
	@Test
	public void editingAZoneRefusesTakenNamesAndSavesTheChanges() throws Exception {
		// Two zones so that "Home" is a taken name when renaming Office.
		start(zone("Office", "working", "endDay", OFFICE) + zone("Home", "endDay", "working", "h1"));
		WifiZoneCreationActivity screen = editFromList("Office");
		EditText name = (EditText) screen.findViewById(R.id.wzc_editTextwWifZoneName);
		View error = screen.findViewById(R.id.wzc_textViewWifZoneNameError);
		assertEquals(View.INVISIBLE, error.getVisibility());
		// A blank name and a taken name each show the error and leave the zone under its old name.
		for (String refused : new String[] {"  ", "Home"}) {
			name.setText(refused);
			assertEquals(refused, View.VISIBLE, error.getVisibility());
			assertNotNull(WifiZoneManager.getInstance().getZone("Office"));
		}
		// A valid name renames at once: Office is gone and Work is found.
		name.setText("Work");
		assertEquals(View.INVISIBLE, error.getVisibility());
		assertNull(WifiZoneManager.getInstance().getZone("Office"));
		WifiZone zone = WifiZoneManager.getInstance().getZone("Work");
		assertNotNull(zone);

		click(screen, R.id.wzc_buttonDtFrom);
		// 08:30 is (8 × 60 + 30) × 60,000 = 30,600,000 ms, the value checked in the saved file;
		// 18:00 is 64,800,000.
		pickTime(8, 30);
		click(screen, R.id.wzc_buttonDtUntil);
		pickTime(18, 0);
		assertEquals("08:30", ((Button) screen.findViewById(R.id.wzc_buttonDtFrom)).getText().toString());
		assertEquals(18 * 3600000, zone.getActivationUntil());

		DayEventView entry = (DayEventView) ((ViewGroup) screen.findViewById(R.id.wzc_layoutDayEventViewerIn)).getChildAt(0);
		entry.findViewById(R.id.dec_imageButtonAction).performClick();
		// Item 2 of the action list is the one the next line expects to be mealTime.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 0);
		idle();
		assertEquals(ActionType.mealTime, zone.getOnInAction().getType());
		entry.findViewById(R.id.dec_TextViewTask).performClick();
		AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) comment.findViewById(R.id.cc_editTextComment)).setText("Lunch");
		comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Lunch", zone.getOnInAction().getComment());

		// Tapping the count opens the list of monitored Wi-Fis, four here.
		screen.findViewById(R.id.wzc_textViewValidWifisFound).performClick();
		idle();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		List<WifiMonitorView> wifis = collect(list.getWindow().getDecorView(), WifiMonitorView.class);
		assertEquals(4, wifis.size());
		wifis.get(0).findViewById(R.id.wmc_imageButtonRemoveWifi).performClick();
		// Collected again because the removal rebuilds the rows.
		wifis = collect(list.getWindow().getDecorView(), WifiMonitorView.class);
		assertEquals(3, wifis.size());
		list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(app.getString(R.string.validWifisFound) + "3 + 0(O)", validWifis(screen));

		screen.onBackPressed();
		idle();
		assertTrue(screen.isFinishing());
		String saved = savedData();
		assertTrue(saved, saved.contains("<WifiZone id=\"Work\" typeZone=\"normal\""));
		assertTrue(saved.contains("iTimeActivationFrom=\"30600000\" iTimeActivationUntil=\"64800000\""));
		assertTrue(saved.contains("comment=\"Lunch\">mealTime</Action>"));
		assertFalse(saved.contains("\"Office\""));
		// Splitting on n matches gives n + 1 parts; Work's three Wi-Fis plus Home's h1 make four.
		assertEquals(3 + 1, saved.split("<Wifi id=").length - 1);
		// The Wi-Fis that remain keep their readings as seeded.
		assertTrue(saved, saved.contains("scanSignals=\"-50,-50,-50,-50,-50,-50,-50,-50,-50,-50\""));
	}

	/** Job 4: re-detecting, deleting and leaving unsaved each ask first; leaving restores the zone as it was. */
	@Test
	public void overwriteDeleteAndExitAskFirst() throws Exception {
		start(zone("Office", "working", "endDay", OFFICE) + zone("Home", "endDay", "working", "h1"));
		WifiZoneCreationActivity screen = editFromList("Office");
		assertFalse(screen.findViewById(R.id.wzc_buttonDetectionBigZone).isEnabled());
		// Office already has Wi-Fis, so detection asks before overwriting them.
		click(screen, R.id.wzc_buttonDetectionSmallZone);
		assertEquals(app.getString(R.string.alreadyExistisMonitoredWifis), dialogMessage());
		pressDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(app).getNextStartedService());
		click(screen, R.id.wzc_buttonDetectionSmallZone);
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		runRequestedService();
		// Accepting starts the service and clears Office's Wi-Fis.
		assertEquals(0, WifiZoneManager.getInstance().getZone("Office").getOutsideWifiCount());

		screen.onBackPressed();
		idle();
		// Leaving after an unsaved detection asks; no keeps the screen open, yes finishes it.
		assertEquals(app.getString(R.string.exitWifiZoneCreationNotSaved), dialogMessage());
		pressDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		idle();
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		WifiZone restored = WifiZoneManager.getInstance().getZone("Office");
		// Finishing without saving brings back the four Wi-Fis, with the zone disabled.
		assertEquals(4, restored.getOutsideWifiCount());
		assertFalse(restored.isEnabled());

		screen = editFromList("Home");
		// Called with a null view, so the handler must not use its argument before the dialog.
		screen.onClickDeleteWifiZone(null);
		idle();
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		assertNull(WifiZoneManager.getInstance().getZone("Home"));
		// The file is rewritten without Home but still holds Office.
		assertFalse(savedData().contains("\"Home\""));
		assertTrue(savedData().contains("\"Office\""));
	}

	/**
	 * Job 5: with the service running, scans that match the zone record its entry action, marked autodetected, then its
	 * exit action (end of day, saved to workedData.xml, with the stop two minutes later); a zone out of its active hours
	 * records nothing. The status notification follows the last action.
	 */
	@Test
	public void enteringAndLeavingAZoneRecordsItsActions() throws Exception {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.MINUTE, -1);
		// t is ms after midnight one minute ago, e.g. 14:00 gives 50,400,000.
		int t = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) * 60000;
		// Office is active from two hours before t to two after, clipped to [0, DAY_MS]; at 14:00
		// that is 43,200,000 to 57,600,000.
		int from = Math.max(0, t - 7200000), until = Math.min(DAY_MS, t + 7200000);
		// Gym watches the same Wi-Fis in a one-hour window on the other half of the day: 0 to
		// 3,600,000 when t is past noon, else 82,799,000 to 86,399,000; either way t is outside
		// it, so only Office may record.
		int gymFrom = t >= 43200000 ? 0 : DAY_MS - 3600000, gymUntil = gymFrom + 3600000;
		start(zone("Office", "working", "endDay", from, until, OFFICE) + zone("Gym", "sports", "working", gymFrom, gymUntil, OFFICE));
		Calendar off = Calendar.getInstance();
		// The switch-off time is set to 00:00 today.
		off.set(Calendar.HOUR_OF_DAY, 0);
		off.set(Calendar.MINUTE, 0);
		AppSettings.getInstance().setSwitchWifiOffTime(off.getTime());

		today.onClickWifiButton(today.findViewById(R.id.buttonWifi));
		WifiService service = runRequestedService();
		// Scans at most ten times, stopping once the entry action is recorded.
		for (int i = 0; i < 10 && DataManager.getInstance().getTodayWorkedDay(null).getActionCount() < 1; i++)
			scan(service, OFFICE);
		WorkedDay day = DataManager.getInstance().getTodayWorkedDay(null);
		assertEquals(1, day.getActionCount());
		assertEquals(ActionType.working, day.getLastAction().getType());
		// Action 0's comment is kept in the day preferences as the autodetected string.
		assertEquals(app.getString(R.string.autodetected), AppRunner.dayPreferences().getString("UserActionComment_0", null));
		// The status notification's icon follows the last recorded action.
		assertEquals(R.drawable.ic_wifi_working, notification(1122867).getSmallIcon().getResId());

		// Scans of an unknown BSSID, at most ten, until the exit action is recorded.
		for (int i = 0; i < 10 && DataManager.getInstance().getTodayWorkedDay(null).getActionCount() < 2; i++)
			scan(service, "elsewhere");
		day = DataManager.getInstance().getTodayWorkedDay(null);
		assertEquals(2, day.getActionCount());
		assertEquals(ActionType.endDay, day.getLastAction().getType());
		assertTrue(savedData().contains(">endDay</Action>"));

		ShadowAlarmManager.ScheduledAlarm stop = alarmFor(service, AutoSwithOffEndDayBroadcastReceiver.class);
		assertNotNull("no stop after the end of the day", stop);
		// Whole minutes left, rounded down by integer division: an alarm 119,500 ms away gives 1,
		// so 1 to 2 allows for time passing.
		long inMinutes = (stop.triggerAtTime - System.currentTimeMillis()) / 60000;
		assertTrue(inMinutes >= 1 && inMinutes <= 2);
		// Firing the alarm must ask the service to stop.
		alarms(service).fireAlarm(stop);
		idle();
		assertTrue(stopAsked());
	}

	/** Job 6: Today's Wi-Fi button offers the settings without zones, else starts and stops the service. */
	@Test
	public void wifiButtonStartsAndStopsDetection() throws Exception {
		// No zones: the button shows a dialog and starts nothing.
		start("");
		View button = today.findViewById(R.id.buttonWifi);
		button.performClick();
		idle();
		assertEquals(app.getString(R.string.noWifiZonesCreated), dialogMessage());
		assertNull(shadowOf(app).getNextStartedService());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		// Accepting opens the settings, whose shown fragment holds the zones manager entry.
		Intent prefs = shadowOf(today).getNextStartedActivity();
		assertEquals(PreferencesActivity.class.getName(), prefs.getComponent().getClassName());
		settings = Robolectric.buildActivity(PreferencesActivity.class, prefs).setup().get();
		PreferenceFragment shown = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		assertNotNull(shown.findPreference("wifiZonesManager"));

		// Restarted with one zone; the first click shows the battery warning, and accepting it
		// clears the reminder and starts the service.
		start(zone("Office", "working", "endDay", OFFICE));
		today.findViewById(R.id.buttonWifi).performClick();
		idle();
		assertEquals(app.getString(R.string.infoWifiBatteryLeekMessage), dialogMessage());
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(AppSettings.getInstance().getRemindWifiBatteryLeak());
		WifiService service = runRequestedService();
		// A second click while running asks for a stop.
		today.findViewById(R.id.buttonWifi).performClick();
		idle();
		assertTrue(stopAsked());

		// The user removes the task; the system destroys the service later
		service.onTaskRemoved(null);
		// Removed before destroying, as in the detection test, so tearDown does not destroy it
		// twice.
		services.remove(0).destroy();
	}

	/** Job 7: the switch-on time set in the settings starts the service at its alarm; low battery stops it. */
	@Test
	public void switchesOnAtTheChosenTimeAndOffOnLowBattery() throws Exception {
		start(zone("Office", "working", "endDay", OFFICE));
		Calendar on = Calendar.getInstance();
		// A minute in the past, so the first alarm must fall on the next day at the same hour and
		// minute, repeating daily.
		on.add(Calendar.MINUTE, -1);
		settings = openSettings(today, R.id.MnuOpcWifiZones).get();
		clickPreference(settings, "timeWifiSwithOnAuto");
		pickTime(on.get(Calendar.HOUR_OF_DAY), on.get(Calendar.MINUTE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(settings, AutoSwithOnBroadcastReceiver.class);
		assertNotNull("no switch-on alarm", alarm);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(on.get(Calendar.HOUR_OF_DAY) * 60 + on.get(Calendar.MINUTE), at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());

		// The alarm goes off at the chosen minute
		alarms(settings).fireAlarm(alarm);
		idle();
		// The alarm's broadcast asks for the service start that is consumed here.
		WifiService service = runRequestedService();

		// With the limit at 20 and the battery at 10%, a scan should post the low-battery warning.
		AppSettings.getInstance().setBatteryLimitWifiOn(20);
		battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING);
		// Scans at most ten times until the warning notification is posted.
		for (int i = 0; i < 10 && notification(4478310) == null; i++)
			scan(service, OFFICE);
		assertNotNull("no low battery warning", notification(4478310));
		ShadowAlarmManager.ScheduledAlarm stop = alarmFor(service, AutoSwithOffBatteryLowBroadcastReceiver.class);
		assertNotNull(stop);
		// The stop is due five minutes later, rounded to the nearest minute.
		assertEquals(5, Math.round((stop.triggerAtTime - System.currentTimeMillis()) / 60000.0));
		alarms(service).fireAlarm(stop);
		idle();
		assertTrue(stopAsked());
		// The same notification id now carries the battery-low text.
		assertEquals(app.getString(R.string.batteryLowWifiOff), shadowOf(notification(4478310)).getContentText().toString());
	}
}
