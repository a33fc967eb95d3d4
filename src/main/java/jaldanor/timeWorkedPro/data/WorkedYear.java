package jaldanor.timeWorkedPro.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds twelve WorkedMonth objects for one calendar year. workedTime and overtime are running
 * totals that only addWorkedDay changes.
 */
public class WorkedYear {

    private int year;                   // Number year
    private WorkedMonth[] months;

    private long workedTime = 0;
    private long overtime = 0;

    //region Create/Destroy
    protected WorkedYear(int _iYear){
        year = _iYear;
        // Index 0..11 holds months 1..12. All twelve are created up front, so getMonth() never
        // returns null for 1..12.
        months = new WorkedMonth[12];

        for (int i = 0; i< months.length; i++){
            months[i] = new WorkedMonth(year, i + 1);
        }
    }
    //endregion

    //region Private functions
    /**
     * Get the total theorist time of work for this year.
     */
    private long getTheoristWorkedTime(){
        long result = 0;

        ArrayList<WorkedDay> workedDays = getAllWorkedDays();

        for (WorkedDay workedDay :workedDays) {
            // Only days that have a WorkedDay add their target time; calendar days with no record
            // add nothing.
            result += workedDay.getAdjustedTargetMillis();
        }

        Log.d("WorkedYear", String.format("getTheoristWorkedTime(): {result=%d} ", result));

        return result;
    }
    //endregion

    //region Public Methods

    public int getYear() {
        return year;
    }

    /**
     * Get the Worked time that corresponds to the requested state working day.
     *
     * @param workedTimeType    WorkedDay state.
     * @return Requested state working time in milliseconds.
     */
    public long getTimeByState(ActionType workedTimeType) {
        long result = 0;

        ArrayList<WorkedDay> allWorkedDays = getAllWorkedDays();

        for (WorkedDay workedDayiInfo : allWorkedDays) {
            result += workedDayiInfo != null ? workedDayiInfo.getTimeOfType(workedTimeType) : 0;
        }

        return result;
    }

    /**
     * Get the Worked time that corresponds to the requested state working day.
     *
     * @param workedTimeTypes     WorkedDay state.
     * @return Requested state working time in milliseconds.
     */
    public List<Long> getTimesByStates(List<ActionType> workedTimeTypes) {
        ArrayList<Long> resul = new ArrayList<>();

        // A null or empty list of types returns an empty list.
        if (workedTimeTypes != null && workedTimeTypes.size() > 0){
            // Initialize the Result list with the initial values
            for (int i = 0; i < workedTimeTypes.size(); i++){
                resul.add((long) 0);
            }

            // Sum the values
            ArrayList<WorkedDay> allWorkedDays = getAllWorkedDays();
            for (WorkedDay workedDayiInfo : allWorkedDays) {
                if (workedDayiInfo != null){
                    for (int i = 0; i < workedTimeTypes.size(); i++){
                        ActionType state = workedTimeTypes.get(i);
                        //noinspection ConstantConditions
                        resul.set(i, resul.get(i) + workedDayiInfo.getTimeOfType(state));
                    }
                }
            }
        }

        return resul;
    }

    /**
     * Get worked information for the requested month (Number from 1 to 12).
     * @return Return null if the argument is not valid or reference the empty Month object.
     */
    public  WorkedMonth getMonth(int iMonth){
        WorkedMonth result = null;


        Log.d("WorkedYear", String.format("getWorkedMonth(): {_iYear=%d}, [iMonth=%d]", year, iMonth));

        // Valid months are 1..12, mapped to indexes 0..11; anything else returns null.
        if (iMonth > 0 && iMonth < 13) {
            result = months[iMonth - 1];
        }

        return result;
    }

    /**
     * Add a new day in the current year.
     */
    public boolean addWorkedDay(WorkedDay wd){
        boolean result;

        Log.d("WorkedYear", String.format("AddWorkedDay(): {_iYear=%d}, [wd.Date = %s]", year, wd.getEffectiveStartDate().toString()));

        // Check if the day is in this year
        Calendar date = Calendar.getInstance();
        date.setTime(wd.getEffectiveStartDate());
        // The year is taken from the effective start date in the default time zone.
        int iYear = date.get(Calendar.YEAR);

        if (iYear != year){
            result = false;
            Log.d("WorkedYear", String.format("AddWorkedDay(): Incorrect day for this year (_iYear=%d, sDate=%s)", year, wd.getEffectiveStartDate().toString()));
        } else {
            // Get the month(Always must exists)
            int iMonth = date.get(Calendar.MONTH) + 1;
            WorkedMonth month = months[iMonth - 1];
            if (month == null) {
                month = new WorkedMonth(year, iMonth);
                months[iMonth - 1] = month;
            }

            // The totals grow only when the month accepts the day, so a rejected day leaves them
            // unchanged.
            if (month.addWorkedDay(wd)) {
                overtime += wd.getCoffeeMillis();
                workedTime += wd.getWorkingMillis();
                result = true;
            } else {
                result = false;
                Log.e("WorkedYear", String.format("AddWorkedDay(): Wroked day not added in the year (wd.Date=%s)",
                        wd.getEffectiveStartDate().toString()));
            }
        }

        return result;
    }

