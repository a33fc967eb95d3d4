/*
 * Relays a click on the target worked time preference to the fragment's callback, which onAttach
 * sets to the host activity.
 */
package jaldanor.timeWorkedPro.preferences;

class TargetTimeClickListener implements android.preference.Preference.OnPreferenceClickListener
{
    final MainPreferencesFragment fragment;

    TargetTimeClickListener(MainPreferencesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(android.preference.Preference preference)
    {
        fragment.callback.onTargetTimeClick();
        // True marks the click as handled.
        return true;
    }
}
