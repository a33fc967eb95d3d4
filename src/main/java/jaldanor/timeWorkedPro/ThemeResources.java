/*
 * Maps the theme stored in AppSettings to the matching light or dark style, colour and drawable
 * resource ids, and builds colour tables for drawing. One shared instance holds the settings
 * object, and every getter reads getTheme() again, so a theme change takes effect on the next call
 * without rebuilding anything. Each getter tests only for ThemeMode.light, so dark and any other
 * value, null included, fall through to the dark resource. The colour tables are keyed by the dark
 * colour ids in both themes, so callers look up one key set and receive light or dark values.
 */
package jaldanor.timeWorkedPro;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;

import jaldanor.timeWorkedPro.data.AppSettings;

public class ThemeResources {

    /**
     * Shared instance, created on the first getInstance() call and reused afterwards.
     */
    private static ThemeResources instance;
    /**
     * Settings object captured once when the instance is built; only its theme is read here.
     */
    private AppSettings themeSettings;

    private ThemeResources() {
        themeSettings = AppSettings.getInstance();
    }

    /**
     * Lazily creates the single instance; later calls return the same object, so its settings
     * reference never changes after the first call.
     */
    public static ThemeResources getInstance() {
        if (instance == null) {
            instance = new ThemeResources();
        }
        return instance;
    }

    /**
     * Builds a fresh table on each call with nine entries, keyed by the dark colour ids but
     * holding the parsed light colours, so lookups by dark id return light colours in the light
     * theme. Color.parseColor throws IllegalArgumentException if a resource's text is not a colour
     * it accepts.
     */
    private SparseIntArray buildLightColorMap(Context context) {
        SparseIntArray colorMap = new SparseIntArray();
        colorMap.put(R.color.positiveGAP_dark,
                Color.parseColor(context.getString(R.color.positiveGAP_light)));
        colorMap.put(R.color.negativeGAP_dark,
                Color.parseColor(context.getString(R.color.negativeGAP_light)));
        colorMap.put(R.color.working_dark,
                Color.parseColor(context.getString(R.color.working_light)));
        colorMap.put(R.color.coffeeTime_dark,
                Color.parseColor(context.getString(R.color.coffeeTime_light)));
        colorMap.put(R.color.mealTime_dark,
                Color.parseColor(context.getString(R.color.mealTime_light)));
        colorMap.put(R.color.estimatedEndDay_dark,
                Color.parseColor(context.getString(R.color.estimatedEndDay_light)));
        colorMap.put(R.color.sports_dark,
                Color.parseColor(context.getString(R.color.sports_light)));
        colorMap.put(R.color.travels_dark,
                Color.parseColor(context.getString(R.color.travels_light)));
        colorMap.put(R.color.doctor_dark,
                Color.parseColor(context.getString(R.color.doctor_light)));
        return colorMap;
    }

    /**
     * Uses the same nine keys as the light table, each mapped to the parsed value of its own dark
     * resource, so either table works with the same callers.
     */
    private SparseIntArray buildDarkColorMap(Context context) {
        SparseIntArray colorMap = new SparseIntArray();
        colorMap.put(R.color.positiveGAP_dark,
                Color.parseColor(context.getString(R.color.positiveGAP_dark)));
        colorMap.put(R.color.negativeGAP_dark,
                Color.parseColor(context.getString(R.color.negativeGAP_dark)));
        colorMap.put(R.color.working_dark,
                Color.parseColor(context.getString(R.color.working_dark)));
        colorMap.put(R.color.coffeeTime_dark,
                Color.parseColor(context.getString(R.color.coffeeTime_dark)));
        colorMap.put(R.color.mealTime_dark,
                Color.parseColor(context.getString(R.color.mealTime_dark)));
        colorMap.put(R.color.estimatedEndDay_dark,
                Color.parseColor(context.getString(R.color.estimatedEndDay_dark)));
        colorMap.put(R.color.sports_dark,
                Color.parseColor(context.getString(R.color.sports_dark)));
        colorMap.put(R.color.travels_dark,
                Color.parseColor(context.getString(R.color.travels_dark)));
        colorMap.put(R.color.doctor_dark,
                Color.parseColor(context.getString(R.color.doctor_dark)));
        return colorMap;
    }

    /**
     * Builds a new table on every call rather than caching one, so each call parses all nine
     * colours again and reflects the current theme.
     */
    public SparseIntArray getColorMap(Context context) {
        return themeSettings.getTheme() == ThemeMode.light ?
                buildLightColorMap(context) :
                buildDarkColorMap(context);
    }

    /**
     * Style id picked per call from the current theme; the four style getters follow the same
     * light-or-else-dark rule, so a null theme yields the dark style.
     */
    public int getAppTheme() {
        return themeSettings.getTheme() == ThemeMode.light ?
                R.style.AppThemeLight :
                R.style.AppThemeDark;
    }

    public int getConfigTheme() {
        return themeSettings.getTheme() == ThemeMode.light ?
                R.style.ConfigThemeLight :
                R.style.ConfigThemeDark;
    }

    /**
     * Unlike the other style getters, returns framework styles from android.R rather than app
     * styles.
     */
    public int getBaseTheme() {
        return themeSettings.getTheme() == ThemeMode.light ?
                android.R.style.Theme_Light :
                android.R.style.Theme_Black;
    }

    public int getBigDialogTheme() {
        return themeSettings.getTheme() == ThemeMode.light ?
                R.style.BigDialogThemeLight :
                R.style.BigDialogThemeDark;
    }

