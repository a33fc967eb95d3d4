package jaldanor.timeWorkedPro.preferences;

/**
 * Tells the class that should be notified that a new daytime has to be set
 */
public interface WeekDayTimeSetter extends java.util.EventListener
{
    /**
     * Update the time to the values set in the preference where this interface is attached
     * @param day is the day which value has changed
     * @param hours is the value (in hours) for that day
     */
    public void setDayTime(int day, double hours);
}
