/*
 * Implemented by the activity hosting MainPreferencesFragment so it can receive lunch time and
 * target time clicks.
 */
package jaldanor.timeWorkedPro.preferences;

public interface MainPreferencesCallback extends java.util.EventListener
{
    public void onLunchTimeClick();

    public void onTargetTimeClick();
}
