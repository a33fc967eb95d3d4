/*
 * Runs as a sticky background service that switches Wi-Fi on, registers receivers for scan results
 * and Wi-Fi state, and runs a poll task every 10 seconds under a partial wake lock.
 * recordUserAction stores actions into today's worked day in shared preferences and updates
 * notifications. The static instance serves as the running flag that the broadcast receivers
 * check; it is set in onCreate and cleared in onDestroy or onTaskRemoved. Static helpers set
 * AlarmManager broadcasts that later start or stop the service. Every tenth scan checks the
 * battery, which can start a five-minute countdown to an automatic stop.
 */
package jaldanor.wifi;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jaldanor.timeWorkedPro.GeneralController;
import jaldanor.timeWorkedPro.MainActivity;
import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.DataManager;
import jaldanor.timeWorkedPro.data.Task;
import jaldanor.timeWorkedPro.data.UserAction;
import jaldanor.timeWorkedPro.data.WorkedDay;
import jaldanor.timeWorkedPro.receivers.AutoSwithOffBatteryLowBroadcastReceiver;
import jaldanor.timeWorkedPro.receivers.AutoSwithOffEndDayBroadcastReceiver;
import jaldanor.util.CalendarHelper;
import jaldanor.util.FileLogger;
import jaldanor.util.NotificationsHelper;

public class WifiService extends Service {
	public static final FileLogger log = new FileLogger("WifiTest", "wifitest_Log");
	public static final FileLogger resultsLog = new FileLogger("WifiTest", "wifitest_results");

	/**
	 * Non-null exactly while the service is alive; isRunning and getZoneMonitor read it from
	 * outside the service.
	 */
	private static WifiService instance = null;

	/**
	 * Static and package-visible so WifiStateReceiver can check whether Wi-Fi was turned off;
	 * assigned in onCreate.
	 */
	static WifiManager wifiManager;
	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Counts scans since onCreate; every tenth scan triggers checkBatteryLevel.
	 */
	private int scanCount;
	/**
	 * Set once a low-battery stop is scheduled, so the warning and alarm are issued only once
	 * until charging starts or the level recovers.
	 */
	private boolean batteryLow;
	private static boolean wifiEnabled;

	/**
	 * Replaced on every scanWifi call, which unregisters the previous instance before registering
	 * the new one.
	 */
	private static WifiScanReceiver scanReceiver;
	private WifiStateReceiver wifiStateReceiver;


	public WifiService() {
		// The poll task is built with the service itself so it can call back into it; the timer
		// created in onCreate runs it.
		timerTask = new WifiPollTask(this);
	}

	/**
	 * A null type falls back to the last action of today's worked day, but only while that day is
	 * in progress. Types without a case here, and a null type with no day in progress, keep the
	 * default Wi-Fi-on icon.
	 */
	public static int getStateIcon(ActionType type) {
		int statusIcon = R.drawable.ic_wifi_on; //default
		if (type == null) {
			WorkedDay workedDay = DataManager.getInstance().getTodayWorkedDay(null);
			if (workedDay != null && workedDay.isInProgress())
				type = workedDay.getLastActionType();
		}

		if (type != null ) {
			switch(type) {
				case working:
					statusIcon = R.drawable.ic_wifi_working;
					break;
				case coffeTime:
					statusIcon = R.drawable.ic_wifi_resting;
					break;
				case mealTime:
					statusIcon = R.drawable.ic_wifi_lunching;
					break;
				case sports:
					statusIcon = R.drawable.ic_wifi_sports;
					break;
				case doctor:
					statusIcon = R.drawable.ic_wifi_doctor;
					break;
				case traveling:
					statusIcon = R.drawable.ic_wifi_travels;
					break;
			}
		}

		return statusIcon;
	}

	/**
	 * Returns null while the service is not running, since zone monitors are bound to the live
	 * instance.
	 */
	public static ZoneListener getZoneMonitor(WifiZone zone) {
		return instance != null ? instance.createZoneMonitor(zone) : null;
	}

