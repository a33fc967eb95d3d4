/*
 * Holds one shared instance that wires up the settings screen. Each init method takes a preference
 * widget that may be null, fills in its checked state, value, title or summary from AppSettings or
 * CoinsManager, and attaches a listener from this package that receives this instance as its
 * owner. The instance also keeps state the listeners can read back: the last preference given to
 * initGDrivePreference, initSoundPreference or initExportPreference, the export preference, a
 * selected position and a pending-confirm flag. It also builds the first-run dialogs (tutorial,
 * then configuration), the apply-changes dialog and a date picker capped at today.
 */
package jaldanor.timeWorkedPro.preferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.google.api.client.util.Lists;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.ThemeResources;
import jaldanor.timeWorkedPro.ThemedActivity;
import jaldanor.timeWorkedPro.data.AlarmScheduler;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.CoinsManager;

public class PreferencesManager {
	/**
	 * Created lazily by getInstance. Every listener built in this class gets this same instance as
	 * its owner.
	 */
	private static PreferencesManager instance = null;
	/**
	 * Only set and read through setSelectedPosition and getSelectedPosition; it stays 0 until set.
	 */
	private int selectedPosition;

	/**
	 * Set by startFirstRun. showConfigDialog uses it as the fallback context when it is passed
	 * null.
	 */
	public static ThemedActivity currentActivity = null;
	/**
	 * Points at whichever of the Drive, sound or export preferences was initialised last, because
	 * each of those three init methods overwrites it. It is null until one of them runs.
	 */
	private Preference resultPreference = null;
	/**
	 * Set only by initExportPreference, unlike resultPreference, which the other inits also
	 * replace.
	 */
	private Preference exportPreference = null;
	/**
	 * Kept for callers through setPendingConfirm and isPendingConfirm; it is false until set.
	 */
	private boolean pendingConfirm = false;


	
	private PreferencesManager(){}
	
	/**
	 * Lazy singleton: the first call creates the instance and every later call returns it.
	 */
	static public PreferencesManager getInstance(){
		if (instance == null) instance = new PreferencesManager();
		return instance;
	}
	/**
	 * Builds a deduplicated, sorted list of the currencies used by the platform's locales. It
	 * returns an empty list if no locale resolves to a currency.
	 */
	private static List<Currency> getCurrencies() {
		List<Currency> currencies = new ArrayList<Currency>();
		// The set collapses the many locales that share one currency, e.g. the several euro
		// countries, into a single entry.
		Set<Currency> currenciesSet = new HashSet<Currency>();
		// Add every available locale to get the entire currency list
		for (Locale loc : Locale.getAvailableLocales()) {
			// Currency.getInstance throws for locales without a supported country, such as a
			// language-only locale. Those are skipped so that one such locale does not abort the
			// whole scan.
			try {
				// Use the Currency class to get the currency of this locale
				currenciesSet.add(Currency.getInstance(loc));
			} catch (Exception exc) {
				// Ignore invalid locale
			}
		}

		// The set is copied to a list only when something was found, so the sort never runs on
		// nothing.
		if (!currenciesSet.isEmpty()){
			currencies = Lists.newArrayList(currenciesSet);
			// The order of the entries comes from CurrencyCodeComparator.
			Collections.sort(currencies, new CurrencyCodeComparator());
		}
		return currencies;
	}
	public Preference getResultPreference() {return resultPreference;}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Asks how a change should be applied, with three choices: all days, days since a chosen date,
	 * or future days. Each button gets its own listener that holds this instance.
	 */
	@SuppressLint("NewApi")
	public void showApplyChangesDialog(final Context context){
		AlertDialog.Builder builder;
		final AlertDialog dialog;
		// The Builder constructor that takes a theme only exists from Honeycomb on, so older
		// devices get the default dialog look.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			builder = new AlertDialog.Builder(context,ThemeResources.getInstance().getBigDialogTheme());
		}else{
			builder = new AlertDialog.Builder(context);
		}

