package jaldanor.timeWorkedPro.preferences;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.util.Log;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.AppSettings;

/**
 * Main preferences fragment that binds each preference to its settings handler
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainPreferencesFragment extends PreferenceFragment
{
/************************** MEMBERS ***************************/

    MainPreferencesCallback callback;

    /**
     *  Class give access to settings for the app
     */
    private PreferencesManager settings;

    
/************************** BINDINGS **********************************/

    /**
     * Configure the NFC preferences
     */
    private void bindNfcPreferences()
    {
        // Bind the onChange preferences for all the nfc items
        // Write NFC start labor
        Preference preference = findPreference("nfc_working");
        // The working tag is the only one set up with initNfcWritePreference; the six other tags
        // share initNfcWriteSummaryPreference. Each key must exist in the loaded layout, because
        // findPreference returns null otherwise and that result is passed on unchecked.
        settings.initNfcWritePreference(preference, getActivity());

        // Write NFC start rest time
        preference = findPreference("nfc_resting");
        settings.initNfcWriteSummaryPreference(preference, getActivity());

        // Write NFC start lunch
        preference = findPreference("nfc_lunch");
        settings.initNfcWriteSummaryPreference(preference, getActivity());

        // Write NFC start doctor time
        preference = findPreference("nfc_doctor");
        settings.initNfcWriteSummaryPreference(preference, getActivity());

        // Write NFC start traveling
        preference = findPreference("nfc_traveling");
        settings.initNfcWriteSummaryPreference(preference, getActivity());

        // Write NFC start sports time
        preference = findPreference("nfc_sports");
        settings.initNfcWriteSummaryPreference(preference, getActivity());

        // Write NFC start end day
        preference = findPreference("nfc_end_day");
        settings.initNfcWriteSummaryPreference(preference, getActivity());
    }


    /**
     * Bind the app theme list
     * @param theme is the current theme
     */
    private void bindAppTheme(String theme)
    {
        // The cast relies on the layout declaring appTheme as a list. Any other preference type
        // throws ClassCastException while onCreate runs.
        ListPreference themePreference = (ListPreference) findPreference("appTheme");
        settings.initThemePreference(themePreference, getActivity(), theme);
    }


    /**
     * Show or hide the notification state
     * @param enabled is the current show state
     */
    private void bindShowNotificationState(boolean enabled)
    {
        final CheckBoxPreference notifyPreference = (CheckBoxPreference) findPreference("showNotificationState");
        settings.initNotificationStateCheckBox(notifyPreference, enabled);
    }


    /**
     * Configure the default price for new projects
     */
    private void bindDefaultPriceProject()
    {
        final EditTextPreference defaultPriceProject = (EditTextPreference) findPreference("defaultPriceProject");
        settings.initPricePreference(defaultPriceProject, getActivity());
    }


    /**
     * Bind the hardware acceleration option of the general configuration category
     */
    private void bindHardwareAcceleration(boolean checked)
    {
        CheckBoxPreference hardwareAcceleration = (CheckBoxPreference) findPreference("hardwareAcceleration");
        // generalConfiguration must be a PreferenceCategory holding the checkbox. The settings
        // handler gets both items from the same loaded layout.
        PreferenceCategory category = (PreferenceCategory) findPreference("generalConfiguration");
        settings.initHardwareAccelerationCheckBox(category, hardwareAcceleration, checked);
    }


    /**
     * Set the price for extra hour work, it means for working over labor time
     */
    private void bindPriceOvertime()
    {
        final ListPreference priceOvertime = (ListPreference) findPreference("priceOvertime");
        // Like the theme, currency and battery limit, the overtime price is read as a
        // ListPreference. The rested time and default project price are free text.
        settings.initOvertimePreference(priceOvertime, getActivity());
    }


    /**
     * Set a flag for picking the time on every new action
     */
    private void bindPickTimeNewAction(boolean check)
    {
        final CheckBoxPreference pickTime = (CheckBoxPreference) findPreference("pickTimeNewAction");
        settings.initPickTimeCheckBox(pickTime, check);
    }

    
    /**
     *  Set the limit in battery for disable automatic record on connect to a zone
     */
    private void bindBatteryLimitWifiOn()
    {
        final ListPreference limitBattery = (ListPreference) findPreference("batteryLimitWifiOn");
        settings.initBatteryLimitPreference(limitBattery, getActivity());
    }

    /**
     * Set a flag for display the task selector on every new action is added
     */
    private void bindPickTaskNewAction(boolean check)
    {
        final CheckBoxPreference pickTask = (CheckBoxPreference) findPreference("pickTaskNewAction");
        settings.initPickTaskCheckBox(pickTask, check);
    }


    /**
     * Bind the action to perform when wifi is switched off
     */
    private void bindTimeWifiSwitchOffAuto()
    {
        final CheckBoxPreference timeWifi = (CheckBoxPreference) findPreference("timeWifiSwithOffAuto");
        settings.initTimeWifiOffPreference(timeWifi, getActivity());
    }


    /**
     * Changes the value to decide whether to show weekend or not
     * @param  checked is the state if the option is on/off
     */
    private void bindShowWeekends(boolean checked)
    {
        final CheckBoxPreference showWeekends = (CheckBoxPreference) findPreference("showWeekends");
        settings.initShowWeekendsCheckBox(showWeekends, checked);
    }


    /**
     * Bind the action to perform when wifi is switched on
     */
    private void bindTimeWifiSwitchOnAuto()
    {
        final CheckBoxPreference timeWifi = (CheckBoxPreference) findPreference("timeWifiSwithOnAuto");
        settings.initTimeWifiOnPreference(timeWifi, getActivity());
    }


    /**
     * Bind the action to perform when wifi zones are managed
     */
    private void bindWifiZonesManager()
    {
        final Preference preference = findPreference("wifiZonesManager");
        settings.initWifiZonesPreference(preference, getActivity());
    }


    /**
     *  Set the allowed rested time
     */
    private void bindAllowedRested()
    {
        final EditTextPreference allowedRested = (EditTextPreference) findPreference("allowedRested");
        settings.initRestedPreference(allowedRested, getActivity());
    }


    /**
     * Bind the money units list
     */
    private void bindMoneyUnits()
    {
        final ListPreference moneyUnits = (ListPreference) findPreference("moneyUnits");
        settings.initCurrencyPreference(moneyUnits, getActivity());
    }


    /**
     * Bind the functionality of project management
     */
    private void bindProjectManager()
    {
        final Preference projectManager = findPreference("projectManager");
        settings.initProjectManagerPreference(projectManager, getActivity());
    }


    /**
     * Bind the action to perform when tutorial is pressed
     */
    private void bindTutorial()
    {
        final Preference tutorial = findPreference("tutorial");
        settings.initTutorialPreference(tutorial, getActivity());
    }


    /**
     * Bind the Google Drive account preference
     */
    private void bindAccountGDrive()
    {
        final Preference accountGDrive = findPreference("accountGDrive");
        settings.initGDrivePreference(accountGDrive, getActivity());
    }


    /**
     * Bind the automatic backup option
     */
    private void bindBackupAuto()
    {
        final CheckBoxPreference backupAuto = (CheckBoxPreference) findPreference("backupAuto");
        settings.initBackupAutoCheckBox(backupAuto, getActivity());
    }


    /**
     * Bind the action to perform while choosing the sound
     */
    private void bindSelectSound()
    {
        final Preference selectSound = findPreference("selectSound");
        settings.initSoundPreference(selectSound, getActivity());
    }


    /**
     * Bind the end of day alarm option
     */
    private void bindAlarmEndDay()
    {
        final CheckBoxPreference alarmEndDay = (CheckBoxPreference) findPreference("alarmEndDay");
        settings.initAlarmEndDayCheckBox(alarmEndDay, getActivity());
    }


    /**
     * Bind the end of lunch alarm option
     */
    private void bindAlarmEndLunch()
    {
        final CheckBoxPreference alarmEndLunch = (CheckBoxPreference) findPreference("alarmEndLunch");
        settings.initAlarmLunchCheckBox(alarmEndLunch, getActivity());
    }


    /**
     * Bind the end of rest alarm option
     */
    private void bindAlarmsEndRest()
    {
        final CheckBoxPreference alarmEndResting = (CheckBoxPreference) findPreference("alarmsEndRest");
        settings.initAlarmRestingCheckBox(alarmEndResting, getActivity());
    }


    /**
     * Bind the reminders option
     */
    private void bindReminders()
    {
        final CheckBoxPreference remindersValue = (CheckBoxPreference) findPreference("reminders");
        settings.initRemindersCheckBox(remindersValue, getActivity());
    }


    /**
     * Bind the preference to show the application about and version
     */
    private void bindAbout()
    {
        final Preference aboutValue = findPreference("about");
        settings.initAboutPreference(aboutValue, getActivity());
    }


    /**
     * Bind the import data preference
     */
    private void bindImportData()
    {
        final Preference importData = findPreference("importData");
        settings.initImportPreference(importData, getActivity());
    }


    /**
     * Bind the export data preference
     */
    private void bindExportData()
    {
        final Preference exportData = findPreference("exportData");
        settings.initExportPreference(exportData, getActivity());
    }


    /**
     * Notify the callback when the default lunch time is clicked
     */
    private void bindDefaultLunchTime()
    {
        Preference time = findPreference("defaultLunchTime");
        // Unlike the binders that go through settings, this one allows a layout without the key
        // and then adds no listener.
        if(time != null)
            time.setOnPreferenceClickListener(new LunchTimeClickListener(this));
    }


    /**
     * Notify the callback when the target worked time is clicked
     */
    private void bindTargetWorkedTime()
    {
        Preference time = findPreference("targetWorkedTime");
        // Same null check as the lunch time binder. The listener reaches the callback through this
        // fragment.
        if(time != null)
            time.setOnPreferenceClickListener(new TargetTimeClickListener(this));
    }


    /**
     * Bind the rank app preference
     */
    private void bindRankApp()
    {
        final Preference rankApp = findPreference("rankApp");
        settings.initRankAppPreference(rankApp, getActivity());
    }


    /**
     * Bind the share data preference
     */
    private void bindShareData()
    {
        final Preference shareData = findPreference("shareData");
        settings.initShareDataPreference(shareData, getActivity());
    }


    /**
     * Bind the show GAPS option
     */
    private void bindShowGAPS()
    {
        final CheckBoxPreference showGAPS = (CheckBoxPreference) findPreference("showGAPS");
        settings.initShowGapsCheckBox(showGAPS);
    }


