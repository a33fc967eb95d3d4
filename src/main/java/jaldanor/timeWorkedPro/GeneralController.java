package jaldanor.timeWorkedPro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.Task;
import jaldanor.timeWorkedPro.data.UserAction;
import jaldanor.util.NotificationsHelper;
import jaldanor.wifi.WifiService;

/**
 * Provides static UI functionality.
 */
public class GeneralController {
	
	/**
	 * Holds the dialog from the latest showProgress call. It is null before the first call and
	 * after dismissProgress.
	 */
	private static ProgressDialog progressDialog = null;
	
	/**
	 * Returns the resource identifier with the text associated with the specified action type.
	 * It is used by the main screen to display process statistics.
	 * @param type Action type
	 * @return Resource identifier
	 */
	public static int averageLabelRes(ActionType type){		
		// Defaults to the worked-time label, so any type not listed below gets it. type must not
		// be null, because switching on a null enum throws NullPointerException.
		int res = R.string.AvgTimeWorked;
		switch (type) {
        	case coffeTime:
        		res = R.string.AvgTimeRested;
        		break;
        	case mealTime:
        		res = R.string.AvgTimeLunch;
        		break;
        	case sports:
        		res = R.string.AvgTimeSports;
        		break;
        	case traveling:
        		res = R.string.AvgTimeTravels;
        		break;
        	case doctor:
        		res = R.string.AvgTimeDoctor;
        		break;
        	default:
        		break;
        }
		return res;
	}
	
