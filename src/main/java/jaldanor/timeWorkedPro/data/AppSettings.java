/*
 * Holds the app's user preferences in one shared in-memory object and persists them to a private
 * SharedPreferences file. A caller gets the object through getInstance, then calls load with a
 * Context once; until then save writes nothing, so setters change only memory. Each setter stores
 * its field and then calls save, which rewrites every key in one editor batch. load reads each key
 * back, using the current field value as default, so field and constructor defaults survive for
 * keys never written. Per-weekday work and lunch targets live in two TreeMaps keyed by Calendar
 * day constants.
 */
package jaldanor.timeWorkedPro.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import jaldanor.timeWorkedPro.ThemeMode;

/**
 * Single shared settings object; the constructor is private, so instances come only from
 * getInstance.
 */
public class AppSettings {
    //region Variables
    private static AppSettings instance = null;

    //region Constants
    private final String prefsName = "WorkedTimePreferences";
    /**
     * Prefix joined with the Calendar day number to form one key per weekday, e.g. Monday
     * (Calendar.MONDAY is 2) is stored under targetWorkParam_2.
     */
    private final String targetParamPrefix = "targetWorkParam_";
    private final String lunchParamPrefix = "timeLunchParam_";
    //endregion

    //region Settings
    private  Context context = null;
    private boolean pickTimeNewAction = true;
    private boolean pickTaskNewAction = true;
    private int numberDaysOfWeek = 7;
    private int restedAsWorked;
    /**
     * Maps a Calendar day (1 Sunday to 7 Saturday) to a target in milliseconds; holds the seven
     * weekdays from the constructor plus any key added through setTargetWorkTime.
     */
    private TreeMap<Integer, Long> targetWorkTimes;
    private TreeMap<Integer, Long> lunchTimes;
    private String googleDriveAccount = "-";
    private Calendar lastExportDate = null;
    private int coins = 1;
    private boolean appRanked = false;
    private boolean showGAPS = true;
    private int daysFinishedCount = 0;
    private boolean alarmEndDay = true;
    private boolean alarmLunch = true;
    private boolean alarmResting = false;
    private boolean reminders = true;
    /**
     * Defaults to on only for API 16 (Jelly Bean) and above.
     */
    private boolean hardwareAcceleration = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    private boolean firstTime = true;
    private String alarmsSound = "Default";
    private boolean backupAuto = false;
    private long minTime = Long.MAX_VALUE;
    private float defaultProjectPrice = 0.0f;
    private boolean showNotificationState = true;
    private boolean remindWifiBatteryLeak = true;
    private Date reportDate;
    private Date switchWifiOnTime = null;
    private Date switchWifiOffTime = null;
    private int batteryLimitWifiOn = 30;
    private int wifiZonesLimit = 3;
    private float overtimeMultiplier = 1;
    private ThemeMode theme = ThemeMode.dark;
    private Date nfcEnableUntil = null;
    private int defaultLimit = 3;
    /**
     * Defaults to the currency code of the device's default locale.
     */
    private String currencyCode = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
    private ActionType actionButton1State;
    private ActionType actionButton2State;
    //endregion

    //endregion

    //region Create/Destroy
    private AppSettings(){
        // Both maps must be filled here, because load iterates over their existing keys to decide
        // which day entries to read back.
        InitTargetWorkTimes();
        InitTargetLunchTimes();

        actionButton1State = ActionType.coffeTime;
        actionButton2State = ActionType.mealTime;
    }
    //endregion

    //region Private
    private void InitTargetLunchTimes() {
        lunchTimes = new TreeMap<>();
        // 45 * 60 * 1000 gives 2,700,000 ms, i.e. 45 minutes for Monday to Thursday; Friday to
        // Sunday get zero.
        lunchTimes.put(Calendar.MONDAY, (long)(45 * 60 * 1000));
        lunchTimes.put(Calendar.TUESDAY, (long)(45 * 60 * 1000));
        lunchTimes.put(Calendar.WEDNESDAY, (long)(45 * 60 * 1000));
        lunchTimes.put(Calendar.THURSDAY, (long)(45 * 60 * 1000));
        lunchTimes.put(Calendar.FRIDAY, (long)0);
        lunchTimes.put(Calendar.SATURDAY, (long)0);
        lunchTimes.put(Calendar.SUNDAY, (long)0);
    }

