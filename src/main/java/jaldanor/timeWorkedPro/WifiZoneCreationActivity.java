/*
 * Creates or edits a Wi-Fi zone: its name, its daily activation window, the actions run on
 * entering and leaving, and the networks learned by scanning. initializeAttributes loads the zone
 * named by the "WifiZoneId" extra, or registers a new, uniquely named zone at once, then binds the
 * widgets; updateView fills them from the zone. The detection buttons start monitoring, or end it
 * once enough scans have run, while a Timer scheduled in onResume runs ZoneRefreshTask every 2.5 s
 * and is cancelled in onPause. Leaving saves through DataManager only when monitoring was started
 * and the zone holds outside networks and is no longer enabled; otherwise the user must confirm
 * the exit.
 */
package jaldanor.timeWorkedPro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.DataManager;
import jaldanor.timeWorkedPro.data.UserAction;
import jaldanor.timeWorkedPro.controls.DayEventView;
import jaldanor.timeWorkedPro.controls.ScrollColumnView;
import jaldanor.timeWorkedPro.controls.WifiMonitorView;
import jaldanor.util.CalendarHelper;
import jaldanor.util.DisplayCompatibility;
import jaldanor.wifi.BigWifiZone;
import jaldanor.wifi.MonitoredWifi;
import jaldanor.wifi.WifiService;
import jaldanor.wifi.WifiZone;
import jaldanor.wifi.WifiZoneManager;

public class WifiZoneCreationActivity extends Activity{
	/**
	 * zoneBackup is a clone taken when an existing zone is opened; it is null for a new zone or
	 * when cloning fails.
	 */
	WifiZone zone, zoneBackup;
	private Button fromButton, untilButton;
	private TextView validWifisText;
	TextView timesScannedText, zoneNameErrorText;
	EditText zoneNameEdit;
	ProgressBar progressBar;
	private DayEventView eventViewerIn, eventViewerOut;
	/**
	 * These three arrays are parallel and built once in initializeAttributes, then handed to both
	 * event viewers on every updateView.
	 */
	private int[] eventColors;
	private String[] eventNames;
	private StateListDrawable[] eventIcons;
	int negativeColor;  
	private int positiveColor;
	WifiZoneManager zoneManager;
	/**
	 * Set only when monitoring starts; onBackPressed writes data to storage only if it is true.
	 */
	boolean changed;
	/**
	 * Replaced in onResume, because once cancelled in onPause it cannot schedule again.
	 */
	Timer timer;



