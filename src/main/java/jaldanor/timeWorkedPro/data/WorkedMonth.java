/*
 * Holds one calendar month of worked days, bucketed into WorkedWeek objects indexed by week of
 * month under the first day of week from AppSettings. It keeps running totals of working and
 * coffee milliseconds as days are added. Queries such as balance, per-type sums and averages,
 * earnings, pay and grouping by project go through getWorkedDays, which gathers each week's
 * finished days and keeps only those of this month. The month is 1-based throughout and is
 * converted from and to Calendar's 0-based MONTH. The first-day-of-week setting is read both at
 * construction and on every add, so it must not change in between, or days land in the wrong slot.
 */
package jaldanor.timeWorkedPro.data;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jaldanor.util.CalendarHelper;

public class WorkedMonth {

    private int year;
    private int month;
    /**
     * Indexed by Calendar WEEK_OF_MONTH minus one, so weeks[0] is the week holding the 1st of the
     * month.
     */
    private WorkedWeek[] weeks;
    private long totalWorked;
    /**
     * Sums getCoffeeMillis of each day accepted by addWorkedDay.
     */
    private long totalDuration;

    protected WorkedMonth(int year, int month) {

        totalWorked = 0;
        totalDuration = 0;
        this.year = year;
        this.month = month;

        int firstDayOfWeek = AppSettings.getInstance().getFirstDayOfWeek();
        Calendar calendar = CalendarHelper.getFirstDayOfMonth(this.year, this.month);
        int weeksInMonth = CalendarHelper.getNumberWeeksOfMonth(year, month, firstDayOfWeek);
        // One slot more than the helper's week count is allocated. Each slot starts from the 1st
        // advanced by whole weeks, and WorkedWeek anchors it to the start of that week. Slot 0
        // therefore often begins in the previous month.
        weeks = new WorkedWeek[weeksInMonth+1];
        for (int i = 0; i < weeks.length; i++, calendar.add( Calendar.WEEK_OF_MONTH, 1) )
        {
            weeks[i] = new WorkedWeek(calendar.getTime());
        }
    }

    //region -- balance
    public long getBalance() {
        long total = getTotalWorked();
        // A positive result means more was worked than the adjusted target. For example, 160 h
        // worked against 150 h of targets gives +10 h, that is 36,000,000 ms.
        return total - computeAdjustedTargetMillis();
    }

    private long computeAdjustedTargetMillis() {
        long total = 0;
        // Only finished days of this month contribute, because getWorkedDays filters by both
        // conditions.
        ArrayList<WorkedDay> wds = getWorkedDays();

        for (WorkedDay wd : wds) {
            total += wd.getAdjustedTargetMillis();
        }
        Log.d("WorkedMonth", String.format("GetTheoristWorkedTime(): {result=%d} ", total));
        return total;
    }
    //endregion

    //#region SUMUP
    public long getTotalWorked() {
        return totalWorked;
    }

    public int getWorkedDayCount() {
        int count = 0;
        for (int i = 0; i < weeks.length; i++) {
            WorkedWeek workedWeek = weeks[i];
            if (workedWeek != null) {
                count += workedWeek.getWorkedDayCount();
            }
        }
        return count;
    }

    //endregion

