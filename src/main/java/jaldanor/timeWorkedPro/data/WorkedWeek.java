/*
 * Holds up to seven WorkedDay slots for the week beginning at weekStart, which is anchored with
 * the AppSettings first day of week. It keeps running working and coffee totals that stay correct
 * when a day is replaced. Days are placed by their position in the week. Most statistics go
 * through getWorkedDays, which returns only finished days in slot order, while a few methods scan
 * the raw slots. Labels, pattern classification, grouping by project, and earnings or pay are
 * computed from the days at call time.
 */
package jaldanor.timeWorkedPro.data;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jaldanor.util.CalendarHelper;

public class WorkedWeek {

    private Calendar weekStart;
    private WorkedDay days[];
    private long totalDuration;
    private long totalWorked;

    protected WorkedWeek(Date firstDay) {
        totalWorked = 0;
        totalDuration = 0;
        // Whatever date is passed in, the start is set by CalendarHelper.getFirstDayOfWeek with
        // the configured first day of week.
        weekStart = CalendarHelper.getFirstDayOfWeek(firstDay, AppSettings.getInstance().getFirstDayOfWeek());
        days = new WorkedDay[7]; // maxim 7 dies per setmana.
        for(int i=0; i< days.length; i++) {
            days[i] = null;
        }
    }

    //region statistics
    public long getTotalWorked() {
        return totalWorked;
    }

    public long getTotalAuxiliaryMillis() {
        long totalAuxiliary = 0;
        ArrayList<WorkedDay> workedDays = getWorkedDays();
        for (WorkedDay workedDay : workedDays) {
            if (workedDay != null) {
                totalAuxiliary += workedDay.getTotalAuxiliaryMillis();
            }
        }
        return totalAuxiliary;
    }

    /**
     * Scans the raw slots, so unfinished normal days count too, unlike in getWorkedDayCount.
     */
    public int countNormalDays(){
        int normalDays = 0;
        for(WorkedDay wd :days) {
            if (wd !=null && wd.isNormalDay()){
                normalDays++;
            }
        }
        return normalDays;
    }

    public int getWorkedDayCount() {
        int _iNumOfWorkedDay = 0;
        for (WorkedDay wd: days) {
            if (wd != null && wd.isFinished()) {
                _iNumOfWorkedDay++;
            }
        }
        return _iNumOfWorkedDay;
    }

    public Date getWeekStart() {
        return weekStart.getTime();
    }