	/**
	 * Failures are logged and swallowed; starting a service that already runs only delivers
	 * another onStartCommand.
	 */
	public static void startWifiService(Context context) {
		log.logDebug("WifiService", "startWifiService() context:" + context.toString());
		try {
			context.startService(new Intent(context, WifiService.class));
		} catch (Exception e) {
			log.logError("WifiService", "startWifiService() " + e.getMessage() + e.getStackTrace());
			e.printStackTrace();
		}
	}

	/**
	 * Only the time of day of dateTime is used. It is moved onto today, pushed one day ahead if it
	 * is not strictly in the future, and then repeats daily. Example: 08:00 requested at 09:15
	 * first fires tomorrow at 08:00. A null dateTime cancels the alarm for that receiver instead.
	 */
	public static void scheduleSwitchAlarm(Context context, Class<?> receiverClass, java.util.Date dateTime) {
		Intent intent = new Intent(context, receiverClass);
		if (intent != null) {
			// The same request code and receiver give back one PendingIntent, so rescheduling
			// replaces the earlier alarm and cancel finds it; different receiver classes still
			// give distinct PendingIntents.
			PendingIntent pending = PendingIntent.getBroadcast(context, 234324244, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(ALARM_SERVICE);
			if (pending != null && alarmMgr != null) {
				if (dateTime != null) {
					Calendar calendarNow = Calendar.getInstance();
					Calendar calendarAlarm = Calendar.getInstance();
					calendarAlarm.setTime(dateTime);
					calendarAlarm.set(Calendar.YEAR, calendarNow.get(Calendar.YEAR));
					calendarAlarm.set(Calendar.DAY_OF_YEAR, calendarNow.get(Calendar.DAY_OF_YEAR));
					if (calendarAlarm.getTimeInMillis() <= System.currentTimeMillis())
						calendarAlarm.add(Calendar.DAY_OF_YEAR, 1);

					alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendarAlarm.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
				} else
					alarmMgr.cancel(pending);
			} else
				Log.e("WifiService", "switchOnOffWifiServiceAutomatically(): Error creation alarm. Intent or pendingIntent is null");
		}
	}

	/**
	 * Reuses one fixed notification id on each call; a null statusType lets getStateIcon derive
	 * the icon from today's worked day.
	 */
	public static void showStatusNotification(Context context, ActionType statusType, String statusText) {
		NotificationsHelper.getInstance().showSilentNotification(context, 1122867, context.getString(R.string.app_name), statusText, createMainIntent(context), WifiService.getStateIcon(statusType));
	}

	/**
	 * Adds action to today's worked day in shared preferences unless it is a quick bounce, then
	 * syncs the in-memory day. Working actions without a task, including previousAlternative, get
	 * the last working task. previousAlternative is compared with the last recorded action for the
	 * bounce check.
	 */
	final void recordUserAction(UserAction action, UserAction previousAlternative) {
		log.logInfo("WifiService", String.format(Locale.getDefault(), "writeSharePreferences() %s _ alternative %s", action, previousAlternative));

		Context context = getApplicationContext();

		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		WorkedDay workedDay = DataManager.getInstance().getTodayWorkedDay(null);

		boolean prefChanged;
		// A finished day from an earlier date starts a fresh worked day and wipes all stored
		// preferences before saving it; otherwise the current day is refreshed from preferences.
		if (workedDay.isFinished() && !CalendarHelper.isToday(workedDay.getDateCalendar())) {
			workedDay = DataManager.getInstance().newTodayWorkedDay(null);
			editor.clear();
			workedDay.savePersistentData(editor);
		} else
			workedDay.loadPersistentData(prefs);

		// Index of the next saved action, which is also the stored action count.
		int actionIndex = prefs.getInt("userActionsNumber", 0);
		Task task = workedDay.getLastWorkingTask();

		if (task != null) {
			if ((action.getType() == ActionType.working) && (action.getTask() == null))
				action.setTask(task);
			if ((previousAlternative.getType() == ActionType.working) && (previousAlternative.getTask() == null))
				previousAlternative.setTask(task);
		}

		// A quick back-and-forth between the same two actions is treated as a false positive
		boolean accept = true;
		UserAction lastUserAction = workedDay.getLastAction();
		// Example with a 5-minute limit: working at 9:00, coffee at 9:02 and working again at
		// 9:04. If UserAction.equals matches these, the gap from coffee to the new action is 2
		// minutes, below the limit, so the new action is rejected.
		if (lastUserAction != null && lastUserAction.equals(previousAlternative)) {
			UserAction previousAction = workedDay.getPreviousAction();
			if (previousAction != null && previousAction.equals(action)) {
				long diff = action.getCalendar().getTimeInMillis() - lastUserAction.getCalendar().getTimeInMillis();
				// getDefaultLimit is in minutes and is converted to milliseconds to match the
				// timestamp difference.
				accept = diff >= AppSettings.getInstance().getDefaultLimit() * 60 * 1000;
			}
		}

		if (accept) {
			action.saveToPreferences(editor, actionIndex);
			actionIndex++;

			ActionType actionType = action.getType();
			if (ActionType.endDay == actionType) {
				java.util.Date timeEndWifi = AppSettings.getInstance().getSwitchWifiOffTime();
				// The stop alarm is set only when the end-of-day action comes at or after the
				// configured switch-off time.
				if (timeEndWifi != null)
					if (!(CalendarHelper.isTimeAfterNow(timeEndWifi)))
						scheduleEndDayStop(); //Schedule Alarms for auto_stop
				workedDay.addUserAction(action);
				// Ending the day also moves the worked day into the data manager's stored days and
				// saves them.
				DataManager.getInstance().addWorkedDay(workedDay);
				DataManager.getInstance().saveData();
				NotificationsHelper.getInstance().cancelNotification(this, 1);
			}
			if ((ActionType.working == actionType) || (ActionType.endDay == actionType)) {
				NotificationsHelper.getInstance().cancelNotification(context, 2);
				NotificationsHelper.getInstance().cancelNotification(context, 3);
				NotificationsHelper.getInstance().cancelNotification(context, 4);
			}
			GeneralController.updateNotification(context, action, ActionType.endDay != actionType);
		} else {
			// On rejection the stored count drops by one instead of rising, so the last saved
			// action, the first half of the bounce, is no longer counted either.
			actionIndex--;
			resultsLog.logInfo("WifiService", "user action discarted due to false positive of before");
			log.logInfo("WifiService", "user action discarted due to false positive of before");
		}

		editor.putInt("userActionsNumber", actionIndex);
		// commit writes synchronously, so the reload below reads the finished state.
		editor.commit();
		prefChanged = workedDay.loadPersistentData(prefs);
		// The day is handed back as today's worked day only when loading reported a change.
		if (prefChanged)
			DataManager.getInstance().setNewTodayWorkedDay(workedDay);
	}

	public static boolean isRunning() {
		return instance != null;
	}

	/**
	 * Only logs each zone's inside ratio, scan count and Wi-Fi description, with XXX markers
	 * turned into line breaks.
	 */
	public static void updateResults() {
		log.logDebug("WifiService", "updateResults()");

		WifiZoneManager wzm = WifiZoneManager.getInstance();
		for (WifiZone zone : wzm.getZones()) {
			String strResults = zone.describeWifis().toString().replace("XXX", "\n");
			log.logInfo("WifiService", String.format(Locale.getDefault(), "Results for Zone:%s [Inside Ratio: %d] (times scanned:%d)\n%s", zone.getZoneId(), zone.getInsideRatio(), zone.getTotalScans(), strResults));
		}
	}

	/**
	 * As in startWifiService, failures are logged and not rethrown; the cleanup happens in
	 * onDestroy.
	 */
	public static void stopWifiService(Context context) {
		log.logDebug("WifiService", "stopWifiService() context:" + context.toString());
		try {
			context.stopService(new Intent(context, WifiService.class));
		} catch (Exception e) {
			log.logError("WifiService", "stopWifiService() " + e.getMessage() + e.getStackTrace());
			e.printStackTrace();
		}
	}

	//--------------------------------------- PRIVATE METHODS ------------------------------------

	private static Intent createMainIntent(Context context) {
		Intent mainIntent = new Intent(context, MainActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return mainIntent;
	}

	/**
	 * Gives every non-null zone a fresh ZoneChangeHandler bound to this instance, replacing any
	 * listener from an earlier service run.
	 */
	private void refreshZones() {
		WifiZoneManager zoneManager = WifiZoneManager.getInstance();
		for (WifiZone zone : zoneManager.getZones()) {
			if (zone != null)
				zone.setListener(createZoneMonitor(zone));
		}
	}

	private void checkBatteryLevel() {
		log.logDebug("WifiService", "checkBatteryLevel()");

		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A null receiver for the sticky ACTION_BATTERY_CHANGED broadcast just returns its last
		// intent without registering anything.
		Intent batteryStatus = registerReceiver(null, ifilter);
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING);
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Example: level 12 on scale 100 gives 12.0; the float cast keeps the division from
		// truncating.
		float percentage = level / (float) scale * 100;
		log.logDebug("WifiService", "checkBatteryLevel() level at " + percentage);

		if (!isCharging && percentage < AppSettings.getInstance().getBatteryLimitWifiOn()) {
			log.logDebug("WifiService", "checkBatteryLevel() level lower than limit");
			if (!batteryLow) {
				scheduleBatteryLowStop();
				batteryLow = true;
			}
		} else {
			// Charging, or a level at or above the limit, cancels any pending stop and resets
			// batteryLow, so a later drop warns again.
			cancelBatteryLowStop();
			batteryLow = false;
		}
	}

	/**
	 * Builds the same intent and request code as scheduleBatteryLowStop so the cancel matches that
	 * alarm, and also removes the warning notification.
	 */
	private void cancelBatteryLowStop() {
		NotificationsHelper.getInstance().cancelNotification(this, 4478310);

		Intent intent = new Intent(this, AutoSwithOffBatteryLowBroadcastReceiver.class);
		if (intent != null) {
			PendingIntent pending = PendingIntent.getBroadcast(this, 234324244, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
			if (pending != null && alarmMgr != null)
				alarmMgr.cancel(pending);

		}
	}

	private void scheduleBatteryLowStop() {
		Log.d("WifiService", "stopServiceAutomaticallyBaterryLow()");
		// Countdown length in minutes, used for both the warning text and the alarm delay: 5 *
		// 1000 * 60 = 300,000 ms.
		int batteryLowStopMin = 5;

		String notiText = String.format(Locale.getDefault(), getString(R.string.wifiOffBatteryLow), batteryLowStopMin);
		NotificationsHelper.getInstance().showLightsNotification(this, getString(R.string.app_name), notiText, 4478310, AppSettings.getInstance().getAlarmsSound(), createMainIntent(this),
				Color.parseColor(getString(R.color.notiLights)), R.drawable.ic_launcher);

		Intent intent = new Intent(this, AutoSwithOffBatteryLowBroadcastReceiver.class);
		if (intent != null) {
			PendingIntent pending = PendingIntent.getBroadcast(this, 234324244, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
			if (pending != null && alarmMgr != null) {
				// One-shot alarm; AutoSwithOffBatteryLowBroadcastReceiver then stops the service
				// if it still runs.
				alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + batteryLowStopMin * 1000 * 60, pending);
				log.logDebug("WifiService", "stopServiceAutomaticallyBaterryLow() for next mins: " + batteryLowStopMin);
			} else
				log.logError("WifiService", "stopServiceAutomaticallyBaterryLow(): Error creation alarm. Intent or pendingIntent is null");
		}
	}

	/**
	 * Sets a one-shot alarm two minutes ahead; AutoSwithOffEndDayBroadcastReceiver then stops the
	 * service only if no day is in progress.
	 */
	private void scheduleEndDayStop() {
		Log.d("WifiService", "stopServiceAutomaticallyEndDay()");

		Intent intent = new Intent(this, AutoSwithOffEndDayBroadcastReceiver.class);
		if (intent != null) {
			PendingIntent pending = PendingIntent.getBroadcast(this, 234324244, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
			if (pending != null && alarmMgr != null) {
				alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2 * 1000 * 60, pending);
				log.logDebug("WifiService", "stopServiceAutomaticallyEndDay() for next mins: 2");
			} else
				log.logError("WifiService", "stopServiceAutomaticallyEndDay(): Error creation alarm. Intent or pendingIntent is null");
		}
	}

	/**
	 * Reports missing Wi-Fi hardware through the status notification and skips scanning while
	 * Wi-Fi is disabled. Otherwise it re-registers the scan receiver and requests a scan.
	 */
	final void scanWifi() {
		log.logDebug("WifiService", "addWifiFounds()");

		if (wifiManager == null) {
			String appName = getString(R.string.app_name);
			String notiText = getString(R.string.noWifiHardwareAvailable);
			NotificationsHelper.getInstance().showSilentNotification(this, 1122867, appName, notiText, createMainIntent(this), android.R.drawable.ic_dialog_alert);
		} else {
			wifiEnabled = wifiManager.isWifiEnabled();
			if (!wifiEnabled)
				log.logError("WifiService", "addWifiFounds() setWifiEnabled(true) fails. WIFI is OFF!!");
			else {
				try {
					// The exception from unregistering a receiver that is not registered is
					// ignored, so the new receiver is still registered.
					unregisterReceiver(scanReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
				scanReceiver = new WifiScanReceiver();
				registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
				// A false return means the scan was not started, but the attempt still counts
				// toward the battery check.
				if (!wifiManager.startScan())
					log.logDebug("WifiService", "addWifiFounds() startScan return false");
				scanCount++;
				if (scanCount % 10 == 0)
					checkBatteryLevel();
			}
		}
	}

	/**
	 * A null zone yields null; subclasses may override this to supply another listener.
	 */
	protected ZoneListener createZoneMonitor(WifiZone zone) {
		return zone == null ? null : new ZoneChangeHandler(this, zone);
	}

	@Override
	public IBinder onBind(Intent intent) {
		log.logDebug("WifiService", "onBind()");
		// Binding is not supported; the service is only started and stopped.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		log.logDebug("WifiService", "onCreate()");

		// Publishing the instance first makes isRunning true before the receivers and the timer
		// start.
		instance = this;
		scanCount = 0;
		batteryLow = false;
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is forced on at start; if it is later turned off, WifiStateReceiver stops the
		// service.
		wifiManager.setWifiEnabled(true);

		scanReceiver = new WifiScanReceiver();
		registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		wifiStateReceiver = new WifiStateReceiver();
		registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

		refreshZones();
		log.logDebug("WifiService", "Wifi Loaded: ");
		updateResults();

		timer = new Timer();
		// Runs the poll task at once and then every 10,000 ms at a fixed rate.
		timer.scheduleAtFixedRate(timerTask, 0, 1000 * 10);

		wakeLock = null;
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (powerManager != null)
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.example.wifitest.WifiService");
		if (wakeLock != null)
			wakeLock.acquire();

		WorkedDay workedDay = DataManager.getInstance().getTodayWorkedDay(null);
		GeneralController.updateNotification(this, workedDay.getLastAction(), workedDay.isInProgress());
	}

	@Override
	public void onDestroy() {
		log.logDebug("WifiService", "onDestroy()");
		if (wakeLock.isHeld())
			wakeLock.release();
		timer.cancel();
		try {
			unregisterReceiver(scanReceiver);
			unregisterReceiver(wifiStateReceiver);
		} catch (Exception e) {
			log.logError("WifiService", "onDestroy() ERROR unregistering receiver Wifi Service");
		}
		// The instance is cleared before the notification refresh below, so isRunning already
		// reads false during it.
		instance = null;

		WorkedDay workedDay = DataManager.getInstance().getTodayWorkedDay(null);
		GeneralController.updateNotification(this, workedDay.getLastAction(), workedDay.isInProgress());

		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		log.logDebug("WifiService", "onLowMemory()");
		super.onLowMemory();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		log.logDebug("WifiService", "onStartCommand() start id " + startId + ": " + intent + ", falgs:" + flags);
		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// onStartCommand again, possibly with a null intent.
		return START_STICKY;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		log.logDebug("WifiService", "onTaskRemoved()");

		wakeLock.release();
		timer.cancel();
		try {
			unregisterReceiver(scanReceiver);
			unregisterReceiver(wifiStateReceiver);
		} catch (Exception e) {
			log.logError("WifiService", "onDestroy() ERROR unregistering receiver Wifi Service");
		}
		instance = null;

		WorkedDay workedDay = DataManager.getInstance().getTodayWorkedDay(null);
		GeneralController.updateNotification(this, workedDay.getLastAction(), workedDay.isInProgress());

		super.onTaskRemoved(rootIntent);
	}
}
