package jaldanor.timeWorkedPro.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.Calendar;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.receivers.AlarmsBroadcastReceiver;

/**
 * Schedules at most one alarm at a time. All alarms share one PendingIntent request code, so each
 * new alarm replaces the previous one.
 */
public class AlarmScheduler {

	// Instance
	private static AlarmScheduler instance = null;
	
	/* CONSTANTS */
	private final String tag = "WorkedAlarmsManager";			// Tag for traces
	/**
	 * 300 * 1000 ms = 5 minutes. Target times at or below this get no alarm.
	 */
	private final int minLeadMillis = 300 * 1000;				// Minimum interval to be taken into account
	
	private AlarmScheduler() {
	}
	
	// Singleton
	public static AlarmScheduler getInstance()
	{
		if ( instance == null )
			instance = new AlarmScheduler();
		return instance;
	}

	// Creation and update of alarms

		/*** Creates and configures the method to set an alarm
		 * @param time long	Milliseconds of delay from now to launch de alarm
		 * @param ctx	Context
		 * @param sTitle	String Title
		 * @param sMsg	String Message
		 * @param sSound	String Sound of the alarm
		 * @param iIdNoti int Id of notification
		 */
		private void createAlarm(long time, Context ctx, String sTitle, String sMsg, String sSound, int iIdNoti) {
			
			Log.d(tag, String.format("createAlarm() [lTime=%d, title=%s, msg=%s, idNoti=%d]", time, sTitle, sMsg, iIdNoti));

			Intent receiverIntent = new Intent(ctx, AlarmsBroadcastReceiver.class);

			
			if ( receiverIntent != null) {
								
				receiverIntent.putExtra("sTitle", sTitle);
				receiverIntent.putExtra("sMsg", sMsg);
				receiverIntent.putExtra("iIdNoti", iIdNoti);
				receiverIntent.putExtra("sSound", sSound);
				
				// The fixed request code must match the one in removePendingAlarms.
				// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 234324243, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager manager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
				
				if ((pendingIntent != null ) && (manager != null) ) {
					// Notification id 4 (the reminder) repeats daily from the first trigger. Every
					// other id fires once.
					if (4 != iIdNoti) 
						// Single launch						
						manager.set(AlarmManager.RTC_WAKEUP,  (System.currentTimeMillis() + time ), pendingIntent);
					else
						// Repetitive launch
						manager.setRepeating(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + time ), DateUtils.DAY_IN_MILLIS, pendingIntent);
						
				}
				else
					Log.d(tag, "createAlarm(): Error creation alarm. Intent or pendingIntent is null");
			}
		}

		/**
		 * Sets a new alarm for the end of the rest
		 * @param ctx Context
		 * @param workedDay Current worked day
		 */
		private void setRestAlarm(Context ctx, WorkedDay workedDay) {
			
			Log.d(tag, "setAlarmsResting()");
			long timeRest = workedDay.getCoffeeMillisNow();
			long recommendedTime = DataManager.getInstance().getAverageTime();
			// An alarm is set only while the rest taken is below the average time. For example, an
			// average of 15 min with 10 min already rested fires in 5 min.
			boolean lunchAlarmsSet = (timeRest >= recommendedTime) ? false : true;
			boolean lunchAlarmsEnabled = (recommendedTime > minLeadMillis)? true : false;
						
			// If schedule time is already over current time, the alarm mustn't be launched
			// If average time is too few it's not needed to launch the alarm
			if ( lunchAlarmsSet & lunchAlarmsEnabled) {
				
				createAlarm(recommendedTime - timeRest,
						ctx,
						ctx.getString(R.string.alarmEndRest),
						ctx.getString(R.string.alarmEndRestNoti),
						AppSettings.getInstance().getAlarmsSound(),
						3);
			}
		}
		
		/*** Set an alarm passed the selected time for the activity not frozen
		 * @param ctx Context
		 */
		private void setRememberAlarm (Context ctx) {
			
			Log.d(tag, "setAlarmRemember()");
			// Without an estimated time no alarm is set up
			Calendar reminder = DataManager.getInstance().getTimeEstimated();
			
			if (reminder != null) {
				long tNow = System.currentTimeMillis();
				// If the estimated time has already passed, the offset is negative and the trigger
				// time lies in the past.
				long alarmOffset = reminder.getTimeInMillis() - tNow;				
				createAlarm(alarmOffset, ctx, 
						ctx.getString(R.string.reminder), ctx.getString(R.string.reminderDescription), "", 4);
			}
		}
		
		/**
		 * Create a alarm to bell at the end of lunch
		 * @param ctx Context
		 * @param day Current worked day
		 */
		private void setLunchAlarm(Context ctx, WorkedDay day) {
		
			Log.d(tag, "setAlarmsLunch()");		
			AppSettings s = AppSettings.getInstance();
			long timeLunch = day.getTotalTimeOfType(ActionType.mealTime);
			// The recommended lunch time comes from settings for the weekday of the worked day,
			// not of today.
			long recommendedTime = s.getLunchTime(day.getDateCalendar().get(Calendar.DAY_OF_WEEK));
			boolean needLunchAlarm = (recommendedTime > timeLunch) ? true : false;
			boolean aboveAlarmLimit = (recommendedTime > minLeadMillis)? true : false;
			
			// If schedule time is already lower than current time, the alarm mustn't be launched
			// If recommended lunching time is too few it's not needed to launch the alarm
			if ( aboveAlarmLimit & needLunchAlarm) {				
				createAlarm(recommendedTime - timeLunch,
						ctx,
						ctx.getString(R.string.alarmEndLunch),
						ctx.getString(R.string.alarmEndLunchNoti),
						s.getAlarmsSound(),
						2);
			}
		}
		
		/*** Remove alarms pending and already schedule */
		private void removePendingAlarms(Context ctx) {
			Log.d(tag, "removePendingAlamrs()");
			AlarmManager manager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
			// Must match the intent used when the alarm was created
			Intent anIntent = new Intent(ctx, AlarmsBroadcastReceiver.class);
			// FLAG_NO_CREATE returns null when no matching PendingIntent exists, and then nothing
			// is cancelled. Extras are not part of the match.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 234324243, anIntent , PendingIntent.FLAG_NO_CREATE);
					
		    if ( (pendingIntent != null) && (manager != null) )						
		        manager.cancel(pendingIntent);
		}
		
		/**
		 * Sets an alarm to bell at the end of the working day
		 * @param ctx Context
		 * @param day Current worked day
		 */
		private void setEndDayAlarm(Context ctx, WorkedDay day) {
		
			Log.d(tag, "setAlarmEndDay()");
			
			AppSettings s = AppSettings.getInstance();
			long timeWorked = day.getWorkingMillisNow();
			long endTime = day.getTargetMillis();
			// For example, a target of 8 h with 7 h 30 min worked sets an alarm in 30 min.
			boolean alreadyPending = (endTime > timeWorked)? true: false;
			boolean alarmSchedulable = (endTime > minLeadMillis)? true : false;
				
			// Schedule an alarm only if the ending time is higher than the worked time and above the minimum interval
			if ( alarmSchedulable && alreadyPending) {
				createAlarm(endTime - timeWorked,
						ctx,
						ctx.getString(R.string.alarmEndDay),
						ctx.getString(R.string.alarmEndDayNoti),
						s.getAlarmsSound(),
						1);
			}
		}
		
		/*** This method transforms the text-based alarm sound setting to a URI style
		 * @param sSound Sound setting
		 * @param iType Ringtone type
		 * @return Uri of the sound or null
		 */	
		public Uri  getRingtoneUri(String sSound, int iType, Context ctx) {
			
			// A null or empty setting gives null. "Default" gives the system default for iType.
			// Any other value is parsed as a URI, and a failure is logged and gives null.
			Uri uri = null;
			
			try 
			{
				if ((sSound != null) && !sSound.equals("")) {
					if ( sSound.equals("Default") )
						uri = RingtoneManager.getActualDefaultRingtoneUri(ctx, iType);
					else
						uri = Uri.parse(sSound);
				}
			}
			catch (Exception ex2) {
				Log.d(tag, "getRingToneURI() " + ex2.getMessage());
			}
			
			return uri;
		}
	
		/**
		 * Updates all the alarms
		 * @param ctx Context
		 */
		public void updateAlarms(Context ctx) {
			Log.d(tag, "updateAlarms()");
			
			// First step, delete pending alarms
			removePendingAlarms(ctx);
			
			// Second step: if there are some data loaded
			WorkedDay today = DataManager.getInstance().getTodayWorkedDay(null);
			if (null != today) {
				AppSettings settings = AppSettings.getInstance();
				
	    		ActionType actuType = today.getLastActionType();
			
				if ( (ActionType.working == actuType) && settings.getAlarmEndDay() )
					setEndDayAlarm(ctx, today);
				
				else if ((ActionType.mealTime == actuType) && settings.getAlarmLunch())
					setLunchAlarm(ctx, today );
				
				else if ( (ActionType.coffeTime == actuType) && settings.getAlarmResting() )
					setRestAlarm(ctx, today);
				
				else if (settings.getReminders())
					setRememberAlarm(ctx);
			}
		}

}