    public int getWeekCount() {
        return weeks.length;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * The list is new, so callers cannot replace slots, but the WorkedWeek objects in it are the
     * ones this month keeps updating.
     */
    public List<WorkedWeek> getWeeks() {
        List<WorkedWeek> result = new ArrayList<>(weeks.length);
        for(WorkedWeek ww: weeks) {
            result.add(ww);
        }
        return result;
    }

    public Calendar getFirstDayCalendar() {
        AppSettings settings = AppSettings.getInstance();
        return CalendarHelper.getFirstWeekdayOfMonth(year, month, settings.getFirstDayOfWeek());
    }

    public Calendar getMonthCalendar() {
        return CalendarHelper.getFirstDayOfMonth(year, month);
    }

    public boolean addWorkedDay(WorkedDay wd) {
        boolean result = false;
        Log.d("WorkedMonth", String.format("AddWorkedDay(): {_iYear=%d, _iMonth = %d}, [wd.Date = %s]", year, month, wd.getEffectiveStartDate().toString()));
        int firstDayOfWeekSetting = AppSettings.getInstance().getFirstDayOfWeek();
        // The calendar must use the same first day of week as the constructor, so that
        // WEEK_OF_MONTH matches the prebuilt slots.
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(firstDayOfWeekSetting);
        cal.setMinimalDaysInFirstWeek(1); // weeks[0] holds the 1st, however short its week
        cal.setTime(wd.getEffectiveStartDate());
        // Days of any other year or month are logged and rejected with false, and nothing changes.
        if (cal.get(Calendar.MONTH)+1 == month && cal.get(Calendar.YEAR) == year) {
            // WEEK_OF_MONTH is 1-based, so the 1st always maps to index 0, and a day in the fifth
            // calendar row maps to index 4.
            int iPosAdd = cal.get(Calendar.WEEK_OF_MONTH)-1;
            if (iPosAdd >= 0 && iPosAdd < weeks.length) {
                WorkedWeek ww = weeks[iPosAdd];
                // Slots are filled in the constructor; this creates a week only if one is still
                // empty.
                if (ww == null) {
                    ww = new WorkedWeek(wd.getEffectiveStartDate());
                    weeks[iPosAdd] = ww;
                }
                // The month totals grow only when the week accepts the day. Each accepted call
                // adds the day's values, including when the week replaces a day already held for
                // that date.
                if (ww.addDay(wd)) {
                    totalDuration += wd.getCoffeeMillis();
                    totalWorked += wd.getWorkingMillis();
                    result = true;
                } else {
                    Log.d("WorkedMonth", String.format("AddWorkedDay(): Wroked day not added (wd.Date=%s)", wd.getEffectiveStartDate().toString()));
                }
            } else {
                Log.e("WorkedMonth", String.format("AddWorkedWeek(): iPosittion to be added in  _WorkedWeeksArray incorrect (iPosAdd=%d, _iWorkedWeekLenght=%d for day=%s)", iPosAdd, weeks.length, wd.getEffectiveStartDate()));
            }
        }
        else {
            Log.d("WorkedMonth", String.format("AddWorkedDay(): Incorrect day for this month (_iYear=%d, _iMonth=%d, sDate=%s)", year, month, wd.getEffectiveStartDate().toString()));
        }
        return result;
    }

    /**
     * Returns the first week whose start falls in this month. With Monday as first day and a month
     * beginning on Wednesday, weeks[0] starts in the previous month, so weeks[1] is returned.
     * Returns null if no week starts in this month.
     */
    public WorkedWeek getFirstWorkedWeek() {
        Log.d("WorkedMonth", String.format("getFirstWorkedWeek(): {_iMonth=%d}", month));
        WorkedWeek result = null;
        for (WorkedWeek ww: weeks) {
            if (ww!=null) {
                if (ww.getMonth() == month) {
                    result = ww;
                    break;
                }
            }
        }
        return result;
    }

    public String getMonthLabel() {
        Log.d("WorkedMonth", String.format("GetDateToStringFormat(): {_iMonth = %d}", month));
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // Calendar.MONTH is 0-based, so month 3 becomes index 2. The day is pinned to 1 so that
        // only year and month show in the "MMM yyyy" label.
        cal.set(Calendar.MONTH, month-1);
        cal.set(Calendar.DATE, 1);
        return new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(cal.getTime());
    }

    public ArrayList<WorkedDay> getWorkedDays() {
        Log.d("WorkedMonth", String.format("GetAllWorkedDay(): {_iMonth=%d}", month));
        ArrayList<WorkedDay>monthDays = new ArrayList<WorkedDay>();

        for (WorkedWeek ww: weeks) {
            if (ww != null) {
                ArrayList<WorkedDay>weekDays = ww.getWorkedDays();
                if (weekDays != null) {
                    for(WorkedDay wd: weekDays) {
                        if (wd != null) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(wd.getEffectiveStartDate());
                            // Only the month is compared. Edge weeks can hold finished days of the
                            // neighbouring month, and this drops them.
                            if (cal.get(Calendar.MONTH)+1 == month) { //Only for this month.
                                monthDays.add(wd);
                            }
                        }
                    }
                }
            }
        }
        return monthDays;
    }

