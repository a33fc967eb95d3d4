/*
 * Holds one calendar day of time tracking: an ordered list of user actions (working, coffee, meal,
 * travel, doctor, sports, end of day) plus running totals of working and coffee time, a target
 * time, a day type and a day comment. Each new action credits the time since the previous action
 * to that previous action's type, and edits that change times, order or types rerun
 * recalculateTimes to rebuild the totals. The action list and totals feed every derived figure:
 * net worked time against an adjusted target, the estimated end time, per-task and per-project
 * summaries, earnings, delimited export rows and timeline bars. A day is loaded from an XML
 * DayWorked node or from SharedPreferences and saved back with writeXml or savePersistentData,
 * whose layouts those loaders read.
 */
package jaldanor.timeWorkedPro.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.controls.DayTimeKind;
import jaldanor.timeWorkedPro.controls.DayTimeSummary;
import jaldanor.timeWorkedPro.controls.DisplayMode;
import jaldanor.util.CalendarHelper;

/**
 * Instances come from the protected constructors, copy or clone; all times are epoch or duration
 * milliseconds, and hours are derived by dividing by 3600000.
 */
public class WorkedDay
{
    /**
     * Day this record belongs to; setDate recomputes targetMillis from its weekday, and times on a
     * later calendar day are shown as hours above 24 relative to it.
     */
    private Date        date;
    private long        coffeeMillis; // milisegundos del descanso
    private long        workingMillis; // milisegundos de trabajo
    /**
     * Set from the weekday setting by updateTargetTime, or from the XML targetTime attribute or
     * setTargetMillis; writeXml stores it as decimal hours.
     */
    private long        targetMillis; // milisegundos que se deben trabajar en
                                      // un dia
    private DayType     dayType;
    /**
     * Day-level comment, starting empty; the XML loader may fill it from the first working
     * action's comment.
     */
    private String      comment;

    /**
     * Kept in time order: addUserAction appends at the end and changeActionDate re-sorts. Each
     * interval runs from one action to the next and counts under the earlier action's type, which
     * is how the totals, getTimeOfType and the timeline all read it.
     */
    private ArrayList<UserAction> actions;

    /**
     * Starts a blank normal day dated now with the target for the current weekday; copy builds on
     * this.
     */
    protected WorkedDay() {
        initFields();
    }

    /**
     * Builds a day from an XML DayWorked element in the layout writeXml produces. Problems with
     * the day type, the Events node position or an empty action list are only logged at first so
     * every issue is reported, then a single ExceptionInInitializerError is thrown at the end.
     */
    protected WorkedDay(Node item) {
        Log.d("WorkedDay", "WorkedDay(Node)");
        boolean result = true;
        initFields();
        // writeXml formats dates with this same setting, so the two must stay in step for files to
        // read back without the millisecond fallback below.
        DateFormat dateFormatFile = AppSettings.getInstance().getDateFormat();

        Node tmpItem = item.getAttributes().getNamedItem("date");
        try {
            // A date the format cannot parse is retried as epoch milliseconds; if that string is
            // not a number either, the NumberFormatException from Long.valueOf leaves the
            // constructor.
            this.date = dateFormatFile.parse(tmpItem.getNodeValue());
        } catch (ParseException e) {
            this.date = new Date(Long.valueOf(tmpItem.getNodeValue()));
            Log.d("WorkedDay", String.format("WorkedDay(Node item): error reading date, %s",
                    e.getMessage()));
        }

        // LEO targetTime (Opcional)
        tmpItem = item.getAttributes().getNamedItem("targetTime");
        if (tmpItem != null) {
            try {
                // Stored as decimal hours: 7.5 becomes 7.5 × 3600000 = 27,000,000 ms. A
                // non-numeric value is only logged and the target keeps the value initFields gave
                // it.
                Float horas = Float.parseFloat(tmpItem.getNodeValue());
                this.targetMillis = (long) (horas * 3600000);
            } catch (Exception e) {
                Log.d("WorkedDay", String.format("WorkedDay(Node item): error reading target time, %s",
                        e.getMessage()));
            }
        }

        // LEO comment (Opcional)
        tmpItem = item.getAttributes().getNamedItem("comment");
        if (tmpItem != null) {
            try {
                this.comment = tmpItem.getNodeValue();
                if (this.comment == null) this.comment = "";
            } catch (Exception e) {
                Log.d("WorkedDay", String.format("WorkedDay(Node item): error reading comment of the day, %s",
                        e.getMessage()));
            }
        }

        // LEO notWorked (Opcional)
        tmpItem = item.getAttributes().getNamedItem("notWorked");
        if (tmpItem != null) {
            try {
                // The attribute holds a DayType constant name; an unknown name marks the load as
                // failed rather than falling back to normalDay.
                this.dayType = Enum.valueOf(DayType.class, tmpItem.getNodeValue());
            } catch (Exception e) {
                result = false;
                Log.e("WorkedDay", String.format("WorkedDay(Node item): "
                        + "unexpected value for attribute notWorked (%s)", tmpItem.getNodeValue()));
            }
        }

        // LEO Acciones (Si el día ya estab trabajado)
        if (isNormalDay() || isExtraFestive()) {

            // Descartar: WorkingTime y CoffeTime
            tmpItem = item.getChildNodes().item(5);
            // Index 5 relies on the text nodes writeXml emits: newline, workingTime, newline,
            // coffeTime, newline, then Events. Dropping one of those serializer.text calls or
            // child elements shifts this index. The stored working and coffee totals are not read
            // here; addUserAction rebuilds them from the actions.
            if (!tmpItem.getNodeName().equals("Events")) {
                result = false;
                Log.e("WorkedDay", String.format("WorkedDay(Node item): "
                        + "unexpected name of the node events (%s)", tmpItem.getNodeName()));
            }

            // Ahora obtenemos los eventos de la etiqueta Events
            NodeList eventList = tmpItem.getChildNodes();
            for (int i = 0; i < eventList.getLength(); ++i) {
                tmpItem = eventList.item(i);
                if (tmpItem.getNodeName().equals("Action")) {
                    // Each Action element becomes a UserAction and goes through addUserAction, so
                    // totals accumulate and an action equal to the previous one is dropped, just
                    // as with live input.
                    UserAction ua = new UserAction(tmpItem);
                    addUserAction(ua);

                    // LEO comment (Opcional)
                    if (i == 0 && ua.getType() == ActionType.working
                        && (this.getComment().equals("") || this.comment == null)) {
                        // si el primer elemento era del tipo working tenía una
                        // descripción ésta se copia para el comentario global
                        // del día y se elimina del comentario
                        String comment = ua.getComment();
                        // Moves a non-empty comment from the first working action to the day when
                        // the day has none, clearing it on the action so it is not shown twice.
                        if (comment != null && !comment.equals("")) {
                            this.setComment(comment);
                            ua.setComment("");
                        }
                    }
                }
            }

            // UPDATE if no actions set as error
            if (this.actions.isEmpty()) {
                // A normal or extra-festive day is expected to carry actions; an empty Events list
                // fails the load.
                result = false;
                Log.e("WorkedDay", "WorkedDay(Node item): WARNING!! the " +
                        "day has no actions and it is not a festive or a holiday");
            }
        }

        // Failure is raised only after all attributes and events have been read and logged.
        if (!result) {
            throw new ExceptionInInitializerError("The day was not correctly loaded from the XML "
                + "file");
        }
    }

    /**
     * Resets every field to a blank normal day dated now; the target comes from the current
     * weekday, so code that then assigns a date should go through setDate to refresh it.
     */
    private void initFields() {
        this.date = new Date();
        this.workingMillis = 0;
        this.coffeeMillis = 0;
        this.comment = "";
        this.actions = new ArrayList<UserAction>();
        this.dayType = DayType.normalDay;
        updateTargetTime();
    }

    /**
     * Looks up the configured target for date's weekday and overwrites any value set through
     * setTargetMillis or the XML attribute.
     */
    private void updateTargetTime() {
        targetMillis = AppSettings.getInstance()
                .getTargetWorkTime(CalendarHelper.getDayOfWeek(date));
    }

    /**
     * Selection sort by action time: each pass moves the earliest remaining action out of the list
     * into the next slot of aux, then the list is refilled in that order. Ties keep their original
     * order because only a strictly earlier time replaces the current pick, e.g. 10:00, 09:00(a),
     * 09:00(b) becomes 09:00(a), 09:00(b), 10:00.
     */
    private void reorderUserActions() {
        if (actions.size() == 0) return;
        UserAction[] aux = new UserAction[actions.size()];
        UserAction lessAction;
        int lessIndex, idx;

        // buscamos el registro con la hora más temprado
        for (int pos = 0; pos < aux.length; ++pos) {
            lessAction = null;
            lessIndex = -1;
            idx = 0;

            for (UserAction ua : actions) {
                if (lessAction == null || ua.getTime().compareTo(lessAction.getTime()) < 0) {
                    lessAction = ua;
                    lessIndex = idx;
                }
                ++idx;
            }

            aux[pos] = lessAction;
            actions.remove(lessIndex);
        }

        // si ya no fuera posible ordenar los datos disparar un error
        if (!actions.isEmpty()) Log.e("WorkedDay", "ReorderUserActionsList(): Error ordering the elements");

        // una vez ordenados se vuelve a construir el buffer original
        for (int i = 0; i < aux.length - 1; ++i) {
            UserAction ua = aux[i];
            actions.add(ua);
        }
        actions.add(aux[aux.length - 1]);
    }