    private void InitTargetWorkTimes() {
        targetWorkTimes= new TreeMap<>();
        // 8.5 * 60 * 60 * 1000 is computed as a double and cast, giving 30,600,000 ms (8 h 30
        // min); Friday's 6 hours give 21,600,000 ms.
        targetWorkTimes.put(Calendar.MONDAY, (long)(8.5 * 60 * 60 * 1000));
        targetWorkTimes.put(Calendar.TUESDAY, (long)(8.5 * 60 * 60 * 1000));
        targetWorkTimes.put(Calendar.WEDNESDAY, (long)(8.5 * 60 * 60 * 1000));
        targetWorkTimes.put(Calendar.THURSDAY, (long)(8.5 * 60 * 60 * 1000));
        targetWorkTimes.put(Calendar.FRIDAY, (long)(6 * 60 * 60 * 1000));
        targetWorkTimes.put(Calendar.SATURDAY, (long) 0);
        targetWorkTimes.put(Calendar.SUNDAY, (long) 0);

    }
    //endregion

    //region Public

    //region Get Setting
    /**
     * GEt the instance of the class
     */
    public static AppSettings getInstance(){
        // No Context is involved here, so persistence stays off until load is called on the
        // returned object.
        if (instance == null){
            instance = new AppSettings();
        }
        return instance;
    }

    public DateFormat getDateFormat() {
        // Returns a new formatter on each call, so callers never share one mutable
        // SimpleDateFormat.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    protected int getCoins() {
        return coins;
    }

    public int getDefaultLimit() {
        return defaultLimit;
    }

    public ActionType getActionButton1State() {
        return actionButton1State;
    }

    public ActionType getActionButton2State(){
        return actionButton2State;
    }

    /**
     * Get the time of Lunch for the day passed.
     *
     * @param day
     * @return -1 if day is not correct (1 -> Sunday...) or the amount of time.
     */
    public long getLunchTime(int day) {
        // -1 marks a day number absent from the map, e.g. 0 or 8, since Calendar days run from 1
        // (Sunday) to 7 (Saturday).
        long lResult = -1;

        if(lunchTimes.containsKey(day)) lResult = lunchTimes.get(day);

        return lResult;
    }

    /**
     * Get the time of work for the day passed.
     * @param day
     * @return -1 if day is not correct (1 -> Sunday...) or the amount of time.
     */
    public long getTargetWorkTime(int day) {
        long lResult = -1;

        // Same -1 rule as getLunchTime, applied to the work targets.
        if(targetWorkTimes.containsKey(day)) lResult = targetWorkTimes.get(day);

        return lResult;
    }

    public int getFirstDayOfWeek(){
        Calendar calendar = Calendar.getInstance();
        // Comes from the device locale through Calendar, not from any stored setting.
        return calendar.getFirstDayOfWeek();
    }

    public String getGoogleDriveAccount() {
        return googleDriveAccount;
    }

    public String getLastExportDateText(){
        String result;

        if (lastExportDate == null){
            // Shown when no export time has been recorded.
            result = "??";
        } else {
            // Formats with the default locale's date-time style.
            DateFormat format = DateFormat.getDateTimeInstance();

            result = format.format(lastExportDate.getTime());
        }

        return result;
    }

    public Calendar getLastExportDate() {
        return lastExportDate;
    }

    public TreeMap<Integer, Long> getLunchTimes(){
        // Returns a shallow copy, so callers can edit the map without changing the stored targets;
        // the Long values are immutable.
        return (TreeMap<Integer, Long>) lunchTimes.clone();
    }

    public boolean getShowGAPS(){
        return showGAPS;
    }

    public int getDaysFinishedCount(){
        return daysFinishedCount;
    }

    public String getCurrencyCode(){
        return currencyCode;
    }