		// The dialog is not cancelable, so neither back nor an outside tap dismisses it; the user
		// must pick one of the three buttons.
		builder.setCancelable(false)
			   .setPositiveButton(R.string.applyAllDays,new ApplyAllDaysClickListener(this,context))
			   .setNegativeButton(R.string.applySinceDate,new ApplySinceDateClickListener(this,context))
			   .setNeutralButton(R.string.futureDays, new FutureDaysClickListener(this));
		dialog=builder.create();
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setTitle(context.getString(R.string.applyChange));
		dialog.setMessage(context.getString(R.string.applyChangesSinceDate));
		dialog.show();
	}

	/**
	 * Like every init method here, this does nothing when its widget is null, so a screen that
	 * lacks this preference can still call it.
	 */
	protected void initShowGapsCheckBox(CheckBoxPreference showGaps){
		if (showGaps != null){
			showGaps.setChecked(AppSettings.getInstance().getShowGAPS());
			showGaps.setOnPreferenceChangeListener(new ShowGapsChangeListener(this));
		}
	}
	//Inicializa el CheckBox GDrive
	protected void initBackupAutoCheckBox(CheckBoxPreference checkBox, Activity activity) {
			if (checkBox != null){
				checkBox.setChecked(AppSettings.getInstance().getBackupAuto());
				checkBox.setOnPreferenceChangeListener(new DriveAccountChangeListener(this,activity));
			}
	}
	/**
	 * The checkbox shows the stored flag. Its listener both saves each change and reschedules the
	 * alarms.
	 */
	protected void initAlarmEndDayCheckBox(CheckBoxPreference alarmEndDay, Context context) {
			if (alarmEndDay != null){
				alarmEndDay.setChecked(AppSettings.getInstance().getAlarmEndDay());
				alarmEndDay.setOnPreferenceChangeListener(new AlarmEndDayChangeListener(this,context));
		}
	}
	//Inicializa el CheckBox modo
	protected void initShowWeekendsCheckBox(CheckBoxPreference checkBox, boolean isChecked){
		if (checkBox != null){
			checkBox.setChecked(isChecked);
			checkBox.setOnPreferenceChangeListener(new ShowWeekendsChangeListener(this));
		}
	}

	/**
	 * The summary shows the rate with two decimals and the currency symbol, e.g. a stored 12.5
	 * appears as 12.50 followed by the symbol and /h. The edit box gets the plain Float text, here
	 * 12.5.
	 */
	protected void initPricePreference(EditTextPreference defaultPrice, Activity activity){
		if (defaultPrice != null){
			Float price = AppSettings.getInstance().getDefaultProjectPrice();
			String value = String.format(Locale.getDefault(),"%.2f %s/h", price , AppSettings.getInstance().getCurrencySymbol());
			defaultPrice.setSummary((String.format(Locale.getDefault(),activity.getString(R.string.defaultPriceProjectDescription),value)));
			defaultPrice.setText(price.toString());
			defaultPrice.setOnPreferenceChangeListener(new HourlyRateChangeListener(this,activity));
		}
	}
	/**
	 * The integer setting becomes a String because ListPreference matches its entries by string
	 * value, e.g. 30 becomes "30".
	 */
	public void initBatteryLimitPreference(ListPreference batteryLimitWifiOn, Activity activity) {
		if (batteryLimitWifiOn != null){
			String value =  Integer.toString(AppSettings.getInstance().getBatteryLimitWifiOn());
			batteryLimitWifiOn.setValue(value);
			batteryLimitWifiOn.setSummary((String.format(Locale.getDefault(),activity.getString(R.string.batteryLimitWifiOnDescription),value)));
			batteryLimitWifiOn.setOnPreferenceChangeListener(new BatteryLimitWifiOnChangeListener(this,activity, batteryLimitWifiOn));
		}
	}

	/**
	 * The theme name passed by the caller is used for both the selected value and the summary.
	 */
	public void initThemePreference(ListPreference list, Context activity, String theme) {
		if (list != null){
			list.setValue(theme);
			list.setSummary((String.format(Locale.getDefault(),activity.getString(R.string.appThemeDescription),theme)));
			list.setOnPreferenceChangeListener(new AppThemeChangeListener(this,activity));
		}
	}

	protected void initTutorialPreference(Preference tutorial, Activity activity) {
		if (tutorial != null)
			tutorial.setOnPreferenceClickListener(new TutorialClickListener(this,activity));
			
	}
	protected void initAboutPreference(Preference about, Context context) {
		if (about != null)
			about.setOnPreferenceClickListener(new AboutClickListener(this,context));			
	}

	/**
	 * Below Jelly Bean the option is not offered: it is removed from its category when one is
	 * given, and otherwise left visible but disabled. Only newer devices get the stored state and
	 * a listener.
	 */
	protected void initHardwareAccelerationCheckBox(PreferenceCategory category,CheckBoxPreference checkBox, boolean isChecked) {
		if (checkBox != null){
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
				if (null != category){
					category.removePreference(checkBox);
				}else{
					checkBox.setEnabled(false);
				}
			}else{
				checkBox.setChecked(isChecked);
				checkBox.setOnPreferenceChangeListener(new HardwareAccelerationChangeListener(this));
			}
				
		}
		
	}
	/**
	 * First-run question about the tutorial. It is not cancelable, so one of the two buttons must
	 * be chosen.
	 */
	public void showTutorialDialog(final ThemedActivity activity) {

		AlertDialog.Builder builder;
		final AlertDialog dialog;
		builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false)
			   .setPositiveButton(R.string.seeTutorial,new SeeTutorialClickListener(this,activity))
				.setNegativeButton(R.string.noThanks, new TutorialDeclineClickListener(this));
		// The first-time flag is cleared before the dialog even shows, so whatever the answer, the
		// question is not asked again.
		AppSettings.getInstance().setFirstTime(false);
		dialog=builder.create();
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setTitle(activity.getString(R.string.seeTutorial));
		dialog.setMessage(activity.getString(R.string.askForSeeTutorial));
		dialog.show();
		
	}

	/**
	 * Stores the activity for showConfigDialog's fallback before asking about the tutorial.
	 */
	public void startFirstRun(ThemedActivity activity) {
		currentActivity = activity;
		showTutorialDialog(activity);
	}

	public void setPendingConfirm(boolean pendingConfirm) {
		this.pendingConfirm = pendingConfirm;
		
	}
	/**
	 * Opens a date picker set to today, and its result goes to DateSetSaveListener. Calendar
	 * months count from zero, which is the form DatePickerDialog expects.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	void showDatePicker(Context context) {
		DatePickerDialog.OnDateSetListener callback = new DateSetSaveListener(this,context);
		
		Calendar today = Calendar.getInstance();
		
		DatePickerDialog dialog = new DatePickerDialog(context,
				callback,
				today.get(Calendar.YEAR), 
				today.get(Calendar.MONTH), 
				today.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(R.string.timePickerMain);
		// setMaxDate exists from Honeycomb on, where it blocks dates after now; older devices
		// allow any date.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
		}
		dialog.show();
		
	}
	/**
	 * Follows the same pattern as the end-of-day alarm: the stored flag is shown, and the listener
	 * saves changes and reschedules the alarms.
	 */
	protected void initAlarmLunchCheckBox(CheckBoxPreference alarmLunch, Context context) {
	if (alarmLunch != null){
			alarmLunch.setChecked(AppSettings.getInstance().getAlarmLunch());
			alarmLunch.setOnPreferenceChangeListener(new AlarmLunchChangeListener(this,context));
		}
		
	}
	protected void initNotificationStateCheckBox(CheckBoxPreference checkbox, boolean isChecked) {
		if (checkbox != null){
			checkbox.setChecked(isChecked);
			checkbox.setOnPreferenceChangeListener(new NotificationStateChangeListener(this));
		}
	}

		protected void initRestedPreference(EditTextPreference restedAllowed, Activity activity){
		if (restedAllowed != null){
			// The stored value is divided by 60000, the milliseconds in a minute, keeping the
			// whole part, e.g. 1800000 becomes 30. The same minute count fills both the summary
			// and the edit text.
			Integer restedTime = (int) (AppSettings.getInstance().getRestedAsWorked()/60000);
			restedAllowed.setSummary((String.format(Locale.getDefault(),activity.getString(R.string.restedAllowedDescription),restedTime)));
			restedAllowed.setText(restedTime.toString());
			restedAllowed.setOnPreferenceChangeListener(new RestedAllowedListener(this,activity));
		}
	}
	
		public void initOvertimePreference(ListPreference priceOvertime, Activity activity) {
			if (priceOvertime != null){
				// Float.toString gives forms such as 1.5 or 2.0. The list selects an entry only
				// when one of its values equals this exact string.
				String value =  Float.toString(AppSettings.getInstance().getOvertimeMultiplier());
				priceOvertime.setValue(value);
				priceOvertime.setSummary((String.format(Locale.getDefault(),activity.getString(R.string.priceOvertimeDescription),value)));
				priceOvertime.setOnPreferenceChangeListener(new PriceOvertimeChangeListener(this,activity, priceOvertime));
			}
		}

	//Inicializa el preference GDrivePreference
	protected void initGDrivePreference(Preference gdrivePreference, Activity activity) {
		if (gdrivePreference != null){
			// This overwrites resultPreference; calling initSoundPreference or
			// initExportPreference afterwards replaces it again.
			this.resultPreference = gdrivePreference;
			// The summary is the description text, a space, then the stored account name.
			gdrivePreference.setSummary(activity.getString(R.string.accountGDriveDescription)+" "+AppSettings.getInstance().getGoogleDriveAccount());
			gdrivePreference.setOnPreferenceClickListener(new DriveAuthClickListener(this,activity));
		}
	}
	/**
	 * Falls back to currentActivity when passed null. When both are null, no dialog appears and
	 * the first-time flag stays set.
	 */
	public void showConfigDialog(final ThemedActivity activity) {
		ThemedActivity context = activity;
		if(activity == null){
			context = currentActivity;
		}
		if(context != null){
			AlertDialog.Builder builder;
			final AlertDialog dialog;
			builder = new AlertDialog.Builder(context);

			builder.setCancelable(false)
				   .setPositiveButton(R.string.configNow,new ConfigNowClickListener(this,context))
				   .setNegativeButton(R.string.noThanks, new ConfigDeclineClickListener(this));
			dialog=builder.create();
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setTitle(context.getString(R.string.specificConfiguration));
			dialog.setMessage(context.getString(R.string.askForSpecificConfiguration));
			dialog.show();
			// The flag is cleared only after the dialog is shown, unlike in showTutorialDialog.
			AppSettings.getInstance().setFirstTime(false);
		}
	}

	public boolean isPendingConfirm() {
		return pendingConfirm;
	}
	
	

	public Preference getExportPreference() {
		return exportPreference;
	}
	

	protected void initAlarmRestingCheckBox(CheckBoxPreference alarmResting, Context context) {
	if (alarmResting != null){
		alarmResting.setChecked(AppSettings.getInstance().getAlarmResting());
		alarmResting.setOnPreferenceChangeListener(new AlarmRestingChangeListener(this,context));
	}
	
}

	protected void initPickTimeCheckBox(CheckBoxPreference checkBoxFlag, boolean isPickTimeNewAction) {
		if (checkBoxFlag != null){
			checkBoxFlag.setChecked(isPickTimeNewAction);
			checkBoxFlag.setOnPreferenceChangeListener(new PickTimeChangeListener(this));
		}
	}

	/**
	 * Labels show the code, a dash and the symbol as the default locale renders it, while the
	 * entry values hold only the code, so the stored setting and setValue both use the code.
	 */
	public void initCurrencyPreference(ListPreference currencyList, Activity activity) {
		if (currencyList != null){
			List<CharSequence> entries 		= new ArrayList<CharSequence>();
			List<CharSequence> entryValues 	= new ArrayList<CharSequence>();
		    for (Currency currency : getCurrencies()) {
		    	String currencySymbol = currency.getSymbol();
		    	String currencyCode = currency.getCurrencyCode();
		    	
		    	entries.add(currencyCode + " - " + currencySymbol);
		    	entryValues.add(currencyCode);
		    }
		    // Both arrays are filled by the same loop, so each label lines up with its code by
		    // index.
		    currencyList.setEntries(entries.toArray(new CharSequence[entries.size()]));
		    currencyList.setEntryValues(entryValues.toArray(new CharSequence[entryValues.size()]));
		    // If the stored code is not among the entry values, no entry is selected.
		    currencyList.setValue(AppSettings.getInstance().getCurrencyCode());
		    currencyList.setOnPreferenceChangeListener(new CurrencyChangeListener(this));
		}
	
	}
	
	/**
	 * When the stored sound gives no URI, the lookup is repeated with an empty sound name. The
	 * summary ends with the ringtone's title, or with a dash when no ringtone can be loaded.
	 */
	protected void initSoundPreference(Preference soundPreference, Activity activity) {
			if (soundPreference != null){
				// This also replaces resultPreference, so whichever of the three inits runs last
				// decides what getResultPreference returns.
				this.resultPreference = soundPreference;
				Uri ringtoneUri = AlarmScheduler.getInstance().getRingtoneUri(AppSettings.getInstance().getAlarmsSound(),RingtoneManager.TYPE_NOTIFICATION,activity);
				
				if (ringtoneUri == null) ringtoneUri = AlarmScheduler.getInstance().getRingtoneUri("",RingtoneManager.TYPE_NOTIFICATION,activity);
				
				String description = activity.getString(R.string.selectSoundDescription);
				Ringtone ringtone = RingtoneManager.getRingtone(activity,ringtoneUri);
				
				description = ringtone!=null?description+" "+ringtone.getTitle(activity):description+" -";
				soundPreference.setSummary(description);
	
				soundPreference.setOnPreferenceClickListener(new SelectSoundClickListener(this,activity));
			}
		}
	public int getSelectedPosition() {
	return selectedPosition;
}
	
	protected void initRemindersCheckBox(CheckBoxPreference reminders, Context context) {
	if (reminders != null){
		reminders.setChecked(AppSettings.getInstance().getReminders());
		reminders.setOnPreferenceChangeListener(new RemindersChangeListener(this,context));
	}
	
}
	protected void initPickTaskCheckBox(CheckBoxPreference checkBoxFlag, boolean isPickTaskNewAction) {
		if (checkBoxFlag != null){
			checkBoxFlag.setChecked(isPickTaskNewAction);
			checkBoxFlag.setOnPreferenceChangeListener(new PickTaskChangeListener(this));
		}
		
	}

	protected void initImportPreference(Preference importData, Activity activity) {
		if (importData != null){
			
			String head = activity.getString(R.string.importData);
			// Unless coins are unlimited, the title gets a [-1 coin] suffix, the same format used
			// by the export and share titles.
			String title = CoinsManager.getInstance().isUnlimited()?head:String.format("%s [-1 %s]",head,activity.getString(R.string.coin));
			importData.setTitle(title);
			
			importData.setOnPreferenceClickListener(new ImportDataClickListener(this,activity));
		}
	}
	
	/**
	 * When no switch-on time is stored, cal keeps the current time, so the checkbox is unchecked
	 * and the listener starts from the current hour and minute.
	 */
	public void initTimeWifiOnPreference(CheckBoxPreference timeWifiEnabled, final Context context) {
		if (timeWifiEnabled != null){
			final String descTitle = context.getString(R.string.timeWifiSwithOnAutoDescription)+" ";
			Calendar cal = Calendar.getInstance();
			Date date = AppSettings.getInstance().getSwitchWifiOnTime();
			String desc;
			if(date != null){
				cal.setTime(date);
				// The time is shown in 24-hour HH:mm form, e.g. 07:30.
				desc = descTitle+new SimpleDateFormat("HH:mm", Locale.getDefault()).format(cal.getTime());
				timeWifiEnabled.setChecked(true);
			}else{
				desc = descTitle+"-";
				timeWifiEnabled.setChecked(false);
			}
			timeWifiEnabled.setSummary(desc);

			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			// The listener receives the same summary prefix, with its trailing space, plus the
			// starting hour and minute.
			timeWifiEnabled.setOnPreferenceClickListener(new AutoSwitchOnClickListener(this,timeWifiEnabled,descTitle,context,hour,minute));
		}		
	}
	
	/**
	 * Sets both resultPreference and exportPreference. The summary inserts the text of the last
	 * export date into the description.
	 */
	protected void initExportPreference(Preference exportData, Activity activity) {
		if (exportData != null){
			
			this.resultPreference = exportData;
			this.exportPreference = exportData;
			
			String head = activity.getString(R.string.exportData);
			String title = CoinsManager.getInstance().isUnlimited()?head:String.format("%s [-1 %s]",head,activity.getString(R.string.coin));
			String summary = String.format(activity.getString(R.string.exportDataDescription),AppSettings.getInstance().getLastExportDateText());
			exportData.setTitle(title);
			exportData.setSummary(summary);

			exportData.setOnPreferenceClickListener(new ExportDataClickListener(this,activity));
		}
	}
	
	/**
	 * Mirrors initTimeWifiOnPreference for the switch-off time, with the same fallback to the
	 * current time when none is stored.
	 */
	public void initTimeWifiOffPreference(CheckBoxPreference timeWifiEnabled, final Context context) {
		if (timeWifiEnabled != null){
			final String descTitle = context.getString(R.string.timeWifiSwithOffAutoDescription)+" ";
			Calendar cal = Calendar.getInstance();
			Date date = AppSettings.getInstance().getSwitchWifiOffTime();
			String desc;
			if(date != null){
				cal.setTime(date);
				desc = descTitle+new SimpleDateFormat("HH:mm", Locale.getDefault()).format(cal.getTime());
				timeWifiEnabled.setChecked(true);
			}else{
				desc = descTitle+"-";
				timeWifiEnabled.setChecked(false);
			}
			timeWifiEnabled.setSummary(desc);

			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			timeWifiEnabled.setOnPreferenceClickListener(new AutoSwitchOffClickListener(this,timeWifiEnabled,descTitle,context,hour,minute));
		}		
	}

	protected void initRankAppPreference(Preference rankApp, Activity activity) {
		if (rankApp != null){
			rankApp.setOnPreferenceClickListener(new RankAppClickListener(this,activity));
		}
	
	}

	protected void initShareDataPreference(Preference shareData, Activity activity) {
		if (shareData != null){

			String head = activity.getString(R.string.shareData);
			String title = CoinsManager.getInstance().isUnlimited()?head:String.format("%s [-1 %s]",head,activity.getString(R.string.coin));
			shareData.setTitle(title);

			// The listener receives the finished title, which ShareDataClickListener uses as the
			// chooser heading.
			shareData.setOnPreferenceClickListener(new ShareDataClickListener(this,activity,title));
		}
	}
	public void initProjectManagerPreference(Preference projectManager, Activity activity) {
		if (projectManager != null){
			projectManager.setOnPreferenceClickListener(new ProjectManagerClickListener(this,activity));
		}
	}
	
	public void initWifiZonesPreference(Preference wifiPreference, Activity activity) {
		if (wifiPreference != null){
			wifiPreference.setOnPreferenceClickListener(new WifiZonesClickListener(this,activity));
		}
	}
	
	/**
	 * The summary set on the preference beforehand is read as the URL before it is replaced, so it
	 * must be non-null when this runs. The click listener gets that URL.
	 */
	public void initNfcWritePreference(Preference nfcWritePreference, Activity activity) {
		if (nfcWritePreference != null){
			String url = nfcWritePreference.getSummary().toString();
			
			nfcWritePreference.setSummary("Write a NFC tag with this action");
			nfcWritePreference.setOnPreferenceClickListener(new UrlClickListener(this, url, activity));
		}
	}
	
	/**
	 * Same as initNfcWritePreference, but hands the URL to LinkClickListener.
	 */
	public void initNfcWriteSummaryPreference(Preference nfcWritePreference, Activity activity) {
		if (nfcWritePreference != null){
			String url = nfcWritePreference.getSummary().toString();

			nfcWritePreference.setSummary("Write a NFC tag with this action");
			nfcWritePreference.setOnPreferenceClickListener(new LinkClickListener(this, url, activity));
		}
	}

}
