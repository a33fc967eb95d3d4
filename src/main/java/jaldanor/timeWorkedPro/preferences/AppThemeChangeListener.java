/*
 * Applies a theme chosen in a preference list. The selected text is turned into a ThemeMode and
 * stored in AppSettings, and the preference summary is rewritten to show the choice.
 */
package jaldanor.timeWorkedPro.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.Log;

import java.util.Locale;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.ThemeMode;
import jaldanor.timeWorkedPro.data.AppSettings;

//------------------------------------------------------------------------------
class AppThemeChangeListener implements Preference.OnPreferenceChangeListener {
    PreferencesManager manager;
    Context context;

    //--------------------------------------------------------------------------
    AppThemeChangeListener(PreferencesManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    //--------------------------------------------------------------------------
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        try {
            // valueOf requires the new value to match a ThemeMode constant name exactly. Any other
            // text throws, and so does a null value; the catch below handles both, leaving the
            // stored theme and the summary unchanged.
            ThemeMode theme = ThemeMode.valueOf(newValue.toString());
            AppSettings.getInstance().setTheme(theme);

            // The description string is used as a format pattern with the raw selected text as its
            // one argument, so the summary shows the constant name as chosen.
            String summary = String.format(Locale.getDefault(),
                    context.getString(R.string.appThemeDescription),
                    newValue.toString());

            preference.setSummary(summary);
        } catch (Exception ex) {
            // A failed parse is only logged; nothing is shown to the user.
            Log.d("PreferencesManager", "preparePreferenceAppTheme error parsing new value");
        }

        // True is returned even after a parse error, so the list preference still saves the new
        // value.
        return true;
    }
}