    public String getCurrencySymbol(){
        String result;

        Currency currency;
        try {
            // Currency.getInstance throws IllegalArgumentException for a code it does not know;
            // the catch then falls back to the default locale's currency.
            currency = Currency.getInstance(currencyCode);
        } catch (Exception ex){
            currency = Currency.getInstance(Locale.getDefault());

        }
        result = currency.getSymbol();

        return result;
    }

    public float getDefaultProjectPrice() {
        return defaultProjectPrice;
    }

    public Date getReportDate() {
        return reportDate;
    }

    /**
     * Get the number of days for the week.
     */
    public int getNumberDaysOfWeek() {
        return numberDaysOfWeek;
    }

    /**
     * Get the number of rested hours that will be counted as worked time.
     */
    public int getRestedAsWorked() {
        return restedAsWorked;
    }

    public boolean getPickTimeNewAction(){
        return pickTimeNewAction;
    }

    public boolean getPickTaskNewAction() {
        return pickTaskNewAction;
    }

    public boolean getShowNotificationState() {
        return showNotificationState;
    }

    public boolean getRemindWifiBatteryLeak() {
        return remindWifiBatteryLeak;
    }

    public Date getSwitchWifiOnTime() {
        return switchWifiOnTime;
    }

    public Date getSwitchWifiOffTime() {
        return switchWifiOffTime;
    }

    public int getBatteryLimitWifiOn() {
        return batteryLimitWifiOn;
    }

    public int getWifiZonesLimit() {
        return wifiZonesLimit;
    }

    public float getOvertimeMultiplier() {
        return overtimeMultiplier;
    }

    public boolean getBackupAuto(){
        return backupAuto;
    }

    public ThemeMode getTheme(){
        return theme;
    }

    /**
     * True while the NFC enabling date is still in the future.
     */
    public boolean isNfcEnabled(){
        Date now = new Date();
        // Strictly after now: a limit equal to the current millisecond already counts as expired.
        return nfcEnableUntil != null && nfcEnableUntil.getTime() > now.getTime();
    }

    public boolean isNfcEnableUnset(){
        // Distinct from isNfcEnabled: an expired date is neither enabled nor unset.
        return nfcEnableUntil == null;
    }

    public TreeMap<Integer, Long> getTargetWorkTimes() {
        return (TreeMap<Integer, Long>) targetWorkTimes.clone();
    }

    public boolean getFirstTime() {
        return firstTime;
    }

    public boolean getHardwareAcceleration() {
        return hardwareAcceleration;
    }

    public String getAlarmsSound() {
        return alarmsSound;
    }

    public boolean getReminders() {
        return reminders;
    }

    public boolean getAlarmResting() {
        return alarmResting;
    }

    public boolean getAlarmLunch() {
        return alarmLunch;
    }

    public boolean getAlarmEndDay() {
        return alarmEndDay;
    }
    //endregion

    //region Set Settings
    public void setNfcEnableInDays(int days){
        Calendar calendar = Calendar.getInstance();
        // Adds days relative to now, so 0 puts the limit at the current moment and a negative
        // count puts it in the past; either makes isNfcEnabled false on the next check.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        nfcEnableUntil = calendar.getTime();

        save();
    }
    
    public void setNothing(long value){
        // nothing
    }

    public void setActionButton1State(ActionType state){
        actionButton1State = state;

        save();
    }

    public void setActionButton2State(ActionType state){
        actionButton2State = state;

        save();
    }

    /**
     * Set the time of work for the day passed.
     * @param day Day of week.
     * @param value Time to set in milliseconds.
     */
    public void setTargetWorkTime(int day, long value) {
        // Accepts any day key; save writes every entry under its prefixed key, while load reads
        // back only keys already present in the map when it runs.
        targetWorkTimes.put(day, value);

        save();
    }

    public void setGoogleDriveAccount(String googleDriveAccount) {
        this.googleDriveAccount = googleDriveAccount;

        save();
    }

    public void setLastExportDate(Calendar lastExportDate) {
        // Stores the caller's Calendar object itself, so later changes the caller makes to it are
        // reflected here and in the next save.
        this.lastExportDate = lastExportDate;

        save();
    }

    public void setShowGAPS(Boolean bShow){
        // Unboxes the Boolean, so passing null throws a NullPointerException.
        showGAPS = bShow;

        save();
    }