	/**
	 * Stops time task progress dialog
	 */
	public static void dismissProgress(){
		// If nothing is showing, this does nothing. Clearing the field keeps a later call from
		// dismissing the same dialog twice.
		if ( progressDialog != null ){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Updates time task progress dialog value.
	 * @param value New value
	 */
	public static void updateProgress(int value){
		// Requires a showProgress call with no dismissProgress after it; otherwise progressDialog
		// is null here.
		progressDialog.setProgress(value);
	}

	/**
	 * Displays a message
	 * @param title Title resource identifier
	 * @param message Message resource identifier
	 * @param activity Message owner
	 */
	public static void showMessage(int title,int message, Activity activity) {		
		// runOnUiThread runs the dialog at once when called on the UI thread, and queues it when
		// called from any other thread.
		activity.runOnUiThread(new MessageDialogRunnable(activity,title,message));
	}

	/**
	 * Displays nfc unlock dialog
	 * @param activity Dialog owner
	 */
	public static void showNfcUnlockDialog(Activity activity) {
		Builder builder = new Builder(activity);
        // Set dialog properties
		builder.setTitle(R.string.nfc_unlock_title);
		builder.setMessage(R.string.nfc_unlock_description);
		builder.setIcon(R.drawable.ic_launcher);				
		// Main action
		builder.setPositiveButton(R.string.remove_limitation, new NfcUnlockClickListener(activity)) ;
		// Cancel button
		builder.setNegativeButton(R.string.cameBack, new NfcCancelClickListener());		
		// Five days free trial period button
		AppSettings settings = AppSettings.getInstance();
		// The trial button is added only while the NFC enable state is still unset.
		if ( settings.isNfcEnableUnset() )	
			builder.setNeutralButton(R.string.nfc_trying_period, new NfcTrialClickListener(activity));
        // Show the dialog
		AlertDialog alert = builder.create();		
		alert.show();		
	}
	
	/**
	 * Displays a time picker dialog.
	 * @param timeSetListener Dialog callback
	 * @param context Context
	 * @param title Title text
	 * @param hour Hour value
	 * @param minutes Minutes value
	 */
	public static void showTimePicker( TimePickerDialog.OnTimeSetListener timeSetListener, Context context, String title, int hour, int minutes ){
		// The last argument selects the 24-hour view, so hour is 0 to 23 and minutes 0 to 59.
		TimePickerDialog dialog = new TimePickerDialog(context, timeSetListener, hour, minutes, true);
	    dialog.setTitle( title );
	    dialog.show();	    
	}
	
	/**
	 * Displays the progress dialog
	 * @param context Context
	 */
	public static void showProgress(Context context){
		// This ProgressDialog.show overload makes the dialog non-cancelable, so it stays until
		// dismissProgress is called.
		progressDialog = ProgressDialog.show(context, context.getString(R.string.loading),context.getString(R.string.please_wait));
	}
	
	/**
	 * Updates the notification state.
	 * @param context Application context.
	 * @param action Last user action.
	 * @param showIfActionIsStopped Indicates if the info should be displayed even when a task hasn't started.
	 */
	public static void updateNotification(Context context, UserAction action, boolean showIfActionIsStopped){
		// Show or hide notification?
		AppSettings settings = AppSettings.getInstance();
		boolean displayNotification = settings.getShowNotificationState();
		NotificationsHelper notificationsHelper = NotificationsHelper.getInstance();
		
		// actionType stays null when action is null. The text then falls back to the
		// service-started string.
		ActionType actionType = null;
		if ( action != null )
			actionType = action.getType();
		String text = action != null ? action.getTypeName(context):context.getString(R.string.wifiServiceStarted);
		
		// While the Wi-Fi service runs, its status notification is used and the normal
		// notification with id 6 is removed.
		if ( WifiService.isRunning() ){
			WifiService.showStatusNotification(context, actionType,text);
			// Cancel normal notification
			notificationsHelper.cancelNotification(context, 6);
		}
		else{
			NotificationsHelper.getInstance().cancelNotification(context, 1122867);
			// The notification is shown only when settings enable it, an action exists and the
			// caller asks for it. Every other case cancels id 6.
			if ( displayNotification && action != null && showIfActionIsStopped ){
				// Prepare activity launcher for notification
				Intent resultIntent = new Intent(context, MainActivity.class);
				// SINGLE_TOP with REORDER_TO_FRONT brings an existing MainActivity forward instead
				// of stacking a new one.
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				
				Task task = action.getTask();
				String taskName = "";
				// A missing task, or one whose name is "???", shows the action type text instead.
				if ( task != null && !task.toString().equals("???"))
					taskName = task.toString();
				else
					taskName = text;    					
				
				// The id 6 passed here must match the cancelNotification calls above.
				notificationsHelper.showSilentNotification(
						context.getApplicationContext(), 
						6, 
						text, 
						String.format(Locale.getDefault(),"%s %s",context.getString(R.string.currentState),taskName),
						resultIntent,
						action.getIconResId());
			}else{				
				notificationsHelper.cancelNotification(context.getApplicationContext(), 6);
			}
		}		
	}
	
	/**
	 * Returns the resource identifier with the text associated with the specified action type.
	 * It is like @see averageLabelRes but for statistics whose value isn't an average.
	 * @param type Action type
	 * @return Resource identifier
	 */
	public static int labelRes(ActionType type){		
		// This is the same type mapping as averageLabelRes, so a new type needs a case in both
		// switches.
		int res = R.string.TimeWorked;
		switch (type) {
        	case coffeTime:
        		res = R.string.TimeRested;
        		break;
        	case mealTime:
        		res = R.string.MealButton;
        		break;
        	case sports:
        		res = R.string.sports;
        		break;
        	case traveling:
        		res = R.string.traveling;
        		break;
        	case doctor:
        		res = R.string.doctor;
        		break;
        	default:
        		break;
        }
		return res;
	}

	/**
	 * Shows message about Wi-Fi zones limitation.
	 * @param parentActivity Owner activity
	 */
	public static void showWifiZonesDialog(Activity parentActivity) {
		Builder builder = new Builder(parentActivity);
        // Set dialog properties
		builder.setTitle(R.string.wifi_zones_limited);
		builder.setMessage(R.string.wifi_zones_limited_description);
		builder.setIcon(R.drawable.ic_wifi_on);
		// Main action
		builder.setPositiveButton(R.string.remove_limitation, new WifiZonesUnlockClickListener(parentActivity)) ;
		// Cancel button
		builder.setNegativeButton(R.string.cameBack, new WifiZonesCancelClickListener());
        // Show the dialog
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	/**
	 * Creates the actions buttons Drawables.
	 * @param context Context
	 * @return Array of desired Drawables
	 */
	public static StateListDrawable[] createButtonDrawables(Context context){
		// Slot order is fixed: 0 unknown, 1 work, 2 coffee, 3 meal, 4 travel, 5 doctor, 6 sports,
		// 7 stop.
		StateListDrawable[] actionButtonDrawables = new StateListDrawable[8];
    	// Create selector for all buttons
    	// Unknown button        
    	actionButtonDrawables[0] = new StateListDrawable();
    	// The pressed state must be added before the empty default state. A StateListDrawable uses
    	// the first entry that matches, and an empty set matches every state.
    	actionButtonDrawables[0].addState(new int[] {android.R.attr.state_pressed}, 
    			context.getResources().getDrawable(R.drawable.button_unkwon_small));
    	// The unknown button shows the same image whether pressed or not.
    	actionButtonDrawables[0].addState(new int[] {}, 
    			context.getResources().getDrawable(R.drawable.button_unkwon_small));
    	   	       
    	// Other buttons
    	// Start work button        
    	actionButtonDrawables[1] = new StateListDrawable();
    	actionButtonDrawables[1].addState(new int[] {android.R.attr.state_pressed}, 
        		context.getResources().getDrawable(R.drawable.button_work_press_small));
    	actionButtonDrawables[1].addState(new int[] {}, 
        		context.getResources().getDrawable(R.drawable.button_work_small));
        
    	// Coffee button        
    	actionButtonDrawables[2] = new StateListDrawable();
    	actionButtonDrawables[2].addState(new int[] {android.R.attr.state_pressed}, 
        		context.getResources().getDrawable(R.drawable.button_coffee_press_small));
    	actionButtonDrawables[2].addState(new int[] {}, 
        		context.getResources().getDrawable(R.drawable.button_coffee_small));
        
    	// Meal button        
    	actionButtonDrawables[3] = new StateListDrawable();
    	actionButtonDrawables[3].addState(new int[] {android.R.attr.state_pressed}, 
        		context.getResources().getDrawable(R.drawable.button_food_press_small));
    	actionButtonDrawables[3].addState(new int[] {}, 
        		context.getResources().getDrawable(R.drawable.button_food_small));
        
    	// Travel button        
    	actionButtonDrawables[4] = new StateListDrawable();
    	actionButtonDrawables[4].addState(new int[] {android.R.attr.state_pressed}, 
        		context.getResources().getDrawable(R.drawable.button_travel_pressed_small));
    	actionButtonDrawables[4].addState(new int[] {}, 
        		context.getResources().getDrawable(R.drawable.button_travel_small));

    	// Doctor button
    	actionButtonDrawables[5] = new StateListDrawable();
    	actionButtonDrawables[5].addState(new int[] {android.R.attr.state_pressed}, 
        		context.getResources().getDrawable(R.drawable.button_doctor_pressed_small));
    	actionButtonDrawables[5].addState(new int[] {}, 
        		context.getResources().getDrawable(R.drawable.button_doctor_small));
        
    	// Sports button
    	actionButtonDrawables[6] = new StateListDrawable();
    	actionButtonDrawables[6].addState(new int[] {android.R.attr.state_pressed}, 
        		context.getResources().getDrawable(R.drawable.button_sports_pressed_small));
    	actionButtonDrawables[6].addState(new int[] {}, 
        		context.getResources().getDrawable(R.drawable.button_sports_small));               
        		
    	// Stop button        
    	actionButtonDrawables[7] = new StateListDrawable();
    	actionButtonDrawables[7].addState(new int[] {android.R.attr.state_pressed}, 
        		context.getResources().getDrawable(R.drawable.button_stop_press_small));
    	actionButtonDrawables[7].addState(new int[] {}, 
        		context.getResources().getDrawable(R.drawable.button_stop_small));
    	return actionButtonDrawables;
	}
	
	/**
         * Open shop to make a comment about the application.
         * @param activity Application.
         */
	public static void askForRating(Activity activity){				
		Uri uri;
		try{
			// Opening the store entry throws when no app handles the market scheme; the catch then
			// shows a generic error.
			uri = Uri.parse("market://details?id=jaldanor.timeWorked");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(i);
		}
		catch (Exception e1){
			Log.d("GeneralController","askForRankThisApp() " + e1);
			showMessage(R.string.rankApp,R.string.genericError,activity);
		}
		// This runs after the try block, so the app is marked as ranked even when the store could
		// not be opened.
		AppSettings.getInstance().setAppRanked(true);
	}
	
	/**
	 * Calls the backup task
	 * @param context Application context
	 */
	public static void autoSaveBackup(Context context){
		Log.d("GeneralController","saveBackupDataAutomatically()");
		AppSettings settings = AppSettings.getInstance();
		boolean autoSaveOn = settings.getBackupAuto();
		if ( autoSaveOn ){
			// The toast appears before the account check, so it also shows when no account is set
			// and nothing is exported.
			Toast.makeText(context, R.string.backupAuto, Toast.LENGTH_LONG).show();
			String account = settings.getGoogleDriveAccount();
			// An empty or "-" account means no account is chosen, so the backup is skipped.
			if ( account.equals("") || account.equals("-") )
				return;
			try {
				// run() is called directly, so the export runs on the caller's thread and its
				// exceptions reach the catch below.
				new BackupExportTask(account, context).run();
			} catch (Exception e) {
				Toast.makeText(context, R.string.exportError, Toast.LENGTH_SHORT).show();
			}
		}
	}	
}