    /**
     * Rounds to two decimals half-up via Math.round: 1.2345 gives round(123.45) = 123, so 1.23;
     * 0.125 gives round(12.5) = 13, so 0.13.
     */
    private float roundHours(float horas) {
        return (float) Math.round(100 * horas) / 100;
    }

    /**
     * Concatenates the non-empty comments of every action of the given type as " # a # b" and
     * drops the first space, giving "# a # b" with joiner '#'; with no comments it returns an
     * empty string.
     */
    private String joinActionText(ActionType actionType, char joiner) {
        String result = "";

        if (this.actions != null) {
            for (UserAction ua : this.actions) {
                if (ua != null && ua.getType() == actionType) {
                    String text = ua.getComment();
                    if (text != null && !text.equals("")) result += String.format(" %c %s", joiner, ua.getComment());
                }
            }
        }

        return (result.length() > 0 ? result.substring(1) : result);
    }

    /**
     * Walks back from the end: each trailing non-working action overwrites result, and the loop
     * stops at the last working action. So it returns when the last working stretch ended, e.g.
     * working 09:00, coffee 11:00, endDay 17:00 gives 11:00; if the final action is working its
     * own time is returned, and with no working action the first action's time.
     */
    private Date getLastWorkingDate() {
        Date result = null;

        for (int i = this.actions.size() - 1; i >= 0; --i) {
            UserAction ua = this.actions.get(i);
            if (ua != null) {
                if (ActionType.working == ua.getType()) {
                    if (result == null) result = ua.getTime();
                    break;
                }
                result = ua.getTime();
            }
        }

        return result;
    }

    // Time spent after an endDay action while the worked time is still below the target
    private long computeExtraMillis() {
        // Worked time grows by every interval that starts at a working action. After an endDay,
        // each later non-endDay action adds its distance from that endDay while worked time is
        // still under the target. Example: target 8h, working 09:00, endDay 13:00, working 14:00,
        // endDay 18:00: at 14:00 worked is 4h, so 1h is added; at 18:00 the new endDay becomes the
        // reference.
        long targetMillis = getTargetMillis();
        long workedMillis = 0;
        long result = 0;
        UserAction tmpUA = null;
        UserAction prevUA = null;

        for (UserAction ua : actions) {
            if (ua != null) {
                if (prevUA != null) {
                    if (prevUA.getType() == ActionType.working)
                        workedMillis += ua.getTime().getTime() - prevUA.getTime().getTime();
                }

                if (ua.getType() == ActionType.endDay) {
                    tmpUA = ua;
                } else if (tmpUA != null && targetMillis > workedMillis) {
                    result += ua.getTime().getTime() - tmpUA.getTime().getTime();
                }

                prevUA = ua;
            }
        }

        return result;
    }

    /**
     * Earnings per working hour, e.g. 120 over 6h gives 20. With zero working time the float
     * division gives Infinity, or NaN when earnings are also zero.
     */
    private float computeProductivity() {
        return getTotalEarnings() / (getWorkingMillis() / 3600000f);
    }

    // This method returns the first action time in milliseconds
    public long getFirstActionMillis() {
        Calendar calendar = null;
        long tmpHourMillis = 0;

        calendar = getFirstActionCalendar();
        if (calendar != null) {
            // Time of day only, in ms since midnight: 08:30:15 gives 8×3600000 + 30×60000 +
            // 15×1000 = 30,615,000. The date part is dropped, and with no actions the result is 0.
            tmpHourMillis = calendar.get(Calendar.HOUR_OF_DAY) * 3600000
                    + calendar.get(Calendar.MINUTE) * 60000 + calendar.get(Calendar.SECOND) * 1000;
        }
        return tmpHourMillis;
    }

    // This method returns the first action time as a Calendar Type
    public Calendar getFirstActionCalendar() {
        Calendar calendar = null;
        UserAction ua = null;

        // Returns null when there are no actions, so callers must check.
        if (actions.size() > 0) {
            ua = actions.get(0);
            calendar = Calendar.getInstance();
            calendar.setTime(ua.getTime());
        }
        return calendar;
    }

    /**
     * Same time-of-day milliseconds as getFirstActionMillis but for the last action, 0 when empty;
     * equals compares days using both values.
     */
    public long getLastActionMillis() {
        long result = 0;
        UserAction ult;
        if (actions.size() > 0) {
            ult = actions.get(actions.size() - 1);
            Calendar cal = Calendar.getInstance();
            cal.setTime(ult.getTime());
            result = cal.get(Calendar.HOUR_OF_DAY) * 3600000 + cal.get(Calendar.MINUTE) * 60000
                    + cal.get(Calendar.SECOND) * 1000;
        }
        return result;
    }

    /**
     * Extra-festive and normal days are finished only once endDay is the last action; Festive,
     * Holiday and compensation days are finished regardless of actions.
     */
    public boolean isFinished() {

        return (ActionType.endDay == getLastActionType() || isFestive() || isHoliday() || isCompensationDay());
    }

    /**
     * True only for a day with no actions that is not Festive, Holiday or compensation; those
     * never count as empty.
     */
    public boolean isEmptyDay() {
        return this.actions.isEmpty() && !isFestive() && !isHoliday() && !isCompensationDay();
    }

    /**
     * True for any day with actions whose last action is not endDay, including one whose last
     * action has the unknown type.
     */
    public boolean isInProgress() {
        return (!this.actions.isEmpty() && getLastActionType() != ActionType.endDay);
    }