    public void setReportDate(Date reportDate) {
        this.reportDate = reportDate;

        save();
    }

    public void setDefaultProjectPrice(float defaultProjectPrice) {
        this.defaultProjectPrice = defaultProjectPrice;

        save();
    }

    public void setLunchTime(int day, long value){
        lunchTimes.put(day, value);

        save();
    }

    public void setShowNotificationState(boolean showNotificationState) {
        this.showNotificationState = showNotificationState;

        save();
    }

    public void setPickTimeNewAction(boolean value){
        pickTimeNewAction = value;

        save();
    }

    public void setPickTaskNewAction(boolean bPickTaskNewAction) {
        this.pickTaskNewAction = bPickTaskNewAction;

        save();
    }

    public void setRemindWifiBatteryLeak(boolean remindWifiBatteryLeak) {
        this.remindWifiBatteryLeak = remindWifiBatteryLeak;

        save();
    }

    public void setSwitchWifiOnTime(Date switchWifiOnTime) {
        this.switchWifiOnTime = switchWifiOnTime;

        save();
    }

    public void setSwitchWifiOffTime(Date switchWifiOffTime) {
        this.switchWifiOffTime = switchWifiOffTime;

        save();
    }

    public void setBatteryLimitWifiOn(int batteryLimitWifiOn) {
        this.batteryLimitWifiOn = batteryLimitWifiOn;

        save();
    }

    public void setWifiZonesLimit(int wifiZonesLimit) {
        this.wifiZonesLimit = wifiZonesLimit;

        save();
    }

    public void setOvertimeMultiplier(float overtimeMultiplier) {
        this.overtimeMultiplier = overtimeMultiplier;

        save();
    }

    public void setBackupAuto(boolean value){
        backupAuto = value;

        save();
    }

    public void setTheme(ThemeMode themeApp){
        theme = themeApp;

        save();
    }

    public void setRestedAsWorked(int restedAsWorked) {
        this.restedAsWorked = restedAsWorked;

        save();
    }

    public void setHardwareAcceleration(boolean value) {
        hardwareAcceleration = value;

        save();
    }

    public void setFirstTime(boolean value) {
        // Saves only when the value changes, avoiding a rewrite of every key for a no-op.
        if (value != firstTime)
        {
            firstTime = value;

            save();
        }
    }

    public void setAlarmsSound(String value){
        alarmsSound = value;

        save();
    }

    public void setNumberDaysOfWeek(int value){
        numberDaysOfWeek = value;

        save();
    }

    public void setAlarmEndDay(boolean value) {
        alarmEndDay = value;

        save();
    }

    public void setAlarmLunch(boolean value) {
        alarmLunch = value;

        save();
    }

    public void setAlarmResting(boolean value) {
        alarmResting = value;

        save();
    }

    public void setReminders(boolean value) {
        reminders = value;

        save();
    }

    public void setDaysFinishedCount(int value) {
        daysFinishedCount = value;

        save();
    }

    public void setCurrencyCode(String sCode){
        // Accepts either a bare code or a label such as "EUR - Euro", keeping only the text before
        // the first " - " ("EUR"); sCode must not be null.
        if (sCode.contains(" - ")){
            currencyCode = sCode.split(" - ")[0];
        } else {
            currencyCode = sCode;
        }

        save();
    }

    /**
     * Set the coins balance (never negative).
     * @param value
     */
    protected void setCoins(int value){
        // Clamps negative input to zero, e.g. setCoins(-5) stores 0; zero itself is also stored as
        // 0.
        coins = (value > 0 ? value : 0);

        save();
    }

    public void setAppRanked(boolean value) {
        appRanked = value;

        save();
    }
    //endregion

    public boolean isAttached(){
        // True once load has stored a Context, meaning save will persist.
        return context != null;
    }