	private void initializeAttributes(){
		Log.d("WifiZoneCreationActivity","initializeAttributes()");
		changed=false;	
		zoneManager= WifiZoneManager .getInstance();	
		SparseIntArray map= ThemeResources.getInstance().getColorMap(this);
		positiveColor= map.get(R.color.positiveGAP_dark);
		negativeColor= map.get(R.color.negativeGAP_dark);
		Intent intent=getIntent();
		String wifiZoneId=intent.getStringExtra("WifiZoneId");
		// A zone id in the intent means edit mode; without one a new zone is created.
		if(wifiZoneId!=null){//Edition mode
			zone= zoneManager.getZone(wifiZoneId);
			// If cloning fails it is only logged, leaving zoneBackup null as for a new zone.
			try {
				zoneBackup= (WifiZone)zone.clone();
			} 
			catch (CloneNotSupportedException e) {
				Log.e("WifiZoneCreationActivity","initializeAttributes() error cloning WifiMonitor entity");
			}
		}
		else{//New entry
			String zoneId;
			// Numbering starts at the current zone count and counts up past taken ids: with 3
			// zones and "<label>_3" taken, the new id is "<label>_4".
			int number=zoneManager.getZones().size();
			zoneId=getString(R.string.wifiZones)+"_"+number;
			while(zoneManager.getZone(zoneId)!=null){
				number++;//Avoid another zone already existing with the same name
				zoneId=getString(R.string.wifiZones)+"_"+number;
			}
			zone= new WifiZone(zoneId);
			// The new zone is registered with the manager right away, before the user has saved
			// anything.
			zoneManager.addZone(zone);
			zoneBackup=null;
		}
		zoneNameEdit=(EditText)findViewById(R.id.wzc_editTextwWifZoneName);
		fromButton=(Button)findViewById(R.id.wzc_buttonDtFrom);
		untilButton=(Button)findViewById(R.id.wzc_buttonDtUntil);
		timesScannedText=(TextView)findViewById(R.id.wzc_textViewZoneTimesScanned);
		zoneNameErrorText=(TextView)findViewById(R.id.wzc_textViewWifZoneNameError);
		validWifisText=(TextView)findViewById(R.id.wzc_textViewValidWifisFound);
		progressBar=(ProgressBar)findViewById(R.id.progressBarMonitoring);

		int backgroundResource= ThemeResources.getInstance().getControlBackground();
		zoneNameEdit.setBackgroundResource(backgroundResource);
		fromButton.setBackgroundResource(backgroundResource);
		untilButton.setBackgroundResource(backgroundResource);

		validWifisText.setOnClickListener(new ValidWifisClickListener(this));
		TextWatcher watcher=new ZoneNameTextWatcher(this);
		zoneNameEdit.addTextChangedListener(watcher);
		LinearLayout inLayout= (LinearLayout)findViewById(R.id.wzc_layoutDayEventViewerIn);
		eventViewerIn=new DayEventView(this);
		eventViewerIn.setTitleEventsPicker(getString(R.string.SelectAction));
		eventViewerIn.setShowDescription(true);
		eventViewerIn.setOnDayEventListener(new FromEventListener(this));
		inLayout.addView(eventViewerIn);
		LinearLayout outLayout= (LinearLayout)findViewById(R.id.wzc_layoutDayEventViewerOut);
		eventViewerOut=new DayEventView(this);
		eventViewerOut.setTitleEventsPicker(getString(R.string.SelectAction));
		eventViewerOut.setShowDescription(true);
		eventViewerOut.setOnDayEventListener(new UntilEventListener(this));
		outLayout.addView(eventViewerOut);
		ActionType[] types=ActionType.values();
		// The first ActionType value is skipped: with N values, index i holds type i+1, giving N-1
		// entries.
		eventColors=new int[types.length-1];
		eventNames=new String[types.length-1];
		for(int i=0; i<eventColors.length; i++){
			eventColors[i]=UserAction.getColorFor(this, types[i+1]);
			eventNames[i]=UserAction.getNameFor(this, types[i+1]);
		}
		eventIcons=GeneralController.createButtonDrawables(this);
	}
	private void showTimePicker(Calendar cal, TimePickerDialog.OnTimeSetListener listener){
		new TimePickerDialog(this, listener,cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
	}

	/**
	 * The zone is removed and the converted object added back, since toBigZone or toBaseZone
	 * returns the instance kept from then on. It is reset and enabled only after the service is
	 * running. Both detection buttons and the name field are then locked, and the progress bar
	 * starts at 0.
	 */
	final void startMonitoring(boolean big){
		changed=true;
		zoneManager.deleteZone(zone.getZoneId());
		if(big){
			zone=zone.toBigZone();
		}
		else{
			zone=zone.toBaseZone();
		}
		zoneManager.addZone(zone);
		if(!WifiService.isRunning()){
			WifiService.startWifiService(this);
		}
		zone.reset();
		zone.setEnabled(true);
		Toast.makeText(this, R.string.monitoringOnCurse, Toast.LENGTH_LONG).show();
		Button button=(Button)findViewById(R.id.wzc_buttonDetectionBigZone);
		button.setText(getString(R.string.pleaseWaitWifi));
		button.setEnabled(false);
		button=(Button)findViewById(R.id.wzc_buttonDetectionSmallZone);
		button.setText(getString(R.string.pleaseWaitWifi));
		button.setEnabled(false);
		zoneNameEdit.setEnabled(false);
		progressBar.setVisibility(ProgressBar.VISIBLE);
		progressBar.setProgress(0);
	}



	final void endMonitoring(){
		// runOnUiThread lets this be called from the timer's thread, since the work touches views.
		runOnUiThread(new EndMonitoringRunnable(this));
	}
	private void showOverwriteConfirmation(boolean big){
		String message =getString(R.string.alreadyExistisMonitoredWifis);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message) .setCancelable(false).setPositiveButton(R.string.overwrite, new OverwriteConfirmListener(this, big))
		.setNegativeButton(R.string.cancel, new OverwriteCancelListener(this));
		AlertDialog alert = builder.create();
		alert.setTitle(getString(R.string.monitoringConfirmation));
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.show();
	}