    // statistics per action type
    public List<Long> getTimesByType(List<ActionType> actionTypes) {
        List<Long> result = new ArrayList<>();

        // A null or empty type list yields an empty result. Otherwise there is one sum per type,
        // at the same index as in actionTypes.
        if (actionTypes != null && actionTypes.size() > 0) {
            // init types sums to 0
            for (int i = 0; i < actionTypes.size(); i++) {
                // Inserting at the front is harmless here because every placeholder is zero.
                result.add(0 ,Long.valueOf(0));
            }
            ArrayList<WorkedDay> workedDays = getWorkedDays();
            for( WorkedDay workedDay : workedDays) {
                if (workedDay != null) {
                    // add each day.
                    for(int i = 0; i < actionTypes.size(); i++){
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
     * Averages each type's time over this month's finished days, using long division that
     * truncates. For example, 10,000,001 ms over 3 days gives 3,333,333.
     */
    public List<Long> getAverageByType(List<ActionType> types) {
        List<Long> result = new ArrayList<>();
        int totalDays = 0;
        if (types != null && types.size() > 0) {
            // init types sums to 0
            for (int i = 0; i < types.size(); i++) {
                result.add(0, Long.valueOf(0));
            }
            ArrayList<WorkedDay> workedDays = getWorkedDays();
            for (WorkedDay workedDay : workedDays) {
                if (workedDay != null) {
                    totalDays++;
                    // add each day.
                    for (int i = 0; i < types.size(); i++) {
                        ActionType aType = types.get(i);
                        long currentSum = result.get(i);
                        result.set(i, currentSum + workedDay.getTimeOfType(aType));
                    }
                }
            }
        }

        // With no finished days, the zero sums are returned as they are, which avoids dividing by
        // zero.
        if (totalDays > 0) {
            for (int i = 0; i < result.size(); i++) {
                long average = result.get(i) / totalDays;
                result.set(i, Long.valueOf(average));
            }
        }

        return result;
    }

    /**
     * Merges the week patterns. Any week with pattern 1 makes the month 1. Only pattern-2 flags
     * give 2, and only pattern-3 flags give 3. Both flags, or no flag at all, give 4, so an empty
     * month also returns 4.
     */
    public int getWeekPattern() {
        int result = 0;
        int _bNormalDay = 0;
        int _bFestive = 0;
        int _bHoliday = 0;
        // quina combinacio de patterns hi ha en aquest mes?
        for(WorkedWeek w: weeks) {
            if (w != null) {
                switch (w.getWeekPattern()) {
                    case 1:
                        _bNormalDay = 1;
                        break;
                    case 2:
                        _bFestive = 1;
                        break;
                    case 3:
                        _bHoliday = 1;
                        break;
                    case 4:
                        _bFestive = 1;
                        _bHoliday = 1;
                        break;
                } // endSwitch
            } // endIf
        } // endFor;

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

    public boolean hasWorkedWeeks() {
        boolean hasWorkedDays = false;
        // The loop stops at the first week that holds a finished day.
        for (int i =0; i < weeks.length &&  !hasWorkedDays; i++) {
            WorkedWeek ww = weeks[i];
            if (ww != null) {
                if (ww.hasWorkedDays()) {
                    hasWorkedDays = true;
                }

            }
        }
        return hasWorkedDays;
    }

    public HashMap<String, WorkedSummary> getGroupedWorked() {
        ProjectManager pm = ProjectManager.getInstance();
        // The keys and values of the map are whatever ProjectManager.groupProjectsByName builds
        // from this month's finished days.
        return pm.groupProjectsByName(getWorkedDays());
    }

    public float getTotalEarnings() {
        float result = 0;
        Iterator<WorkedDay> itDay = getWorkedDays().iterator();
        while (itDay.hasNext()) {
            // Each day supplies its own earnings, so the total covers only finished days of this
            // month.
            result += itDay.next().getEarnings();
        }
        return result;
    }

    public float getTotalPay() {
        float result = 0;
        Collection<WorkedSummary> workedProjects = getGroupedWorked().values();
        for (WorkedSummary source : workedProjects) {
            if (source != null) {
                // The cast requires every grouped value to be a WorkedProject; any other
                // WorkedSummary would throw ClassCastException.
                result += ((WorkedProject) source).getPay();
            }
        }
        return result;
    }
}
