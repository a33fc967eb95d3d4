package jaldanor.timeWorkedPro.preferences;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.util.Log;

import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.AppSettings;

/**
 * Preferences fragment to set a time value for each day of the week.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TimeByWeekDayFragment extends PreferenceFragment
{
    private final String logTag = "PreferencesValueByWeekDayFragment";

    private String categoryTitle;
    /**
     * Milliseconds per Calendar day constant. It must be set before onCreate and hold a value for
     * every day kept on screen, because the loop unboxes it without a check.
     */
    private TreeMap<Integer, Long> dayTimes;

    /**
     * Map that bind day of the week (ints 1-Sun to 7-Sat) to its preference keys
     */
    TreeMap<Integer, String> dayPreferenceKeys;

    /**
     * Interface that allow access to data to be changed from the preferences
     */
    private WeekDayTimeSetter timeSetter;


/********************************** BINDINGS **********************************/

    /**
     * EditTextPreference for same time in all days
     */
    private void bindSameTimeForAllDays()
    {
        EditTextPreference sameTimeForAllDays = (EditTextPreference) findPreference("sameTimeForAllDays");
        sameTimeForAllDays.setDialogMessage(R.string.sameTimeForAllDaysDescription);
        // Cleared each time the screen is built, so the dialog opens empty and only a new entry
        // spreads to all days.
        sameTimeForAllDays.setText("");
        sameTimeForAllDays.setOnPreferenceChangeListener(new SameTimeForAllDaysListener(this));
    }


    /********************************** INITIALIZATION **********************************/

    /**
     * Create the Map to relate each day with its due preference key
     */
    private void initDayPreferenceKeys()
    {
        dayPreferenceKeys = new TreeMap<Integer, String>();
        // Keys are Calendar constants (Sunday 1 to Saturday 7). They also index
        // DateFormatSymbols.getWeekdays(), and the TreeMap iterates them Sunday first.
        dayPreferenceKeys.put(Calendar.MONDAY, "mondayTarget");
        dayPreferenceKeys.put(Calendar.TUESDAY, "tuesdayTarget");
        dayPreferenceKeys.put(Calendar.WEDNESDAY, "wednesdayTarget");
        dayPreferenceKeys.put(Calendar.THURSDAY, "thuesdayTarget");
        dayPreferenceKeys.put(Calendar.FRIDAY, "fridayTarget");
        dayPreferenceKeys.put(Calendar.SATURDAY, "saturdayTarget");
        dayPreferenceKeys.put(Calendar.SUNDAY, "sundayTarget");
    }


    /**
     * Set the title of the category in the preferences menu
     * @param title is the actual name of the category
     */
    public void setCategoryTitle(String title)
    {
        this.categoryTitle = title;
    }


    /**
     * Set the array of days with times to show
     * @param dayTimes map of days with its registered time
     */
    public void setDayTimes(TreeMap<Integer, Long> dayTimes)
    {
        this.dayTimes = dayTimes;
    }


    /**
     * Set the setter interface to configure new changes on day times
     * @param timeSetter is the interface that provides daytime set functionality
     */
    public void setTimeSetter(WeekDayTimeSetter timeSetter)
    {
        this.timeSetter = timeSetter;
    }


    /**
     * Load the preferences and bind each day preference to its stored time
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.layout.preference_time_per_day);

        initDayPreferenceKeys();

        AppSettings settings = AppSettings.getInstance();
        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("valuesPerDayCategory");
        // categoryTitle must be set before onCreate. It also prefixes every day summary.
        preferenceCategory.setTitle(this.categoryTitle);

        // With a 5-day week, Saturday and Sunday are removed, and later lookups of their keys
        // return null.
        if(settings.getNumberDaysOfWeek() == 5)
        {
            preferenceCategory.removePreference(findPreference(dayPreferenceKeys.get(Calendar.SATURDAY)));
            preferenceCategory.removePreference(findPreference(dayPreferenceKeys.get(Calendar.SUNDAY)));
        }

        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] weekDays = symbols.getWeekdays();

        // Set the target time for each day of the week
        EditTextPreference dayPreference;      // Reused variable for each day preference
        for (Map.Entry<Integer, String> dayKey : dayPreferenceKeys.entrySet())
        {
            dayPreference = (EditTextPreference) findPreference(dayKey.getValue());

            if(dayPreference == null)
                continue;

            // Stored times are in milliseconds, shown in hours
            float value = dayTimes.get(dayKey.getKey()) / 3.6E06F;
            // For example, 28,800,000 ms / 3,600,000 gives 8.00 h. The default locale may write a
            // comma, which applyDayTime accepts when the text is edited again.
            String target = String.format(Locale.getDefault(), "%.2f", value);

            dayPreference.setSummary(String.format("%s:  %s h", this.categoryTitle, target));
            dayPreference.setText(target);
            dayPreference.setTitle(weekDays[dayKey.getKey()]);
            dayPreference.setOnPreferenceChangeListener(new DayValueChangeListener(this));
        }

        bindSameTimeForAllDays();
    }


/********************************** LISTENERS **********************************/

    /**
     * Set the value read in a preference for EditTextPreference type path (uses days of the week, times to work, etc.)
     * @param preference is the preference component that has changed its value
     * @param value is the new value set for this preference
     */
    final void applyDayTime(Preference preference, String value)
    {
        if(preference == null)
            return;

        try
        {
            //If the user use european decimal separator replace it with the US standard.
            value = value.replace(',','.');
            // After commas become dots, US parsing reads "7,5" as 7.5. Unreadable text throws
            // ParseException, and then nothing is stored and the text and summary stay unchanged.
            NumberFormat decimalFormat = NumberFormat.getNumberInstance(Locale.US);
            double dayHours = decimalFormat.parse(value).doubleValue();

            //Check if value is allowed and restrict its value to 24
            if(dayHours > 24)
            {
                // Only values above 24 are capped. The stored hours and the shown text both become
                // 24.
                dayHours = 24;
                value = "24";
            }

            // Search which is the key for this day preference
            String preferenceKey = preference.getKey();
            // day stays 0 when no map entry has this key, and 0 is then passed to setDayTime.
            int day = 0;
            for(Map.Entry<Integer, String> mapDayKey : dayPreferenceKeys.entrySet())
            {
                if(mapDayKey.getValue().equals(preferenceKey))
                {
                    day = mapDayKey.getKey();
                    break;
                }
            }

            // Set the value for the day user changed
            this.timeSetter.setDayTime(day, dayHours);
        }
        catch(ParseException e)
        {
            Log.d(logTag, "savePreferenceTargetTime() Exception when value =" + value + ", StackTrace:"+ e.getStackTrace());
            return;
        }

        // Redisplay the value as entered
        ((EditTextPreference) preference).setText(value);

        // Update the summary with the new value
        if(value.equals(""))
            value = "0";
        preference.setSummary(String.format("%s: %s h", this.categoryTitle, value));
    }

    @Override
    public void onDestroy()
    {
        // Leaving the screen offers the apply-changes dialog, unless a confirmation is already
        // pending.
        if(!PreferencesManager.getInstance().isPendingConfirm())
            PreferencesManager.getInstance().showApplyChangesDialog(getActivity());
        super.onDestroy();
    }
}