    public long getWorkedTime(){
        return workedTime;
    }

    /**
     * Get the Average worked time that corresponds to the requested state working day.
     *
     * @param workedTimeTypes     WorkedDay state.
     * @return Requested state working time in milliseconds.
     */
    public List<Long> getAverageTimesByStates(List<ActionType> workedTimeTypes) {
        List<Long> result;

        int count = 0;
        result = new ArrayList<>();

        if (workedTimeTypes != null && workedTimeTypes.size() > 0){
            for (int j = 0; j < workedTimeTypes.size(); j++){
                result.add((long) 0);
            }

            ArrayList<WorkedDay> days = getAllWorkedDays();
            for (WorkedDay workedDay : days){
                if (workedDay != null){
                    count++;
                    for (int j = 0; j < workedTimeTypes.size(); j++){
                        ActionType type = workedTimeTypes.get(j);
                        //noinspection ConstantConditions
                        result.set(j, result.get(j) + workedDay.getTimeOfType(type));
                    }
                }
            }
        }

        // count is the number of non-null days. The division truncates, e.g. 10 ms over 3 days
        // gives 3 ms.
        if (count > 0){
            for (int i = 0; i < result.size(); i++){
                result.set(i, result.get(i) / count);
            }
        }

        return result;
    }

    public ArrayList<WorkedDay> getAllWorkedDays() {
        Log.d("WorkedYear", String.format("GetAllWorkedDay(): {_iYear=%d}", year));

        ArrayList<WorkedDay> arrResult = new ArrayList<>();

        for (int iCount = 0; iCount < months.length; iCount++) {
            WorkedMonth month = months[iCount];

            if (month != null) {
                ArrayList<WorkedDay> arrMonth = month.getWorkedDays();

                if (arrMonth != null && arrMonth.size() > 0) arrResult.addAll(arrMonth);
            }
        }

        return arrResult;
    }

    public String getYearText(){
        return String.format(Locale.getDefault(), "%d", year);
    }

    /**
     * Get the time different between the RealTime work and Theorist time work.
     */
    public long getDifference(){
        // A positive result means more time worked than the target. workedTime is the running
        // total from addWorkedDay and is not recomputed here.
        return workedTime - getTheoristWorkedTime();
    }

    /**
     * Get the number of WorkedDays that are in the year.
     */
    public int getDaysCount() {
        int iResult = 0;

        for (int iCount = 0; iCount < months.length; iCount++){
            WorkedMonth month = months[iCount];

            if (month != null) iResult += month.getWorkedDayCount();
        }

        return iResult;
    }

    /**
     * Get the worked projects in the year with their ammount.
     */
    public HashMap<String, WorkedSummary> getWorkedProjects() {
        ProjectManager man = ProjectManager.getInstance();

        return man.groupProjectsByName(getAllWorkedDays());
    }

    //endregion

    public List<WorkedWeek> getAllEntries() {
        ArrayList<WorkedWeek> result = new ArrayList<>();

        for (int i = 1; i <= 12; i++){
            // This relies on every month being non-null, which the constructor ensures.
            result.addAll(getMonth(i).getWeeks());
        }

        return result;
    }

    public float getTotalEarnings() {
        float result = 0;

        for (WorkedDay workedDay: getAllWorkedDays()){
            result += workedDay.getEarnings();
        }

        return result;
    }

    /**
     * Return the total price of all worked projects related to this year
     */
    public float getTotalPay() {
        float result = 0;

        for(WorkedSummary source: getWorkedProjects().values()){
            // Each summary is cast to WorkedProject, so any other WorkedSummary type throws
            // ClassCastException.
            result += (source != null ? ((WorkedProject) source).getPay() : 0);
        }

        return result;
    }
}