    @SuppressLint("NewApi")
    public void save(){
        // Without a Context nothing is written; values set before load stay in memory and may be
        // replaced by stored values when load runs.
        if (context != null){
            // Get to the Shared Preferences.
            SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // write all the data entered by the user in SharedPreference variables
            editor.putBoolean("bPickTimeNewAction", pickTimeNewAction);
            editor.putInt("iNumberDaysOfWeek", numberDaysOfWeek);
            editor.putInt("iRestedAsWorked", restedAsWorked);

            // One key per map entry, e.g. targetWorkParam_6 for Friday.
            for (Map.Entry<Integer, Long> workTime: targetWorkTimes.entrySet()){
                editor.putLong(targetParamPrefix + workTime.getKey(), workTime.getValue());
            }

            for (Map.Entry<Integer, Long> workTime: lunchTimes.entrySet()){
                editor.putLong(lunchParamPrefix + workTime.getKey(), workTime.getValue());
            }

            editor.putString("sGoogleDriveAccount", googleDriveAccount);
            // Skipped when null, so any previously stored export time stays in the file.
            if (lastExportDate != null) editor.putLong("lLastExportDate", lastExportDate.getTimeInMillis());
            editor.putInt("iCoins", coins);
            editor.putBoolean("bAppRanked", appRanked);
            editor.putBoolean("bShowGAPS", showGAPS);
            editor.putInt("iDaysFinishedCount", daysFinishedCount);
            editor.putBoolean("bAlarmEndDay", alarmEndDay);
            editor.putBoolean("bAlarmLunch", alarmLunch);
            editor.putBoolean("bAlarmResting", alarmResting);
            editor.putBoolean("bHardwareAcelaration", hardwareAcceleration);
            editor.putBoolean("bFirstTime", firstTime);
            editor.putString("sAlarmsSound", alarmsSound);
            editor.putBoolean("bReminders", reminders);
            editor.putBoolean("bBackupAuto", backupAuto);
            editor.putFloat("fDefaultPriceProject", defaultProjectPrice);
            editor.putString("sCurrencyCode", currencyCode);
            editor.putBoolean("bShowNotificationState", showNotificationState);
            editor.putBoolean("bPickTaskNewAction", pickTaskNewAction);
            editor.putBoolean("bRemindWifiBateryLeek", remindWifiBatteryLeak);
            // Null dates are written as -1; load treats any value not above zero as unset.
            editor.putLong("dtTimeSwithWifiOffAuto", switchWifiOffTime != null ? switchWifiOffTime.getTime() : -1);
            editor.putLong("dtTimeSwithWifiOnAuto", switchWifiOnTime != null ? switchWifiOnTime.getTime() : -1);
            editor.putInt("iBatteryLimitWifiOn", batteryLimitWifiOn);
            editor.putInt("iNumWifiZonesLimit", wifiZonesLimit);
            editor.putFloat("fPriceOvertimeMult", overtimeMultiplier);
            // Stored through toString and parsed back with Enum.valueOf in load, so the two must
            // produce matching text or load falls back to defaults.
            editor.putString("eStateActionBtn1", actionButton1State.toString());
            editor.putString("eStateActionBtn2", actionButton2State.toString());
            editor.putString("eThemeApp", theme.toString());
            editor.putLong("dtNfcEnableUntil", nfcEnableUntil != null ? nfcEnableUntil.getTime() : -1);
            editor.putLong("dtReportDate", reportDate != null ? reportDate.getTime() : -1);

            // APPLY API 9
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                // apply writes to disk asynchronously and exists from API 9; older devices use the
                // synchronous commit.
                editor.apply();
            }
            else
            {
                editor.commit();
            }
        }
    }

    public void load(Context content){
        // Runs only on the first call with a non-null Context; later calls are ignored, so
        // settings are not re-read from storage afterwards.
        if (content != null && context == null){
            context = content;

            // Get the settings of the phone.
            SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            try {
                String sValue = settings.getString("eThemeApp", ThemeMode.dark.toString());
                // An unknown stored value makes valueOf throw, and the catch restores the dark
                // theme.
                theme = Enum.valueOf(ThemeMode.class, sValue);
            } catch (Exception ex){
                theme = ThemeMode.dark;
            }

            // Each read uses the current field as default, so a key missing from storage keeps the
            // field's initial value.
            pickTimeNewAction = settings.getBoolean("bPickTimeNewAction", pickTimeNewAction);
            numberDaysOfWeek = settings.getInt("iNumberDaysOfWeek", numberDaysOfWeek);
            restedAsWorked = settings.getInt("iRestedAsWorked", restedAsWorked);

            // Work time
            for (Map.Entry<Integer, Long> workTime: targetWorkTimes.entrySet()){
                String key = targetParamPrefix + workTime.getKey();


                long value = settings.getLong(key, workTime.getValue());

                targetWorkTimes.put(workTime.getKey(), value);
            }

            // Lunch time
            for (Map.Entry<Integer, Long> workTime: lunchTimes.entrySet()){
                String key = lunchParamPrefix + workTime.getKey();


                long value = settings.getLong(key, workTime.getValue());

                lunchTimes.put(workTime.getKey(), value);
            }

            googleDriveAccount = settings.getString("sGoogleDriveAccount", googleDriveAccount);
            Long lLastExport = settings.getLong("lLastExportDate", -1);
            // The -1 default and any non-positive stored value leave lastExportDate null.
            if (lLastExport > 0){
                lastExportDate = Calendar.getInstance();
                lastExportDate.setTimeInMillis(lLastExport);
            }
            coins = settings.getInt("iCoins", coins);
            appRanked = settings.getBoolean("bAppRanked", appRanked);
            showGAPS = settings.getBoolean("bShowGAPS", showGAPS);
            daysFinishedCount = settings.getInt("iDaysFinishedCount", daysFinishedCount);
            alarmEndDay = settings.getBoolean("bAlarmEndDay", alarmEndDay);
            alarmLunch = settings.getBoolean("bAlarmLunch", alarmLunch);
            alarmResting = settings.getBoolean("bAlarmResting", alarmResting);
            hardwareAcceleration = settings.getBoolean("bHardwareAcelaration", hardwareAcceleration);
            firstTime = settings.getBoolean("bFirstTime", firstTime);
            alarmsSound = settings.getString("sAlarmsSound", alarmsSound);
            reminders = settings.getBoolean("bReminders", reminders);
            backupAuto = settings.getBoolean("bBackupAuto", backupAuto);
            defaultProjectPrice = settings.getFloat("fDefaultPriceProject", defaultProjectPrice);
            currencyCode = settings.getString("sCurrencyCode", currencyCode);
            showNotificationState = settings.getBoolean("bShowNotificationState", showNotificationState);
            pickTaskNewAction = settings.getBoolean("bPickTaskNewAction", pickTaskNewAction);
            remindWifiBatteryLeak = settings.getBoolean("bRemindWifiBateryLeek", remindWifiBatteryLeak);
            batteryLimitWifiOn = settings.getInt("iBatteryLimitWifiOn", batteryLimitWifiOn);
            wifiZonesLimit = settings.getInt("iNumWifiZonesLimit", wifiZonesLimit);
            overtimeMultiplier = settings.getFloat("fPriceOvertimeMult", overtimeMultiplier);
            try {
                // Both buttons share one try, so a bad value for either resets both to their
                // defaults.
                actionButton1State = Enum.valueOf(ActionType.class, settings.getString("eStateActionBtn1", ActionType.coffeTime.toString()));
                actionButton2State = Enum.valueOf(ActionType.class, settings.getString("eStateActionBtn2", ActionType.mealTime.toString()));
            } catch (Exception ex){
                actionButton1State = ActionType.coffeTime;
                actionButton2State = ActionType.mealTime;
            }

            long lValue = settings.getLong("dtTimeSwithWifiOnAuto", -1);
            // The -1 that save writes for a null date fails this check, leaving the field null.
            if (lValue > 0){
                switchWifiOnTime = new Date(lValue);
            }
            lValue = settings.getLong("dtTimeSwithWifiOffAuto", -1);
            if (lValue > 0) {
                switchWifiOffTime = new Date(lValue);
            }
            lValue = settings.getLong("dtNfcEnableUntil", -1);
            if (lValue > 0) {
                nfcEnableUntil = new Date(lValue);
            }
            lValue = settings.getLong("dtReportDate", -1);
            if (lValue > 0) {
                reportDate = new Date(lValue);
            }
        }
    }
    //endregion
}