/*********************** LIFECYCLE ********************************/
    
    /**
     * Keep the activity as the callback for the click events
     */
    @Override
    public void onAttach(Activity act)
    {
        super.onAttach(act);

        try
        {
            // The host activity must implement MainPreferencesCallback. The click listeners call
            // it with no null check, so it has to be set here, before onCreate binds them.
            this.callback = (MainPreferencesCallback) act;
        }
        catch (ClassCastException e)
        {
            // A host that does not implement the interface fails at attach time rather than on the
            // first click.
            throw new ClassCastException(act.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Load the preferences layout and bind each preference
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d("PreferencesMainFragment", "onCreate()");
        
        super.onCreate(savedInstanceState);

        // Load the selected preferences layout, falling back to the main one
        try
        {
            // The singleton lookup and the selected layout load share one try. Any exception from
            // either falls back to preference_main. A layout must be loaded before the binders
            // run, since each binder looks its preference up by key.
            settings = PreferencesManager.getInstance();
            addPreferencesFromResource(settings.getSelectedPosition());
        }
        catch (Exception ex)
        {
            // Fallback layout. The binders below expect their keys to be in it as well.
            addPreferencesFromResource(R.layout.preference_main);
        }

        // Cached settings give the first state of the checkbox and theme binders. Weekends show as
        // checked only when the cached week has 7 days, so a 5-day week reads unchecked.
        AppSettings cache = AppSettings.getInstance();

        // Default target worked time
        bindTargetWorkedTime();

        // Default lunch time
        bindDefaultLunchTime();

        // Grace allowed time for full rest days
        bindAllowedRested();

        // Binds show notification state
        bindShowNotificationState(cache.getShowNotificationState());

        // Show generate additional periods
        bindShowGAPS();

        // Show weekends
        bindShowWeekends(cache.getNumberDaysOfWeek() == 7);

        // Binds the value for picking the time on new actions
        bindPickTimeNewAction(cache.getPickTimeNewAction());

        // Binds the value for hardware acceleration
        bindHardwareAcceleration(cache.getHardwareAcceleration());

        // Binds the value for app theme
        bindAppTheme(cache.getTheme().toString());

        // Binding the alarm for end of day
        bindAlarmEndDay();
        // Binding the alarm for end of lunch
        bindAlarmEndLunch();
        // Binding the alarm for end of rest periods
        bindAlarmsEndRest();
        // Binds sound on actions selections
        bindSelectSound();
        // Binds if reminders are showed
        bindReminders();
        // Binds the export data function action
        bindExportData();
        // Binds the import data function action
        bindImportData();
        // Binding share button
        bindShareData();
        // Binds automatic backups and account
        bindBackupAuto();
        bindAccountGDrive();
        // Binding the go Tutorial event
        bindTutorial();
        // Binding the Rank app link
        bindRankApp();
        // Binding the about button
        bindAbout();

        // Binds the task selector for new actions
        bindPickTaskNewAction(cache.getPickTaskNewAction());

        // Binds the project manager
        bindProjectManager();
        // Binds the monetary units format
        bindMoneyUnits();
        // Binding the price for overtime working
        bindPriceOvertime();
        // Binding the default price to new projects money/hour work
        bindDefaultPriceProject();
        // Binds the launcher for managing the WiFi zones
        bindWifiZonesManager();
        // Binds the wifi automatic recording
        bindTimeWifiSwitchOnAuto();
        bindTimeWifiSwitchOffAuto();
        // Binds the battery limit for wifi recording
        bindBatteryLimitWifiOn();
        //Bind the NFC functions
        bindNfcPreferences();
    }
}