    /**
     * A null or empty type list yields an empty list; otherwise there is one sum per type, at the
     * type's index.
     */
    public List<Long> getTimesByType(List<ActionType> actionTypes) {
        List<Long> result = new ArrayList<>();
        if (actionTypes != null && actionTypes.size() > 0) {
            // init types sums to 0
            for (int i = 0; i < actionTypes.size(); i++) {
                result.add(Long.valueOf(0));
            }
            ArrayList<WorkedDay> workedDays = getWorkedDays();
            for (WorkedDay workedDay : workedDays) {
                if (workedDay != null) {
                    // add each day.
                    for (int i = 0; i < actionTypes.size(); i++) {
                        ActionType aType = actionTypes.get(i);
                        long currentSum = result.get(i);
                        result.set(i, currentSum + workedDay.getTimeOfType(aType));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Averages over finished days of any kind, truncating, and returns 0 when there are none.
     */
    public long getAverageByType(ActionType actionType) {

        long average = 0;
        long totalSessions = 0;
        long totalTime = 0;

        ArrayList<WorkedDay> workedDays = getWorkedDays();
        for (WorkedDay workedDay : workedDays) {
            if (workedDay != null) {
                totalTime += workedDay.getTimeOfType(actionType);
                totalSessions++;
            }
        }
        if (totalSessions > 0) {
            average = (totalTime / totalSessions);
        }
        return average;
    }

    public long getTimeByType(ActionType timeType) {
        long totalTime = 0;
        ArrayList<WorkedDay> workedDays = getWorkedDays();
        for (WorkedDay workedDay : workedDays) {
            if (workedDay != null) {
                totalTime += workedDay.getTimeOfType(timeType);
            }
        }
        return totalTime;
    }

    /**
     * Adds each finished day's adjusted target; getTotalTargetMillis does the same with the
     * unadjusted target.
     */
    public long getTotalAdjustedTargetMillis() {
        long totalTime = 0;
        ArrayList<WorkedDay> workedDays = getWorkedDays();
        for (WorkedDay workedDay : workedDays) {
            totalTime += workedDay.getAdjustedTargetMillis();
        }
        return totalTime;
    }

    public long getTotalNetWorkedMillis() {
        long totalTime = 0;
        // Equivalent to going through getWorkedDays: only finished days count.
        for(WorkedDay w : days) {
            if (w!=null && w.isFinished())
                totalTime += w.getNetWorkedMillis();
        }
        return totalTime;
    }


    /**
     * Only normal days count. For example, 28,800,000 and 32,400,000 average to 30,600,000, and
     * with no normal day the result is 0.
     */
    public long getAverageFirstActionMillis() {
        long totalTime = 0;
        int totalSessions = 0;
        ArrayList<WorkedDay> workedDays = getWorkedDays();
        for (WorkedDay workedDay : workedDays) {
            // No null check is needed because getWorkedDays only returns filled, finished slots.
            if (workedDay.isNormalDay()) {
                totalTime += workedDay.getFirstActionMillis();
                totalSessions++;
            }
        }
        if (totalSessions > 0) {
            totalTime = totalTime / totalSessions;
        }
        return totalTime;
    }
    //endregion

    //region getters
    public int getMonth() {
        return weekStart.get(Calendar.MONTH)+1;
    }

    public int getYear() {
        return weekStart.get(Calendar.YEAR);
    }

    public int getDayOfYear() {
        return weekStart.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The argument is 1-based, 1 to 7; anything outside that range, or an empty slot, returns
     * null.
     */
    public WorkedDay getDay(int day) {
        Log.d("WorkedWeek", String.format("GetWorkedDay(): {_dtFirstDay = %s}, [iDay = %d]", weekStart.getTime().toString(), day));
        WorkedDay result = null;
        if (day >= 1 && day <= days.length ) {
            result = days[day-1];
        }
        return result;
    }

    /**
     * This returns the internal Calendar itself, so changing it moves this week's start.
     */
    public Calendar getWeekCalendar() {
        return weekStart;
    }

    public String getWeekLabel() {
        Log.d("WorkedWeek",String.format("GetDateToStringFormat(): {_calFirstDayWeek.date = %s}", weekStart.getTime().toString()));
        Calendar calLastDayWeek = Calendar.getInstance();
        calLastDayWeek.setTime(weekStart.getTime());
        // The end is the start plus 6 days. The year in the label is that of the start, even when
        // the week crosses New Year.
        calLastDayWeek.add(Calendar.DAY_OF_YEAR, 6); // per arribar al final de la setmana
        Date dtStart = weekStart.getTime();
        Date dtEnd = calLastDayWeek.getTime();
        SimpleDateFormat formatterStart = new SimpleDateFormat("dd MMM",Locale.getDefault());
        SimpleDateFormat formatterEnd = new SimpleDateFormat("dd MMM",Locale.getDefault());
        return String.format(Locale.getDefault(), "%s - %s (%d)", formatterStart.format(dtStart), formatterEnd.format(dtEnd), weekStart.get(Calendar.YEAR));
    }

    public ArrayList<WorkedDay> getWorkedDays() {
        ArrayList<WorkedDay> result = new ArrayList<>();
        for(int i = 0; i < days.length; i++) {
            WorkedDay day = days[i];
            if (day != null && day.isFinished()) {
                result.add(day);
            }
        }
        return result;
    }

    public HashMap<String, WorkedSummary> getGroupedWorked() {
        ProjectManager pm = ProjectManager.getInstance();
        return pm.groupProjectsByName(getWorkedDays());
    }


    /**
     * Any normal day immediately gives 1. A day that is both festive and holiday counts only as
     * festive. Days that are none of the three set no flag. No flag, or both flags, give 4.
     */
    public int getWeekPattern() {
        int result = 0;
        int _bNormalDay = 0;
        int _bFestive = 0;
        int _bHoliday = 0;
        // quina combinacio de patterns hi ha en aquesta setmana?
        for(WorkedDay wd : days) {
            if (wd!=null) {
                if (wd.isNormalDay()) {
                    _bNormalDay = 1;
                    break;
                } else if (wd.isFestive()) {
                    _bFestive = 1;
                } else if (wd.isHoliday()) {
                    _bHoliday = 1;
                }
            }
        }
        if (_bNormalDay != 0) {
            result = 1;
        } else {
            if (_bFestive != 0 && _bHoliday ==0)
                result = 2;
            else if(_bHoliday != 0 && _bFestive==0)
                result = 3;
            else result = 4;
        }
        return result;
    }

    public int getWeekNumber() {
        return CalendarHelper.getWeekOfYear(weekStart.getTime());
    }

    public boolean hasWorkedDays() {
        return getWorkedDays().size() > 0;
    }

    //endregion

    //region methods modificar la jornada laboral semanal sobre unes dates
    public boolean addDay(WorkedDay wd) {
        boolean result = false;
        Log.d("WorkedWeek", String.format("AddWorkedDay(): {_calFirstDayWeek.Date = %s}, [wd.Date = %s]", weekStart.getTime().toString(), wd.getEffectiveStartDate().toString()));

        Date dtD = wd.getEffectiveStartDate();
        if (isDateInWeek(dtD)){
            int firstDayWeekSetting = AppSettings.getInstance().getFirstDayOfWeek();
            // The helper's number must be 1 to 7 under the same setting; subtracting one turns it
            // into an index into days.
            int iPos = CalendarHelper.getDayNumberInWeek(dtD, firstDayWeekSetting) - 1; // restem el 0;
            WorkedDay oldWd = days[iPos];
            days[iPos] = wd;
            // Replacing a day first removes its totals, so re-adding the same date does not count
            // it twice.
            if (oldWd!=null) {
                totalDuration -= oldWd.getCoffeeMillis();
                totalWorked -= oldWd.getWorkingMillis();
            }
            totalDuration += wd.getCoffeeMillis();
            totalWorked += wd.getWorkingMillis();
            result = true;
        }
        else {
            // Days outside this week are rejected with false, and nothing changes.
            Log.e("WorkedWeek", String.format("GetWorkedDay(): isDateOfThisWeek() returns false"));
        }
        return result;
    }

    /**
     * Compares year and day of year, so the time of day does not matter. A date before the start,
     * or two or more years later, gives false.
     */
    public boolean isDateInWeek(Date dtD) {
        boolean result = false;
        Log.d("WorkedWeek", String.format("isDateOfThisWeek() {weekDate=%s} [date=%s]", weekStart.getTime().toString(), dtD.toString()));
        Calendar tempCal = Calendar.getInstance();
        tempCal.setTime(dtD);

        int iYear = tempCal.get(Calendar.YEAR);
        int iDayOfYear = tempCal.get(Calendar.DAY_OF_YEAR);
        int iYearCal = this.weekStart.get(Calendar.YEAR);
        int iDayOfYearCal = this.weekStart.get(Calendar.DAY_OF_YEAR);

        if (iYear == iYearCal) { // same year
            int iNumDiff = iDayOfYear - iDayOfYearCal;
            result = iNumDiff >= 0 && iNumDiff < 7; // la setmana té 7 dies.
        }
        else if (iYear - iYearCal == 1 ) { // year++;
            // Handles a week that runs into the next year. With a start on day 363 of a 365-day
            // year, day 2 of the next year gives 2 + 2 = 4, which is less than 7, so the result is
            // true.
            int iNumDeltaYearCal = this.weekStart.getActualMaximum(Calendar.DAY_OF_YEAR) - iDayOfYearCal;
            int iTotalDiff = iDayOfYear + iNumDeltaYearCal;
            result = iTotalDiff < 7;
        }
        return result;
    }
    //endregion

    public boolean isComplete() {
        // The week counts as complete when settings give a seven-day week, or when the sixth or
        // seventh slot holds a day.
        return AppSettings.getInstance().getNumberDaysOfWeek() >= 7 || days[5] != null || days[6] != null;
    }

    public float getAverageNetWorkedMillis() {
        long totalTime = 0;
        int totalSessions = 0;
        ArrayList<WorkedDay> workedDays = getWorkedDays();
        for (WorkedDay workedDay : workedDays) {
            // Only normal and compensation days are averaged. The long division truncates before
            // the value is widened to float, and the result is 0 when there are none.
            if (workedDay.isNormalDay() || workedDay.isCompensationDay()) {
                totalTime += workedDay.getNetWorkedMillis();
                totalSessions++;
            }
        }
        if (totalSessions > 0) {
            totalTime = totalTime / totalSessions;
        }
        return totalTime;
    }

    public float getTotalEarnings() {
        float total = 0;
        Iterator<WorkedDay> itDay = getWorkedDays().iterator();
        while (itDay.hasNext()) {
            total += itDay.next().getEarnings();
        }
        return total;
    }

    public long getTotalTargetMillis() {
        long result = 0;
        Collection<WorkedDay> workedDays = getWorkedDays();
        for (WorkedDay workedDay: workedDays) {
            result += workedDay.getTargetMillis();
        }
        return result;
    }

    public float getTotalPay() {
        float result = 0;
        Collection<WorkedSummary> workedProjects = getGroupedWorked().values();
        for (WorkedSummary source : workedProjects) {
            if (source != null) {
                // As for the month, every grouped value must be a WorkedProject or the cast
                // throws.
                result += ((WorkedProject) source).getPay();
            }
        }
        return result;
    }
}