	final void updateViewMonitoring(){
		Log.d("WifiZoneCreationActivity","updateViewMonitoring()");
		// Posted to the UI thread for the same reason, so ZoneRefreshTask can call it from the
		// Timer thread.
		runOnUiThread(new MonitoringViewRefresher(this));
	}
	final void updateView(){
		Log.d("WifiZoneCreationActivity","updateView()");
		zoneNameEdit.setText(zone.getZoneId());
		zoneNameEdit.setSelected(false);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.getDefault());
		Date from= CalendarHelper.timeFromMillis(zone.getActivationFrom());
		Date until= CalendarHelper.timeFromMillis(zone.getActivationUntil());
		fromButton.setText(sdf.format(from));
		untilButton.setText(sdf.format(until));
		String label = zone.getOnInAction().getLabel(this);
		// Adds the "*" marker unless the label already starts with one, so it never appears twice.
		String prefix = label.startsWith("*") ? "" : "*";
		eventViewerIn.setEventWithActions(null,zone.getOnInAction().getTypeName(this), prefix+label,zone.getOnInAction().getPlaceholder(this) ,eventColors,eventNames,eventIcons);
		eventViewerIn.setShowDescription(true);
		label = zone.getOnOutAction().getLabel(this);
		prefix = label.startsWith("*") ? "" : "*";
		eventViewerOut.setEventWithActions(null,zone.getOnOutAction().getTypeName(this), prefix+label,zone.getOnOutAction().getPlaceholder(this) ,eventColors,eventNames,eventIcons);
		eventViewerOut.setShowDescription(true);
		updateValidWifisFound();
	}

	final void updateValidWifisFound(){
		// Hidden when no outside networks are known. A big zone shows the outside count with "(B)"
		// and locks the small-zone button. A base zone shows outside + inside with "(O)" and locks
		// the big-zone button. For example, 3 outside and 2 inside gives "...3 + 2(O)" in the
		// negative color, because fewer than 4 outside networks are found.
		int outsideWifis= zone.getOutsideWifiCount(); 
		if(outsideWifis>0){
			int insideCount= zone.getInsideWifiCount();
			validWifisText.setVisibility(Button.VISIBLE);
			String msg; int color= positiveColor;
			if(zone instanceof BigWifiZone){
				msg= getString(R.string.validWifisFound)+ outsideWifis+"(B)";
				((Button)findViewById(R.id.wzc_buttonDetectionSmallZone)).setEnabled(false);
			}
			else{
				msg= getString(R.string.validWifisFound)+ outsideWifis+" + "+insideCount+"(O)";
				((Button)findViewById(R.id.wzc_buttonDetectionBigZone)).setEnabled(false);
				if(outsideWifis < 4){
					color=negativeColor;
				}
			}
			validWifisText.setText(msg);
			validWifisText.setTextColor(color);
		}
		else{
			validWifisText.setVisibility(Button.INVISIBLE);
		}
	}
	private void showExitConfirmation(){
		String message =getString(R.string.exitWifiZoneCreationNotSaved);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message) .setCancelable(false).setPositiveButton(R.string.exit, new ExitConfirmListener(this))
		.setNegativeButton(R.string.cancel, new ExitCancelListener(this));
		AlertDialog alert = builder.create();
		alert.setTitle(getString(R.string.leavingConfirmation));
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.show();
	}
	private void showDeleteConfirmation(){
		String message =getString(R.string.removeElementConfirmationTitle);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false).setPositiveButton(R.string.remove, new RemoveZoneConfirmListener(this))
		.setNegativeButton(R.string.cancel, new RemoveZoneCancelListener(this));
		AlertDialog alert = builder.create();
		alert.setTitle(getString(R.string.deleteWifiZone));
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.show();
	}
	private View buildValidWifisList(){
		ScrollColumnView layout=new ScrollColumnView(this);
		int padding= DisplayCompatibility.dpToPx(10,getResources().getDisplayMetrics());
		layout.setPadding(padding, padding, padding, padding);
		WifiMonitorRemoveListener listener= new WifiMonitorRemoveListener(this, layout);
		for(MonitoredWifi monitor: zone.getMonitoredWifis()){
			// Null entries are skipped. One remove listener, bound to this column, is shared by
			// every row.
			if(monitor!=null){
				WifiMonitorView wifiMonitorView=new WifiMonitorView(this);
				wifiMonitorView.setWifiMonitorData(monitor);	
				wifiMonitorView.setOnWifiMonitorListener(listener);
				layout.addView(wifiMonitorView);
			}
		}
		return layout ;
	}


	@Override
	public void onBackPressed() {
		Log.d("WifiZoneCreationActivity","onBackPressed()");
		// A zone still monitoring, or one without outside networks, counts as unsaved, so the user
		// must confirm before leaving.
		if(zone.isEnabled() || zone.getOutsideWifiCount()==0){//Not saved!
			Log.d("WifiZoneCreationActivity","onBackPressed() deleting zone");
			showExitConfirmation();
		}
		else{
			Log.d("WifiZoneCreationActivity","onBackPressed() saving zone to xml");
			// Storage is written only if monitoring was started during this visit.
			if(changed){//Save data
				DataManager.getInstance().saveData();
				Toast.makeText(this, R.string.changesSaved, Toast.LENGTH_LONG).show();	
			}
			super.onBackPressed();
		}
	}
	public void onButtonDectionBigZoneCLick(View v){
		Log.d("WifiZoneCreationActivity","onButtonDectionCLick()");
		if(zone.isEnabled()){
			// While monitoring, a press before 10 scans only shows a toast; from 10 scans on, the
			// same button ends monitoring.
			if(zone.getScanCount()<10){
				Toast.makeText(this, R.string.monitoringOnCurse, Toast.LENGTH_LONG).show();
			}
			else{
				endMonitoring();
			}
		}
		else{
			// Outside networks already learned require the user to confirm overwriting them before
			// a new scan starts.
			if(zone.getOutsideWifiCount()>0){
				showOverwriteConfirmation(true);
			}
			else{
				startMonitoring(true);

			}
		}
	}
	public void onButtonDectionSmallZoneCLick(View v){
		Log.d("WifiZoneCreationActivity","onButtonDectionCLick()");
		if(zone.isEnabled()){
			if(zone.getScanCount()<10){
				Toast.makeText(this, R.string.monitoringOnCurse, Toast.LENGTH_LONG).show();
			}
			else{
				endMonitoring();
			}
		}
		else{
			if(zone.getOutsideWifiCount()>0){
				showOverwriteConfirmation(false);
			}
			else{
				startMonitoring(false);
			}
		}
	}
	public void onClickDeleteWifiZone(View v){
		Log.d("WifiZoneCreationActivity","onClickDeleteWifiZone()");
		showDeleteConfirmation();
	}

	public void onClickFromTime(View v){
		// The picker opens at the stored hour and minute, in 24-hour mode.
		Calendar cal = CalendarHelper.getCalendarFromMillis(zone.getActivationFrom());
		showTimePicker(cal, new FromTimeListener(this));
	}
	public void onClickUntilTime(View v){
		Calendar cal =CalendarHelper.getCalendarFromMillis(zone.getActivationUntil());
		showTimePicker(cal, new UntilTimeListener(this));
	}
	public void onClickValidWifisFound(View v){//Shows a list with valid WIFISs for monitoring
		Log.d("WifiZoneCreationActivity","onClickValidWifisFound()");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.wifisFounds)
		.setView(buildValidWifisList())
		.setPositiveButton(R.string.cameBack,new WifisFoundDialogListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("WifiZoneCreationActivity","onCreate()");
		// Apply the theme
		setTheme(ThemeResources.getInstance().getAppTheme());
		// The theme is applied before super.onCreate so the activity's views are created with it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_zone_creation_layout);	
		// Runs before updateView, which reads both the zone and the widgets that this call binds.
		initializeAttributes();
		updateView();
		// onResume cancels this timer and schedules a new one, so no refresh is queued between
		// onCreate and onResume.
		timer=new Timer();
	}
	@Override
	protected void onPause() {
		// Stops view refreshes while the activity is not in the foreground.
		timer.cancel(); 
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		timer.cancel();
		timer=new Timer();
		timer.schedule(new ZoneRefreshTask(this), 1000,2500);//After 1 s, updates the view every 2.5 s
	}
}
