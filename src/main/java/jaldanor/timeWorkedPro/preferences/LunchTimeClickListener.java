/*
 * Relays a click on the lunch time preference to the fragment's callback, which onAttach sets to
 * the host activity.
 */
package jaldanor.timeWorkedPro.preferences;

class LunchTimeClickListener implements android.preference.Preference.OnPreferenceClickListener
{
    final MainPreferencesFragment fragment;

    LunchTimeClickListener(MainPreferencesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(android.preference.Preference preference)
    {
        fragment.callback.onLunchTimeClick();
        // True marks the click as handled.
        return true;
    }
}