    public boolean hasUnknownAction() {
        boolean result = false;
        for (UserAction ua : this.actions) {
            if (ActionType.unknown == ua.getType()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * buildTimeline uses this to decide whether projects mode draws the end-of-day marker.
     */
    public boolean hasWorkingAction() {
        boolean result = false;
        for (UserAction ua : this.actions) {
            if (ActionType.working == ua.getType()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public UserAction getLastAction() {
        UserAction result = null;
        if (this.actions.size() > 0) result = this.actions.get(this.actions.size() - 1);
        return result;
    }

    /**
     * Second-to-last action, or null with fewer than two actions.
     */
    public UserAction getPreviousAction() {
        UserAction result = null;
        if (this.actions.size() > 1) result = this.actions.get(this.actions.size() - 2);
        return result;
    }

    /**
     * Length of the latest interval; -1 with fewer than two actions. buildTimeline uses it to cap
     * the surplus gap bar.
     */
    public long getLastIntervalMillis() {
        long result = -1; // No hay intervalo.

        if (this.actions.size() < 2) result = -1;
        else {
            Date end = this.actions.get(actions.size() - 1).getTime();
            Date start = this.actions.get(actions.size() - 2).getTime();

            result = end.getTime() - start.getTime();
        }

        return result;
    }

    /**
     * Estimated end as decimal hours relative to date: 17:30 gives 17.5 and 01:30 on the next day
     * gives 25.5, so the timeline can place it past midnight.
     */
    public float getExpectedEndHour() {
        Calendar cal = getEstimatedEndCalendar();

        float finalHour = CalendarHelper.toDecimalHours(cal);

        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(date);
        if (CalendarHelper.isDifferentDay(nowCal, cal)) finalHour += 24;

        return finalHour;
    }

    /**
     * Projects the end of work as first action time + target + lunch + coffee beyond what counts
     * as worked + sports, doctor and traveling time + computeExtraMillis. Outside an in-progress
     * day, or when the last action type is unknown, it returns the current time. Example: start
     * 08:00, target 8h, 60 min lunch setting with 20 min eaten, 30 min coffee of which 15 count as
     * worked: 08:00 + 8h + 1h + 15 min = 17:15.
     */
    public Calendar getEstimatedEndCalendar() {
        Calendar result = Calendar.getInstance();
        ActionType lastAction = getLastActionType();

        if (isInProgress() && ActionType.unknown != lastAction) {
            AppSettings settings = AppSettings.getInstance();
            // date is set here only to pick the weekday for the lunch setting; the sum itself
            // starts from the first action's timestamp.
            result.setTime(this.date);

            Date day = getAction(0).getTime();
            long sum = getTargetMillis() + day.getTime();

            // Sumamos el tiempo del almuerzo.
            long lunchMillis = settings.getLunchTime(result.get(Calendar.DAY_OF_WEEK));
            long mealMillis = getTotalTimeOfType(ActionType.mealTime);
            // Actual meal time replaces the configured lunch only when it exceeds 60% of it, which
            // the second test alone decides for non-negative values: with a 60 min setting, 40 min
            // eaten counts as 40, while 30 min eaten still reserves 60.
            if (mealMillis > lunchMillis || mealMillis > lunchMillis * 0.60) sum += mealMillis;
            else sum += lunchMillis;

            // readjust coffee time if last action is coffee time
            long coffeeMillis = this.coffeeMillis;
            // An ongoing coffee break is counted up to now, since coffeeMillis grows only when the
            // next action is added; then only coffee beyond getRestedAsWorked pushes the end back,
            // e.g. 30 min with 15 min allowed adds 15 min.
            if (ActionType.coffeTime == lastAction) {
                UserAction lastUA = getLastAction();
                Date lastUATime = lastUA.getTime();
                long t = System.currentTimeMillis() - lastUATime.getTime();
                coffeeMillis += t;
            }

            // Agregamos el tiempo que falta de lo que se considera resting.
            sum += coffeeMillis - Math.min(coffeeMillis, AppSettings.getInstance().getRestedAsWorked());

            // Agregamos tiempos de otras actividades (deporte, médico, traslado)
            sum += getTotalTimeOfType(ActionType.sports);
            // These go through getTotalTimeOfType, so an open sports, doctor or traveling interval
            // at the end also counts up to now.
            sum += getTotalTimeOfType(ActionType.doctor);
            sum += getTotalTimeOfType(ActionType.traveling);

            // Agregamos el tiempo extra
            long extraMillis = computeExtraMillis();
            sum += extraMillis;

            result.setTimeInMillis(sum);
        }

        return result;
    }

    /**
     * One WorkedTask per action that carries a task, lasting until the next action; actions
     * without a task are skipped. The last action, if it has a task, runs until the current clock
     * time, so results on an open day change between calls.
     */
    public List<WorkedTask> getIntervals() {
        List<WorkedTask> result;
        result = new ArrayList<WorkedTask>();

        for (int i = 0; i < actions.size() - 1; ++i) {
            UserAction start = actions.get(i);
            Task t = start.getTask();
            if (t != null) {
                // Hay task
                UserAction end = actions.get(i + 1);
                long millis = end.getTime().getTime() - start.getTime().getTime();
                result.add(new WorkedTask(t, millis, start.getTime()));
            }
        }

        // Si hay un task que se complemente hasta "ahora"
        UserAction lastAction = this.getLastAction();
        if (lastAction != null) {
            Task t = lastAction.getTask();
            if (t != null) {
                long time = System.currentTimeMillis() - lastAction.getTime().getTime();
                result.add(new WorkedTask(t, time, lastAction.getTime()));
            }
        }

        return result;
    }

    /**
     * Merges intervals by task id. The first interval of each task is cloned, so adding later
     * durations and adjustments leaves the objects from getIntervals untouched. Example: A 1h, B
     * 2h, A 0.5h gives A 1.5h and B 2h. HashMap iteration order is unspecified, so rows built from
     * it come in no fixed order.
     */
    public HashMap<String,WorkedTask> getIntervalsByTask()
    {
        HashMap<String,WorkedTask> result = new HashMap<String, WorkedTask>();
        List<WorkedTask> cl = getIntervals();

        for (WorkedTask wtask : cl)
        {
            if (result.containsKey(wtask.getTask().getId()))
            {
                WorkedTask wt = result.get(wtask.getTask().getId());
                long time = wt.getTimeWorked() + wtask.getTimeWorked();
                wt.setTimeWorked(time);
                wt.addAdjustment(wtask.getAdjustment());
            }
            else
            {
                result.put(wtask.getTask().getId(),(WorkedTask)wtask.clone());
            }
        }

        return result;
    }

    /**
     * Groups intervals into WorkedProject summaries keyed by project name, so two projects with
     * the same name share one entry. The pending or exceeded time from getPendingTasks is then
     * passed to addTime on the project of the last working task.
     */
    public HashMap<String, WorkedSummary> getSummariesByProject() {
        HashMap<String, WorkedSummary> result;
        result = new HashMap<String, WorkedSummary>();

        // First the worked tasks
        // --------------------------------
        for (WorkedTask wt : getIntervals()) {
            String projName = wt.getProject().getName();
            WorkedProject proj = (WorkedProject) result.get(projName);
            if (proj == null) proj = new WorkedProject(wt.getProject());
            proj.addTask(wt);
            result.put(projName, proj);
        }

        // Then add pause times if it exists
        // --------------------------------
        HashMap<String, TaskTime> pauseTasks = getPendingTasks();
        for (TaskTime tt : pauseTasks.values()) {
            String projName = tt.getProject().getName();
            // el valor a nunca va ser null porque antes siempre se registra la hora de un project
            WorkedProject proj = (WorkedProject) result.get(projName);
            proj.addTime(tt.getDuration(), tt.getTask().getId());
        }

        return result;
    }

    public WorkedSummary getSummaryByProject(String key) {
        return getSummariesByProject().get(key);
    }

    /**
     * Distinct projects of the intervals in first-seen order, compared through Project.equals by
     * contains.
     */
    public List<Project> getProjects()
    {
        List<Project> result = new ArrayList<Project>();

        // First the worked tasks
        // --------------------------------
        for (WorkedTask wt : getIntervals()) {
            Project project = wt.getProject();

            if (!result.contains(project)) {
                result.add(project);
            }
        }

        return result;
    }

    public float getEarnings() {
        return getTotalEarnings();
    }

    /**
     * Holiday pays the target at the default project price, e.g. 8h × 20 = 160; other day types
     * sum the per-project summary earnings, so Festive and compensation days without intervals
     * earn 0.
     */
    public float getTotalEarnings() {
        float result;
        if (this.dayType == DayType.Holiday) {
            float hours = getTargetMillis() / 3600000f;
            result = AppSettings.getInstance().getDefaultProjectPrice() * hours;
        } else {
            result = 0;
            for (WorkedSummary summary : getSummariesByProject().values()) {
                result = summary.getEarnings() + result;
            }
        }
        return result;
    }

    /**
     * Task of the last working action, even when that task is null; null when no working action
     * exists.
     */
    public Task getLastWorkingTask() {
        Task result = null;
        for (UserAction ua : this.actions) {
            result = ua.getType() == ActionType.working ? ua.getTask() : result;
        }
        return result;
    }

    // Time still pending (or exceeded) against the target, assigned to the last working task
    public HashMap<String, TaskTime> getPendingTasks() {
        HashMap<String, TaskTime> result = new HashMap<String, TaskTime>();
        // Positive when working time exceeds the adjusted target, negative when short: 7h worked
        // against 8h gives -3,600,000. Only non-empty normal days produce an entry, keyed by the
        // last working task's project name; other day types, and a last working task without a
        // project, give an empty map.
        long pendingMillis = workingMillis - getAdjustedTargetMillis();
        if (isNormalDay() && !isEmptyDay()) {
            TaskTime tt = new TaskTime(pendingMillis, getLastWorkingTask());
            if (tt.getProject() != null) {
                result.put(tt.getProject().getName(), tt);
            }
        }
        return result;
    }

    /**
     * Medium date followed by the short weekday name in parentheses. getShortWeekdays is indexed
     * by the Calendar day constants 1 to 7 with index 0 empty, so getDayOfWeek must return values
     * in that range.
     */
    public String getDateLabel() {
        int dayOfWeek = CalendarHelper.getDayOfWeek(this.date);
        String utcDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
        String dayName = new DateFormatSymbols().getShortWeekdays()[dayOfWeek];

        return String.format("%s (%s)", utcDate, dayName);
    }

    public String getComment() {
        return this.comment;
    }

    /**
     * Sum of the closed intervals of all five non-working kinds; an interval still open at the end
     * is not included.
     */
    public long getTotalAuxiliaryMillis() {
        long result = 0;
        result += getTimeOfType(ActionType.coffeTime);
        result += getTimeOfType(ActionType.mealTime);
        result += getTimeOfType(ActionType.doctor);
        result += getTimeOfType(ActionType.traveling);
        result += getTimeOfType(ActionType.sports);
        return result;
    }

    /**
     * Sums intervals that start at an action of this type and end at the next action of another
     * type. A run of same-type actions restarts the timer, so coffee 10:00, coffee 10:05, working
     * 10:20 counts 15 min. A trailing open interval is left out (getTotalTimeOfType adds it), and
     * a zero tmpStart means no interval is open.
     */
    public long getTimeOfType(ActionType actionType) {
        long tmpStart = 0;
        long result = 0;
        for (UserAction ua : this.actions) {
            if (ua.getType() == actionType) tmpStart = ua.getTime().getTime();
            else if (tmpStart != 0) {
                result += ua.getTime().getTime() - tmpStart;
                tmpStart = 0;
            }
        }
        return result;
    }

    /**
     * One cell per enabled category in decimal hours, optionally followed by taskSeparator and
     * that category's action comments; a space as taskSeparator leaves comments out. At least one
     * flag must be true, because substring(1) on an empty string throws; the calls in this class
     * pass all five.
     */
    public String formatHoursSummary(boolean showCoffee, boolean showMeal,
                                     boolean showTravel, boolean showDoctor, boolean showSports, char colSeparator,
                                     char taskSeparator) {
        String result = "";

        if (showCoffee) {
            // Uses the stored total, so an ongoing coffee break is not included, unlike
            // getCoffeeMillisNow.
            long coffeeMillis = getCoffeeMillis();
            float coffehours = coffeeMillis / 3600000f;
            result += String.format(Locale.getDefault(), "%c %.2f", '|', roundHours(coffehours));
            if (taskSeparator != ' ') result += taskSeparator
                + joinActionText(ActionType.coffeTime, '#');
        }

        if (showMeal) {
            long mealMillis = getTimeOfType(ActionType.mealTime);
            float mealhours = mealMillis / 3600000f;
            result += String.format(Locale.getDefault(), "%c %.2f", '|', roundHours(mealhours));
            if (taskSeparator != ' ') result += taskSeparator
                + joinActionText(ActionType.mealTime, '#');
        }

        if (showTravel) {
            long travelingTimeMillis = getTimeOfType(ActionType.traveling);
            float travelingHours = travelingTimeMillis / 3600000f;
            result += String.format(Locale.getDefault(), "%c %.2f", '|', roundHours(travelingHours));
            if (taskSeparator != ' ') result += taskSeparator
                + joinActionText(ActionType.traveling, '#');
        }

        if (showDoctor) {
            long doctorTimeMillis = getTimeOfType(ActionType.doctor);
            float doctorTimeHours = doctorTimeMillis / 3600000f;
            result += String.format(Locale.getDefault(), "%c %.2f", '|', roundHours(doctorTimeHours));
            if (taskSeparator != ' ') result += taskSeparator
                + joinActionText(ActionType.doctor, '#');
        }

        if (showSports) {
            long sportMillis = getTimeOfType(ActionType.sports);
            float sportHours = sportMillis / 3600000f;
            result += String.format(Locale.getDefault(), "%c %.2f", '|', roundHours(sportHours));
            if (taskSeparator != ' ') result += taskSeparator
                + joinActionText(ActionType.sports, '#');
        }

        // Example with coffee 0.5h and meal 1h, no comments: "| 0.50| 1.00" becomes " 0.50| 1.00".
        // With ',' as column separator every comma, including locale decimal commas and commas
        // inside comments, turns into '.' before '|' is replaced.
        result = result.substring(1);
        if (colSeparator == ',') result = result.replace(',', '.');
        result = result.replace('|', colSeparator);

        return result;
    }

    /**
     * Start cell holds the first action time and the day comment, end cell the last action time
     * and its comment, each comment preceded by printSeparator; a space leaves comments out. An
     * empty day yields cells without times, and at least one of showStart and showEnd must be true
     * for substring(1) to succeed.
     */
    public String formatTimeSummary(boolean showStart, boolean showEnd, char colSeparator,
                                    char printSeparator) {
        String result = "";

        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // start column
        if (showStart) {
            // insert separator
            result += Character.toString("|".charAt(0)) + " ";

            // start time
            Date day1 = getStartDate();
            if (day1 != null) {
                result += df.format(day1);
            }

            // dayComment
            if (printSeparator != ' ' && getComment() != null) {
                result += printSeparator + getComment();
            }

        }

        // end column
        if (showEnd) {
            result += "| ";
            UserAction ultAction = getLastAction();
            if (ultAction != null) {
                // end time
                Date day2 = ultAction.getTime();
                if (day2 != null) {
                    result += df.format(day2);
                }

                // action comment
                if (printSeparator != ' ' && ultAction.getComment() != null) {
                    result += printSeparator + ultAction.getComment();
                }
            }
        }

        // Drops the leading '|', then applies the same comma and separator replacement as
        // formatHoursSummary.
        result = result.substring(1);
        if (colSeparator == ',') result = result.replace(',', '.');
        result = result.replace('|', colSeparator);

        return result;
    }

    /**
     * Produces newline-terminated export rows, columns chosen by the flags. Holiday, Festive and
     * compensation days give one labelled row; other days give one row per day, per project, per
     * project task group, or per task or interval, depending on showProject, showActionGroup,
     * showAction and showTime. Cells are joined with '|' and converted to colSeparator at the end.
     */
    public String exportSummaryText(boolean showTime, boolean showProject, boolean showAction,
                                    boolean showMinutes, boolean showNetWorked, boolean showEarnings, boolean showPrice,
                                    char colSeparator, boolean showActionGroup, boolean showAdjusted, Context context, boolean showTimeSummary, boolean showHoursSummary) {
        String result = "";
        HashMap<String, WorkedSummary> summaries;
        float aux = 0;
        // Rounded adjusted target in hours; the Adjusted column of multi-row exports is spread so
        // its rows add up to this.
        float maxHours = roundHours(getAdjustedTargetMillis() / 3600000f);

        DateFormat df1 = DateFormat.getDateInstance(DateFormat.MEDIUM);
        SimpleDateFormat df2 = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // add dayType label if it is a festive, holidays or compensationDay
        if ((dayType == DayType.compensationDay || dayType == DayType.Festive || dayType == DayType.Holiday)) {
            // hours feeds the Working column and is non-zero only for a Holiday; aux feeds the
            // Adjusted column and holds the target for Holiday and compensation days and 0 for
            // Festive.
            float hours = 0;
            String projectText = "";
            String taskGroupText = "";
            String taskText = "";

            if (dayType == DayType.Holiday) {
                projectText = context.getString(R.string.markAsHoliday);
                taskGroupText = context.getString(R.string.markAsHoliday);
                taskText = context.getString(R.string.markAsHoliday);
                hours = getTargetMillis() / 3600000f;
                aux = hours;
            } else if (dayType == DayType.Festive) {
                projectText = context.getString(R.string.markAsFestive);
                taskGroupText = context.getString(R.string.markAsFestive);
                taskText = context.getString(R.string.markAsFestive);
            }
            else {
                projectText = context.getString(R.string.markAsCompensationDay);
                taskGroupText = context.getString(R.string.markAsCompensationDay);
                taskText = context.getString(R.string.markAsCompensationDay);
                aux = getTargetMillis() / 3600000f;
            }

            result += df1.format(this.date);

            // time column
            if (showTime) result += "|";

            // showTime above only adds a separator, leaving an empty time cell because these days
            // have no start time.
            if (showMinutes) {
                result += String.format(Locale.getDefault(), "%c %.2f", '|', roundHours(hours));
            }

            if (showAdjusted) {
                result += String.format(Locale.getDefault(), "%c %.2f", '|', roundHours(aux));
            }

            // project column
            if (showProject) result += "|" + projectText;

            // action group column
            if (showActionGroup) result += "|" + taskGroupText;

            // action column
            if (showAction) result += "|" + taskText;

            // net worked column
            if (showNetWorked) {
                // Net worked and price cells are fixed at zero for these day types.
                result += "|0";
            }

            // ratio column
            if (showEarnings) {
                // hours is reused to hold earnings once the Working column has been written.
                hours = getTotalEarnings();
                result += String.format(Locale.getDefault(), "%c %.2f", '|', hours);
            }

            // productivity column
            if (showPrice) {
                result += "|0";
            }

            // Summary Column
            if (showTimeSummary) {
                // The nested summaries use '|' as column separator so the final replacement
                // converts them with the rest; the comment separator passed is not a space, so
                // comments are included.
                result += "|" + formatTimeSummary(true, true, '|', '¿');
            }

            // Summary Column
            if (showHoursSummary) {
                result += "|" + formatHoursSummary(true, true, true, true, true, '|', '¿');
            }

            result += "\n";
        }

        // regular day
        else {
            // Only day
            if (!showAction && !showActionGroup && !showProject) {
                // Single row for the day: the first action time, workingMillis as Working, the
                // adjusted target as Adjusted and working minus that target as Net.
                result += df1.format(this.date);

                // time column
                if (showTime) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(getStartDate());
                    result += "|" + df2.format(cal.getTime());
                }

                // Working column
                if (showMinutes) result += String.format(Locale.getDefault(), "|%.2f",
                        roundHours(getWorkingMillis() / 3600000f));

                // Adjusted column
                if (showAdjusted) result += String.format(Locale.getDefault(), "%c %.2f", '|', roundHours(getAdjustedTargetMillis() / 3600000f));

                // net worked column
                if (showNetWorked) {
                    aux = roundHours(getNetWorkedMillis() / 3600000f);
                    result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                }

                // ratio column
                if (showEarnings) {
                    aux = getTotalEarnings();
                    result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                }

                // Productivity column
                if (showPrice) {
                    // See computeProductivity: Infinity or NaN when no working time was recorded.
                    aux = computeProductivity();
                    result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                }

                // Summary Column
                if (showTimeSummary) {
                    result += "|" + formatTimeSummary(true, true, '|', '¿');
                }

                // Summary Column
                if (showHoursSummary) {
                    result += "|" + formatHoursSummary(true, true, true, true, true, '|', '¿');
                }

                result += "\n";
            }
            // Summary per Project
            else if (showProject && !showAction && !showActionGroup) {
                // One row per project summary, in HashMap iteration order.
                summaries = getSummariesByProject();
                Iterator<WorkedSummary> iter = summaries.values().iterator();
                float hourSum = 0;

                while (iter.hasNext()) {
                    WorkedSummary wp = iter.next();

                    result += df1.format(this.date);

                    // time column
                    if (showTime) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(getStartDate());
                        result += "|" + df2.format(cal.getTime());
                    }

                    // Working column
                    aux = roundHours(wp.getTimeWorked() / 3600000f);
                    if (showMinutes) result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);

                    // Adjusted column
                    if (showAdjusted) {
                        // Spreads the rounded target over the rows: hourSum holds rounded hours so
                        // far; while below maxHours the last row absorbs the remainder, and a row
                        // that reaches or passes maxHours absorbs the non-positive difference and
                        // restarts the count. With maxHours 7.67, rows 3.00, 4.00 become 3.00,
                        // 4.67; with maxHours 8, rows 5.00, 4.00 become 5.00, 3.00.
                        hourSum += aux;
                        if (hourSum < maxHours) {
                            if (!iter.hasNext()) {
                                aux += maxHours - hourSum;
                            }
                        }
                        else {
                            aux += maxHours - hourSum;
                            hourSum = 0;
                        }
                        result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                    }

                    // project column
                    if (showProject) result += "|" + wp.getName();

                    // net worked column
                    if (showNetWorked) {
                        // Net worked belongs to the whole day, so it is printed only on the last
                        // row and other rows get an empty cell.
                        if (!iter.hasNext()) {
                            aux = roundHours(getNetWorkedMillis() / 3600000f);
                            result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                        }
                        else {
                            result += "|";
                        }
                    }

                    // ratio column
                    if (showEarnings) {
                        aux = wp.getEarnings();
                        result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                    }

                    // productivity column
                    if (showPrice) {
                        aux = wp.getPrice();
                        result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                    }

                    result += "\n";
                }
            }
            // Summary per Project and ActionGroup
            else if (showProject && !showAction && showActionGroup) {
                // Same layout as the per-project branch but one row per task group inside each
                // project; the remainder and net worked go to the row that is last in both
                // iterators.
                summaries = getSummariesByProject();
                Iterator<WorkedSummary> iter = summaries.values().iterator();
                float hourSum = 0;

                while (iter.hasNext()) {
                    WorkedProject wp = (WorkedProject) iter.next();
                    HashMap<String, TaskGroup> taskGroups = wp.getTaskGroups();
                    Iterator<TaskGroup> iterTaskGroups = taskGroups.values().iterator();

                    while (iterTaskGroups.hasNext()) {
                        TaskGroup wt = iterTaskGroups.next();

                        // Task group time in rounded hours; the remainder logic below follows the
                        // per-project branch.
                        aux = roundHours(wt.getTimeWorked() / 3600000f);
                        result += df1.format(this.date);

                        // Working column
                        if (showMinutes) {
                            result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                        }

                        // Adjusted column
                        if (showAdjusted) {
                            hourSum += aux;
                            if (hourSum < maxHours) {
                                if (!iter.hasNext() && !iterTaskGroups.hasNext()) {
                                    aux += maxHours - hourSum;
                                }
                            }
                            else {
                                aux += maxHours - hourSum;
                                hourSum = 0;
                            }
                            result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                        }

                        // project column
                        if (showProject) result += "|" + wt.getProjectName();

                        // action group column
                        if (showActionGroup) result += "|" + wt.getName();

                        // net worked column
                        if (showNetWorked) {
                            if (!iter.hasNext() && !iterTaskGroups.hasNext()) {
                                aux = roundHours(getNetWorkedMillis() / 3600000f);
                                result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                            } else {
                                result += "| ";
                            }
                        }

                        // ratio column
                        if (showEarnings) {
                            aux = wt.getEarnings();
                            result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                        }

                        // productivity column
                        if (showPrice) {
                            aux = wt.getPrice();
                            result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                        }

                        result += "\n";
                    }
                }
            }
            // Other Summary types
            else {
                // With showTime each interval is its own row with its start time; otherwise
                // intervals are merged by task id, one row per task.
                Iterator<WorkedTask> iter;
                float hourSum = 0;

                if (showTime) {
                    iter = getIntervals().iterator();
                }
                else {
                    iter = getIntervalsByTask().values().iterator();
                }

                while (iter.hasNext()) {
                    WorkedTask wt = iter.next();

                    aux = roundHours(wt.getTimeWorked() / 3600000f);
                    result += df1.format(this.date);

                    // time column
                    if (showTime) {
                        result += "|" + df2.format(wt.getStartDate());
                    }

                    // Working column
                    if (showMinutes) {
                        result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                    }

                    // Adjusted column
                    if (showAdjusted) {
                        // Same remainder distribution as the per-project branch, over task rows.
                        hourSum += aux;
                        if (hourSum < maxHours) {
                            if (!iter.hasNext()) {
                                aux += maxHours - hourSum;
                            }
                        }
                        else {
                            aux += maxHours - hourSum;
                            hourSum = 0;
                        }
                        result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                    }

                    // project column
                    if (showProject) result += "|" + wt.getProjectName();

                    // action group column
                    if (showActionGroup) result += "|" + wt.getTaskName();

                    // action column
                    if (showAction) result += "|" + wt.getName();

                    // net worked column
                    if (showNetWorked) {
                        if (!iter.hasNext()) {
                            aux = roundHours(getNetWorkedMillis() / 3600000f);
                            result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                        } else {
                            result += "| ";
                        }
                    }

                    // ratio column
                    if (showEarnings) {
                        aux = wt.getEarnings();
                        result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                    }

                    // productivity column
                    if (showPrice) {
                        aux = wt.getPrice();
                        result += String.format(Locale.getDefault(), "%c %.2f", '|', aux);
                    }

                    result += "\n";
                }

            }
        }

        // Commas become dots when ',' is the column separator, then every '|' becomes
        // colSeparator, including any '|' inside comments or names.
        if (colSeparator == ',') result = result.replace(',', '.');
        result = result.replace('|', colSeparator);

        return result;
    }

    /**
     * Builds the timeline bars and markers in decimal hours, above 24 for times on a later day;
     * returns null when there are no actions. Each action gives a bar from its time to the next
     * action's, coloured by type in normal mode or by project in projects mode. Finished days then
     * get an end marker and an optional gap bar, open days a current-time marker and a target
     * marker.
     */
    public ArrayList<DayTimeSummary> buildTimeline(int defaultColor, int colorResting,
                                                   int colorMeal, int extraFestiveColor, int extraWorkedColor, int textColor,
                                                   int colorTraveling, int colorSport, int colorDoctor, DisplayMode mode) {
        int i;
        ArrayList<DayTimeSummary> result = null;

        if (this.actions.size() > 0) {
            result = new ArrayList<DayTimeSummary>();
            float hStart, hEnd;
            // Shared across iterations: after the loop it still holds the last bar's colour, which
            // the markers below reuse.
            int color = 0;
            // Index of the last action; only actions strictly between the first and this one get a
            // minutes label.
            int accum = this.actions.size() - 1;

            for (i = 0; i <= accum; ++i) {
                UserAction ua = this.actions.get(i);
                ActionType actionType = ua.getType();
                String lblTime = "";
                String lblStartHour = "";
                Project project = ua.getProject();
                boolean invalid = false;
                int itemColor;

                if (project != null) {
                    itemColor = project.getColor();
                }
                else {
                    itemColor = defaultColor;
                }

                // Decimal hours of the action, plus 24 when it falls on a different calendar day
                // from the first action, e.g. 00:30 the next day gives 24.5.
                hStart = CalendarHelper.getDecimalHours(ua.getTime());
                // Si el día termina en la noche.
                if (CalendarHelper.isDifferentDay(getEffectiveStartDate(), ua.getTime()))
                    hStart += 24;

                // Si es el primer registro
                if (i == 0) {
                    lblStartHour = CalendarHelper.formatHoursMinutes(hStart);
                }

                // The last action's bar ends at the current hour for today; for another day it
                // ends four hours after the last action, unless that point is still in the future
                // or not on a past day, in which case the current time is used.
                if (i < getActionCount() - 1) {
                    Date tm = this.actions.get(i + 1).getTime();
                    hEnd = CalendarHelper.getDecimalHours(tm);
                    // Si el día termina en la noche.
                    if (CalendarHelper.isDifferentDay(getEffectiveStartDate(), tm)) hEnd += 24;
                }
                else if (CalendarHelper.isDateToday(this.date)) {
                    // We take the present hour.
                    hEnd = CalendarHelper.getCurrentTimeHours();
                }
                else {
                    Calendar calita = Calendar.getInstance();
                    Date dateAux = getLastAction().getTime();
                    calita.setTime(dateAux);
                    calita.add(Calendar.HOUR_OF_DAY, 4);
                    if (calita.getTimeInMillis() > System.currentTimeMillis() || !CalendarHelper.isPastDay(calita.getTime())) {
                        calita = Calendar.getInstance();
                    }

                    hEnd = CalendarHelper.toDecimalHours(calita);
                    if (CalendarHelper.isDifferentDay(this.date, calita.getTime()))
                        hEnd += 24;
                }

                DayTimeKind dtk = null;
                long interval = 0;
                // Working bars always show; the other kinds show only in normal mode and are
                // otherwise dropped, as are endDay and unknown actions through default. Working
                // bars carry a duration label and project colour only in projects mode.
                switch (actionType) {
                    case working:
                        if (DisplayMode.projects == mode) {
                            interval = (long) ((hEnd - hStart) * 3600000);
                            lblTime = CalendarHelper.formatHoursDecimal(interval);
                            color = itemColor;
                        } else {
                            color = isExtraFestive() ? extraFestiveColor : defaultColor;
                        }

                        dtk = DayTimeKind.working;
                        break;
                    case mealTime:
                        if (DisplayMode.normal == mode) {
                            if (i > 0 && i < accum) {
                                interval = (long) ((hEnd - hStart) * 3600000);
                                lblTime = CalendarHelper.formatMinutes(interval);
                            }
                            color = colorMeal;
                            dtk = DayTimeKind.resting;
                        } else {
                            invalid = true;
                        }
                        break;
                    case doctor:
                        if (DisplayMode.normal == mode) {
                            if (i > 0 && i < accum) {
                                interval = (long) ((hEnd - hStart) * 3600000);
                                lblTime = CalendarHelper.formatMinutes(interval);
                            }
                            color = colorDoctor;
                            dtk = DayTimeKind.resting;
                        } else {
                            invalid = true;
                        }
                        break;
                    case traveling:
                        if (DisplayMode.normal == mode) {
                            if (i > 0 && i < accum) {
                                interval = (long) ((hEnd - hStart) * 3600000);
                                lblTime = CalendarHelper.formatMinutes(interval);
                            }
                            color = colorTraveling;
                            dtk = DayTimeKind.resting;
                        } else {
                            invalid = true;
                        }
                        break;
                    case sports:
                        if (DisplayMode.normal == mode) {
                            if (i > 0 && i < accum) {
                                interval = (long) ((hEnd - hStart) * 3600000);
                                lblTime = CalendarHelper.formatMinutes(interval);
                            }
                            color = colorSport;
                            dtk = DayTimeKind.resting;
                        } else {
                            invalid = true;
                        }
                        break;
                    case coffeTime:
                        if (DisplayMode.normal == mode) {
                            if (i > 0 && i < accum) {
                                interval = (long) ((hEnd - hStart) * 3600000);
                                lblTime = CalendarHelper.formatMinutes(interval);
                            }
                            color = colorResting;
                            dtk = DayTimeKind.resting;
                        } else {
                            invalid = true;
                        }
                        break;
                    default:
                        invalid = true;
                        break;
                }

                if (!invalid) {
                    result.add(new DayTimeSummary(lblTime, lblStartHour, hStart, hEnd, dtk, color));
                }
            }

            // Si el día ya ha terminado.
            if (isFinished() || (DisplayMode.projects == mode && !hasWorkingAction())) {
                Date d2;

                // The end marker sits where the last working stretch ended (see
                // getLastWorkingDate), not at a later endDay, so trailing breaks are not drawn as
                // work time.
                Date lastIntervalDate = getLastWorkingDate();
                if (lastIntervalDate == null) lastIntervalDate = getLastAction().getTime();
                d2 = lastIntervalDate;
                float finalHour = CalendarHelper.getDecimalHours(d2);
                if (CalendarHelper.isDifferentDay(this.date, d2)) finalHour += 24;

                // add bar for endDay action
                result.add(new DayTimeSummary("", CalendarHelper.formatHoursMinutes(finalHour), finalHour, finalHour,
                        DayTimeKind.endDay, textColor));

                if (DisplayMode.projects != mode)
                {
                    // gaps is net worked hours (worked minus adjusted target). When short, the bar
                    // extends past the end marker by the missing time, e.g. -1.5 runs from 17.0 to
                    // 18.5 in extraWorkedColor; when over target it covers min(last interval,
                    // surplus) before the marker. Exactly zero takes the second branch and draws a
                    // zero-width bar.
                    if (AppSettings.getInstance().getShowGAPS() && !isExtraFestive())
                    {
                        float gaps = getNetWorkedMillis() / 3600000f;
                        if (gaps < 0) color = extraWorkedColor;
                        else color = extraFestiveColor; // Indica que se hicieron más horas de las propuestas.

                        if (gaps > 0)
                        {
                            float gapDuration = getLastIntervalMillis() / 3600000f;
                            gapDuration = Math.min(gapDuration, gaps);
                            result.add(new DayTimeSummary(CalendarHelper.formatMinutes(getNetWorkedMillis()), "", finalHour - gapDuration, finalHour, DayTimeKind.working, color));
                        }
                        else
                        {
                            // añadir una barra extra para mostrar el tiempo extra trabajado.
                            result.add(new DayTimeSummary(CalendarHelper.formatMinutes(getNetWorkedMillis()), "", finalHour, finalHour - gaps, DayTimeKind.working, color));
                        }
                    }
                }

            }
            // Si el día aún no termina...
            else {
                float finalHour;
                String lblFinalHour = "";
                // For a past day the marker goes four hours after the last action with the literal
                // "??:??" label when that point has already passed; otherwise it uses the current
                // time.
                if (CalendarHelper.isDateToday(this.date)) {
                    // We take the present hour.
                    finalHour = CalendarHelper.getCurrentTimeHours();
                } else {
                    Calendar calita = Calendar.getInstance();
                    Date dateAux = getLastAction().getTime();
                    calita.setTime(dateAux);
                    calita.add(Calendar.HOUR_OF_DAY, 4);

                    if (calita.getTimeInMillis() <= System.currentTimeMillis() && CalendarHelper.isPastDay(calita.getTime())) {
                        lblFinalHour = "??:??";
                    } else {
                        calita = Calendar.getInstance();
                    }

                    finalHour = CalendarHelper.toDecimalHours(calita);
                    if (CalendarHelper.isDifferentDay(this.date, calita.getTime()))
                        finalHour += 24;
                }

                String taskText = "";
                // With the pick-task setting on, the marker shows the last action's task id in
                // projects mode, taking the project colour, or the project's text otherwise; a
                // task with id "???" leaves it unlabelled.
                if (AppSettings.getInstance().getPickTaskNewAction()) {
                    Task task = getLastAction().getTask();
                    //Sacar la actividad de la lineTime.
                    // si el task es válido
                    if (task != null && !task.getId().equals("???")) {
                        if (DisplayMode.projects == mode) {
                            taskText = task.getId();
                            color = task.getProject().getColor();
                        } else {
                            taskText = task.getProject().toString();
                        }
                    }
                }

                // El tiempo transcurrido por trabajar.
                result.add(new DayTimeSummary(taskText, lblFinalHour, finalHour, finalHour, DayTimeKind.actualTime, color));
                // The target marker spans 0.05h, three minutes, on each side of the expected end,
                // and is drawn only when a target exists.
                if (getTargetMillis() > 0) {
                    finalHour = getExpectedEndHour();
                    result.add(new DayTimeSummary("", CalendarHelper.formatHoursMinutes(finalHour),
                            finalHour - 0.05f, finalHour + 0.05f, DayTimeKind.target, textColor));
                }
            }
        }
        return result;
    }

    /**
     * First action time, or the day's date when there are no actions; buildTimeline uses it as the
     * reference day for the +24 shift.
     */
    public Date getEffectiveStartDate() {
        Date result = getStartDate();
        if (result != null) return result;
        return this.date;
    }

    /**
     * Out-of-range indexes return null and change nothing; otherwise totals are rebuilt because
     * the preceding action's interval now runs to the following one.
     */
    public UserAction removeAction(int index) {
        UserAction result = null;
        if (index < 0 || index >= this.actions.size()) return result;
        result = this.actions.remove(index);
        recalculateTimes();
        return result;
    }

    /**
     * Switching an action to working clears its comment and gives it the task of the nearest
     * earlier working action, else of the last working action anywhere in the list, else the
     * unknown task; any other type sets the task to null. Totals are rebuilt because the interval
     * after this action now counts under the new type. Same-type calls return the action
     * unchanged, out-of-range ones null.
     */
    public UserAction setActionType(int index, ActionType newType) {
        UserAction ua = getAction(index);
        if (ua != null && ua.getType() != newType) {
            ua.setType(newType);
            Task newTask = null;

            if (newType == ActionType.working) {
                ua.setComment("");
                newTask = getWorkingTaskUpTo(index - 1);
                if (newTask == null) {
                    // Se cambió el tipo y no hay ningun task anterior, pero si uno más adelante
                    newTask = getWorkingTaskUpTo(this.actions.size() - 1);
                    if (newTask == null) newTask = ProjectManager.getInstance().getUnknownTask();
                }
            }

            // set the task
            ua.setTask(newTask);

            recalculateTimes();
        }

        return ua;
    }

    /**
     * Appends through addUserAction, so d is expected to be later than the current last action; an
     * earlier time is credited as a negative interval to the last action's type.
     */
    public UserAction addAction(Date d, ActionType actionType) {
        UserAction ua = new UserAction(d, actionType);
        addUserAction(ua);
        return ua;
    }

    /**
     * Overrides the weekday target until the next setDate or initFields.
     */
    public void setTargetMillis(long millis) {
        this.targetMillis = millis;
    }

    /**
     * Stores the day under fixed keys that loadPersistentData reads back; each action writes its
     * own entries indexed by position i. The editor is not committed here, so the caller must
     * apply or commit it.
     */
    public void savePersistentData(SharedPreferences.Editor prefEditor) {
        int i = 0;
        Log.d("WorkedDay", "SavePersistentData(): ");
        prefEditor.putLong("dateToday", date.getTime());
        prefEditor.putString("commentDay", comment);
        prefEditor.putString("dayType", dayType.toString());
        prefEditor.putInt("userActionsNumber", actions.size());
        for (UserAction ua : actions) {
            ua.saveToPreferences(prefEditor, i);
            ++i;
        }
    }

    /**
     * Also refreshes the target for the new date's weekday.
     */
    public void setDate(Date date) {
        this.date = date;
        updateTargetTime();
    }

    /**
     * Moves one action to a new time, re-sorts so the list stays chronological, then rebuilds the
     * totals from the new order. Calendar.getTime returns a new Date, so the action does not share
     * the caller's instance. Returns false for an out-of-range index.
     */
    public boolean changeActionDate(int index, Date newTime) {
        boolean result = false;
        UserAction ua = getAction(index);
        if (ua != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(newTime);
            ua.setTime(cal.getTime());
            reorderUserActions();
            recalculateTimes();
            result = true;
        }
        return result;
    }

    /**
     * Restores the day saved by savePersistentData. Without dateToday it returns false and leaves
     * the object untouched; otherwise fields are reset, the date and its weekday target set, and
     * each stored action rebuilt with its project and task looked up by stored id. Entries missing
     * a time or type are skipped, and any exception returns false.
     */
    public boolean loadPersistentData(SharedPreferences prefs) {
        Log.d("WorkedDay", "LoadPersistentData(): ");
        boolean result = true;
        UserAction ua;

        try {
            String sProject = null;
            Project project = null;
            long todayInMillis = prefs.getLong("dateToday", -1);
            if (-1 == todayInMillis) {
                Log.d("WorkedDay", "LoadPersistentData(): No 'date' avaible");
                return false;
            }

            initFields();
            setDate(new Date(todayInMillis));
            comment = prefs.getString("commentDay", "");
            // The stored type is applied before actions are added, and addUserAction turns any
            // type except extraFestive back into normalDay, so it survives only on a day with no
            // stored actions or an extra-festive one.
            dayType = Enum.valueOf(DayType.class, prefs.getString("dayType", DayType.normalDay.toString()));

            int i = 0;
            int nUserActions = prefs.getInt("userActionsNumber", 0);
            for (i = 0; i < nUserActions; ++i) {
                long timeInMillis = prefs.getLong("UserActionDate_" + i, -1);
                String typeString = prefs.getString("UserAction_" + i, null);

                if (-1 == timeInMillis || null == typeString) {
                    Log.d("WorkedDay", String.format(
                            "LoadPersistentData(): Error loading UserAction_%d: %d, %s", i,
                            timeInMillis, typeString));
                    continue;
                }

                ua = new UserAction(timeInMillis, typeString);
                project = null;
                sProject = prefs.getString("UserActionProject_" + i, null);
                // The project is resolved first; the task key is read only when that project
                // exists, so an action whose project is gone loses its task.
                project = ProjectManager.getInstance().getProject(sProject);
                Task task = null;
                if (project != null) {
                    sProject = prefs.getString("UserActionTask_" + i, null);
                    task = project.getTask(sProject);
                }

                ua.setTask(task);
                ua.setComment(prefs.getString("UserActionComment_" + i, ""));
                addUserAction(ua);
            }

            // check if the loaded workedDay can be assigned as todayWorkedDay
            if (!isFinished() || CalendarHelper.isDateToday(this.date)) {
                // Registered as today's day when it is still open or dated today; a finished day
                // from another date returns false and is not registered.
                DataManager dataManager = DataManager.getInstance();
                dataManager.setTodayWorkedDay(this);
            }
            else
                result = false;
        }
        catch (Exception e) {
            Log.e("WorkedDay", String.format("LoadPersistentData(): Error %s", e.getMessage()));
            result = false;
        }

        return result;
    }

    /**
     * Writes one DayWorked element: date, comment and targetTime attributes, notWorked for
     * non-normal days, and for normal or extra-festive days the workingTime, coffeTime and Events
     * children. The newline text nodes are part of the layout the XML constructor reads by child
     * index. Returns false if the serializer throws.
     */
    public boolean writeXml(XmlSerializer serializer) {
        boolean result = true;
        String utcDate;

        Log.d("WorkedDay", String.format("toXmlFile(): %s", date.toString()));

        try {
            utcDate = AppSettings.getInstance().getDateFormat().format(date);
            // Nodo DayWorked.
            serializer.startTag("", "DayWorked");
            serializer.attribute("", "date", utcDate);
            serializer.attribute("", "comment", comment);
            // Decimal hours in English locale so the decimal point is '.': 8h is written as
            // 8.000000, 7h30 as 7.500000.
            serializer.attribute("", "targetTime",
                    String.format(Locale.ENGLISH, "%f", targetMillis / 3600000f));

            // Crear nodo notWorked (Opcional)
            if (!isNormalDay()) serializer.attribute("", "notWorked", dayType.toString());

            if (isNormalDay() || isExtraFestive()) {
                // WorkingTime
                serializer.text("\n");
                // The XML constructor skips these totals and recomputes them from the actions.
                serializer.startTag("", "workingTime");
                serializer.text(CalendarHelper.formatDurationHM(workingMillis));
                serializer.endTag("", "workingTime");

                // CoffeTime
                serializer.text("\n");
                serializer.startTag("", "coffeTime");
                serializer.text(CalendarHelper.formatDurationHM(coffeeMillis));
                serializer.endTag("", "coffeTime");

                // La lista de actividades.
                serializer.text("\n");
                serializer.startTag("", "Events");
                // Para cada actividad
                for (UserAction ua : this.actions) {
                    serializer.text("\n\t");
                    ua.saveToXml(serializer);
                }
                serializer.text("\n");
                serializer.endTag("", "Events");
            }

            // Final del nodo DayWorked.
            serializer.text("\n");
            serializer.endTag("", "DayWorked");

            // Final de la línea.
            serializer.text("\n");
        } catch (Exception e) {
            Log.e("WorkedDay", String.format("toXmlFile(): Excepcion: %s", e.getMessage()));
            result = false;
        }

        return result;
    }

    /**
     * Appends an action and credits the time since the previous action to that action's type:
     * working at 09:00 followed by a new action at 11:30 adds 9,000,000 ms to workingMillis; a
     * coffee predecessor adds to coffeeMillis and other types add nothing. An action equal to the
     * last one is ignored and false returned. The first action keeps or gets the unknown task when
     * working and loses its task otherwise. Any addition makes the day normalDay unless it is
     * extraFestive.
     */
    public boolean addUserAction(UserAction ua) {
        boolean result = false;
        long time;
        Task t;
        ActionType actionType;

        Log.d("WorkedDay", "addUserAction() [uaString: " + ua.toString());
        if (ua != null) {
            UserAction lastAction;
            if (DayType.extraFestive == dayType) dayType = DayType.extraFestive;
            else dayType = DayType.normalDay;

            lastAction = this.getLastAction();
            if (lastAction != null) {
                if (!lastAction.equals(ua)) {
                    time = ua.getTime().getTime() - lastAction.getTime().getTime();
                    actionType = lastAction.getType();
                    if (actionType == ActionType.working) workingMillis += time;
                    else if (ActionType.coffeTime == actionType) {
                        coffeeMillis += time;
                    }
                    result = actions.add(ua);
                }
            }
            // Es el primer registro del día.
            else {
                if (ua.getType() == ActionType.working) {
                    t = ua.getTask();
                    if (t == null) ua.setTask(ProjectManager.getInstance().getUnknownTask());
                } else {
                    ua.setTask(null);
                }

                result = actions.add(ua);
            }
        }

        return result;
    }

    /**
     * Festive, Holiday and compensation types can be set only on a day without actions; normalDay
     * and extraFestive can be set at any time, and null is rejected.
     */
    public boolean setDayType(DayType type) {
        if (type != null) {
            if (DayType.Festive == type || DayType.Holiday == type || DayType.compensationDay == type) {
                if (actions.isEmpty()) {
                    dayType = type;
                    return true;
                }
                else return false;
            }

            dayType = type;
            return true;
        }
        return false;
    }

    /**
     * Closed intervals of the type plus, on an unfinished day whose last action is of that type,
     * the time from that action to now; the end-time estimate relies on this.
     */
    public long getTotalTimeOfType(ActionType actionType) {
        long result = getTimeOfType(actionType);
        if (!isFinished()) {
            UserAction ult = getLastAction();
            if (ult != null) {
                if (ult.getType() == actionType) {
                    Calendar calNow = Calendar.getInstance();
                    Calendar calLast = ult.getCalendar();
                    result = result + calNow.getTimeInMillis() - calLast.getTimeInMillis();
                }
            }
        }

        return result;
    }

    /**
     * First action time, or null for an empty day.
     */
    public Date getStartDate() {
        Date result = null;
        if (!this.actions.isEmpty()) {
            UserAction ua = this.actions.get(0);
            if (ua != null) result = ua.getTime();
        }
        return result;
    }

    /**
     * Bounds-checked accessor that returns null instead of throwing.
     */
    public UserAction getAction(int index) {
        if (index >= 0 && index < this.actions.size()) return this.actions.get(index);
        return null;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getActionCount() {
        return this.actions.size();
    }

    /**
     * Searches back from pos, clamped to the last index, for a working action with a non-null
     * task; null when none is found or pos is negative.
     */
    public Task getWorkingTaskUpTo(int pos) {
        Task result = null;

        if (pos >= this.actions.size()) pos = this.actions.size() - 1;
        while (pos >= 0 && result == null) {
            UserAction ua = this.actions.get(pos);
            result = ua != null && ua.getType() == ActionType.working ? ua.getTask() : result;
            --pos;
        }

        return result;
    }

    /**
     * Stamps a new action with the current clock time moved onto this day's year and day of year,
     * so an open day from an earlier date receives actions on that date. When
     * CalendarHelper.isTimeAfterNow is true for the last action's hour and minute, those replace
     * the current hour and minute; seconds stay from now.
     */
    public UserAction addActionNow(ActionType actionType) {
        UserAction result;
        Calendar calDate = Calendar.getInstance();
        calDate.setTime(this.date);

        // move the current time to the day of this worked day
        int year = calDate.get(Calendar.YEAR);
        int dayOfYear = calDate.get(Calendar.DAY_OF_YEAR);
        Calendar calWorkedDay = Calendar.getInstance(); // right now
        calWorkedDay.set(Calendar.YEAR, year);
        calWorkedDay.set(Calendar.DAY_OF_YEAR, dayOfYear);

        if (actions.size() > 0) {
            Date lastActionTime = actions.get(actions.size() - 1).getTime();
            Calendar calLastAction = Calendar.getInstance();
            calLastAction.setTime(lastActionTime);

            int hours = calLastAction.get(Calendar.HOUR_OF_DAY);
            int minutes = calLastAction.get(Calendar.MINUTE);
            if (CalendarHelper.isTimeAfterNow(hours, minutes)) {
                calWorkedDay.set(Calendar.HOUR_OF_DAY, hours);
                calWorkedDay.set(Calendar.MINUTE, minutes);
            }
        }

        result = new UserAction(calWorkedDay.getTime(), actionType);
        addUserAction(result);

        return result;
    }

    /**
     * The date is copied and each action copied and re-added, so totals are rebuilt; the target is
     * set after construction to replace the weekday default. dayType is assigned last because
     * addUserAction would otherwise reset it to normalDay.
     */
    public WorkedDay copy() {
        WorkedDay result = new WorkedDay();
        result.date = new Date(this.date.getTime());

        result.comment = comment;
        result.setTargetMillis(targetMillis);
        for (UserAction ua : this.actions)
            result.addUserAction(ua.copy());
        result.dayType = dayType;
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public Iterator<UserAction> ActionIterator() {
        return this.actions.iterator();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof WorkedDay)) return false;
        WorkedDay wd2 = (WorkedDay) obj;

        // Equal when date, working and coffee totals, action count and first and last action
        // time-of-day all match; types, comments, target and day type are not compared.
        if (!(date.equals(wd2.date) && coffeeMillis == wd2.coffeeMillis && workingMillis == wd2.workingMillis && actions.size() == wd2.actions.size() && getLastActionMillis() == wd2.getLastActionMillis() && getFirstActionMillis() == wd2.getFirstActionMillis()))
            return false;

        return true;
    }

    public boolean isHoliday() {
        return (DayType.Holiday == this.dayType);
    }

    public boolean isFestive() {
        return (DayType.Festive == this.dayType);
    }

    public boolean isExtraFestive() {
        return (DayType.extraFestive == this.dayType);
    }

    public boolean isCompensationDay() {
        return (DayType.compensationDay == this.dayType);
    }

    public boolean isNormalDay() {
        return (DayType.normalDay == this.dayType);
    }

    public long getWorkingMillis() {
        return workingMillis;
    }

    /**
     * Stored working total plus, on an unfinished day whose last action is working, the running
     * interval up to now.
     */
    public long getWorkingMillisNow() {
        long result = workingMillis;
        if (!isFinished()) {
            UserAction ult = getLastAction();
            if (ult != null) {
                if (ult.getType() == ActionType.working) {
                    Calendar calNow = Calendar.getInstance();
                    Calendar calLast = ult.getCalendar();
                    result = result + calNow.getTimeInMillis() - calLast.getTimeInMillis();
                }
            }
        }

        return result;
    }

    /**
     * Festive and Holiday days give 0. Otherwise working minus adjusted target: 7h30 worked, 8h
     * target and 20 min coffee with 15 min counted as worked gives 7h30 - 7h45 = -15 min.
     * Extra-festive days have an adjusted target of 0, so all their work counts as surplus.
     */
    public long getNetWorkedMillis() {
        if (DayType.Festive == dayType || DayType.Holiday == dayType)
            return 0;

        return workingMillis - getAdjustedTargetMillis();
    }

    public long getTargetMillis() {
        return targetMillis;
    }

    public long getCoffeeMillis() {
        return coffeeMillis;
    }

    /**
     * Stored coffee total plus the running coffee break up to now on an unfinished day.
     */
    public long getCoffeeMillisNow() {
        long result = coffeeMillis;
        if (!isFinished()) {
            UserAction ult = getLastAction();
            if (ult != null) {
                if (ult.getType() == ActionType.coffeTime) {
                    Calendar calNow = Calendar.getInstance();
                    Calendar calLast = ult.getCalendar();
                    result = result + calNow.getTimeInMillis() - calLast.getTimeInMillis();
                }
            }
        }

        return result;
    }

    public Calendar getDateCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    public DayType getDayType() {
        return dayType;
    }

    /**
     * Clears actions and totals and makes the day normal; date, comment and target are kept.
     */
    public void reset() {
        dayType = DayType.normalDay;
        actions.clear();
        coffeeMillis = 0;
        workingMillis = 0;
    }

    /**
     * unknown for an empty day; getEstimatedEndCalendar treats unknown as having no estimate.
     */
    public ActionType getLastActionType() {
        if (this.actions.size() == 0) return ActionType.unknown;

        UserAction ult = this.actions.get(this.actions.size() - 1);
        return ult.getType();
    }

    /**
     * Milliseconds from the last action to now; 0 for an empty day, negative if the last action is
     * in the future.
     */
    public long getElapsedSinceLastAction() {
        long result;
        UserAction ult;

        if (this.actions.size() == 0) return 0;

        ult = this.actions.get(this.actions.size() - 1);
        result = new Date().getTime() - ult.getTime().getTime();

        return result;
    }

    /**
     * Rebuilds both totals from scratch over consecutive pairs, crediting each interval to the
     * earlier action's type as addUserAction does. With fewer than two actions both stay zero. Any
     * edit to action times, order or types must be followed by this.
     */
    public void recalculateTimes() {
        Log.d("WorkedDay", "recalculateTimes()");
        workingMillis = 0;
        coffeeMillis = 0;
        if (actions.size() < 2) return;

        Iterator<UserAction> iter = actions.iterator();
        UserAction prev, actual;
        long millis;

        prev = iter.next();

        while (iter.hasNext()) {
            actual = iter.next();
            millis = actual.getTime().getTime() - prev.getTime().getTime();

            if (prev.getType() == ActionType.working) workingMillis += millis;
            else if (prev.getType() == ActionType.coffeTime) coffeeMillis += millis;
            prev = actual;
        }

    }

    /**
     * Normal and compensation days subtract the coffee time that counts as worked, capped by the
     * setting: 8h target, 10 min coffee and 15 min allowed give 7h50. Other day types give 0.
     */
    public long getAdjustedTargetMillis() {
        if (DayType.normalDay == dayType || DayType.compensationDay == dayType) {
            long rested = Math.min(AppSettings.getInstance().getRestedAsWorked(), getCoffeeMillis());
            return getTargetMillis() - rested;
        }

        return 0;
    }

    /**
     * Uses the default time zone of Calendar.getInstance; only Saturday and Sunday count.
     */
    public boolean isWeekend() {
        Calendar date = Calendar.getInstance();
        date.setTime(this.date);
        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
        return ((Calendar.SATURDAY == dayOfWeek) || (Calendar.SUNDAY == dayOfWeek));
    }

    public int getYear()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    public int getDayOfYear()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_YEAR);
    }

}