    /**
     * @return R.color.controlBckColorLight
     * o
     * R.color.controlBckColorDark
     */
    public int getControlBackgroundColor() {
        // Returns a colour resource id, not a colour value; it must be resolved through a Context
        // or Resources before use as an ARGB int.
        return themeSettings.getTheme() == ThemeMode.light ?
                R.color.controlBckColorLight :
                R.color.controlBckColorDark;
    }

    /**
     * @return R.color.defaultTextColorLight
     * o
     * R.color.defaultTextColorDark
     */
    public int getDefaultTextColor() {
        // Also a resource id, so it cannot go straight to setTextColor(int), which expects an ARGB
        // value.
        return themeSettings.getTheme() == ThemeMode.light ?
                R.color.defaultTextColorLight :
                R.color.defaultTextColorDark;
    }

    /**
     * @return R.drawable.control_background_light
     * o
     * R.drawable.control_background_dark
     */
    public int getControlBackground() {
        // Drawable resource id, as for every getter from here down. The file is chosen by the
        // theme at call time, so views set up earlier keep the old drawable until it is set again.
        return themeSettings.getTheme() == ThemeMode.light ?
                R.drawable.control_background_light :
                R.drawable.control_background_dark;
    }

    /**
     * @return R.drawable.background_light
     * o
     * R.drawable.background_dark
     */
    public int getBackground() {
        return themeSettings.getTheme() == ThemeMode.light ?
                R.drawable.background_light :
                R.drawable.background_dark;
    }

    /**
     * @return R.drawable.ic_chart_mode_less_low_lt
     * o
     * R.drawable.ic_chart_mode_less_low_dt
     */
    public int getChartLowIcon() {
        return themeSettings.getTheme() == ThemeMode.light ?
                R.drawable.ic_chart_mode_less_low_lt :
                R.drawable.ic_chart_mode_less_low_dt;
    }

    /**
     * @return R.drawable.ic_chart_mode_less_hight_lt
     * o
     * R.drawable.ic_chart_mode_less_hight_dt
     */
    public int getChartHighIcon() {
        return themeSettings.getTheme() == ThemeMode.light ?
                R.drawable.ic_chart_mode_less_hight_lt :
                R.drawable.ic_chart_mode_less_hight_dt;
    }

    /**
     * @return R.drawable.ic_chart_mode_less_middle_lt
     * o
     * R.drawable.ic_chart_mode_less_middle_dt
     */
    public int getChartMiddleIcon() {
        return themeSettings.getTheme() == ThemeMode.light ?
                R.drawable.ic_chart_mode_less_middle_lt :
                R.drawable.ic_chart_mode_less_middle_dt;
    }

    /**
     * @return R.drawable.ic_chart_mode_less_press_lt
     * o
     * R.drawable.ic_chart_mode_less_press_dt
     */
    public int getChartPressIcon() {
        return themeSettings.getTheme() == ThemeMode.light ?
                R.drawable.ic_chart_mode_less_press_lt :
                R.drawable.ic_chart_mode_less_press_dt;
    }

    /**
     * @return R.drawable.ic_chart_mode_plus_lt
     * o
     * R.drawable.ic_chart_mode_plus_dt
     */
    public int getChartPlusIcon() {
        return themeSettings.getTheme() == ThemeMode.light ?
                R.drawable.ic_chart_mode_plus_lt :
                R.drawable.ic_chart_mode_plus_dt;
    }

    /**
     * @return R.drawable.ic_chart_mode_plus_middle_lt
     * o
     * R.drawable.ic_chart_mode_plus_middle_dt
     */
    public int getChartPlusMiddleIcon() {
        return themeSettings.getTheme() == ThemeMode.light ?
                R.drawable.ic_chart_mode_plus_middle_lt :
                R.drawable.ic_chart_mode_plus_middle_dt;
    }

    /**
     * @return R.drawable.ic_chart_mode_plus_press_lt
     * o
     * R.drawable.ic_chart_mode_plus_press_dt
     */
    public int getChartPlusPressIcon() {
        return themeSettings.getTheme() == ThemeMode.light ?
                R.drawable.ic_chart_mode_plus_press_lt :
                R.drawable.ic_chart_mode_plus_press_dt;
    }

    /**
     * @return R.drawable.selector_details_plus_light
     * o
     * R.drawable.selector_details_plus_dark
     */
    public int getDetailsPlusIcon() {
        // Returns selector drawables rather than plain images, so the pressed and normal looks
        // come from the resource file, not from code here.
        return themeSettings.getTheme() == ThemeMode.light ?
                R.drawable.selector_details_plus_light :
                R.drawable.selector_details_plus_dark;
    }

    /**
     * @return R.drawable.selector_details_less_light
     * o
     * R.drawable.selector_details_less_dark
     */
    public int getDetailsLessIcon() {
        return themeSettings.getTheme() == ThemeMode.light ?
                R.drawable.selector_details_less_light :
                R.drawable.selector_details_less_dark;
    }

    /**
     * @return R.drawable.clock_light
     * o
     * R.drawable.clock_dark
     */
    public int getClockIcon() {
        return themeSettings.getTheme() == ThemeMode.light ?
                R.drawable.clock_light :
                R.drawable.clock_dark;
    }

    /**
     * @return R.drawable.round_background_border_light
     * o
     * R.drawable.round_background_border_dark
     */
    public int getRoundBorderBackground() {
        // Like every getter here, falls back to the dark drawable when the theme is anything other
        // than light.
        return themeSettings.getTheme() == ThemeMode.light ?
                R.drawable.round_background_border_light :
                R.drawable.round_background_border_dark;
    }
}
