/*
 * Turns the worked-time records of the chosen week, month or year into bar-chart columns and
 * summary texts. Each update*View override gathers the period data and axis labels, fills the
 * three time texts through updateTimeTexts, then hands one ChartSegment array per column to the
 * shared BarsChartView through updateWeekOrMonthBars or updateYearBars. The chartMode field is
 * read from the launching intent in loadColors. It selects either grouped bars (worked, auxiliary
 * and balance) or per-project bars, and setChartDetailsMode swaps the legend to match. Colours and
 * marker characters must be loaded in onCreate before the chart is built, because every segment
 * builder reads them.
 */
package jaldanor.timeWorkedPro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jaldanor.timeWorkedPro.controls.charts.BarsChartView;
import jaldanor.timeWorkedPro.controls.charts.ChartSegment;
import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.Project;
import jaldanor.timeWorkedPro.data.WorkedSummary;
import jaldanor.timeWorkedPro.data.UserAction;
import jaldanor.timeWorkedPro.data.WorkedDay;
import jaldanor.timeWorkedPro.data.WorkedWeek;
import jaldanor.util.CalendarHelper;

public class ChartsActivity extends GenericInformActivity {

    /**
     * Colour ints resolved once in loadColors. Those read from the theme colour map end up 0 when
     * the map has no entry, because SparseIntArray.get returns 0 for missing keys.
     */
    int primaryColor, positiveGapColor, negativeGapColor, workingColor, mealTimeColor, coffeeTimeColor;
    int holidaysColor, festivesColor, compensationDayColor, secondaryColor, sportsColor, travelsColor, doctorColor;
    /**
     * First characters of the festive, holiday and compensation-day mark strings, drawn as the
     * only label of a non-working bar.
     */
    private  char festiveMarkChar, holidayMarkChar, compensationMarkChar;
    
    /** Forma en que se muestran los datos del grafico. Por defecto agrupada.*/
    ProjectGroupingMode chartMode;

    /** Etiqueta utilizada para identificar los logs de esta clase*/
    private final String logTag = "ChartsActivity";

    /**
     * One listener instance is reattached to the chart on every bar update, so all three period
     * views share it.
     */
    private View.OnTouchListener touchListener = new InformTouchListener(this);

    /**
     * Fills the summary texts: worked time, the time of action button 1, and a third slot whose
     * meaning follows the show-GAPS setting. With the setting on, that slot shows the period
     * balance coloured by sign; with it off, it shows the time of action button 2 in the secondary
     * colour. The third label makes the same choice. Every view is null-checked, so a layout that
     * lacks one of them just skips it.
     */
    private void updateTimeTexts(long workedTime, long restingTime, long balanceTime, long action2Time) {
        boolean showGaps = settings.getShowGAPS();

        TextView textViewTime = (TextView) findViewById(R.id.CA_textViewTimeWorking);
        if (textViewTime != null)
            textViewTime.setText(CalendarHelper.formatDurationHtml(workedTime));

        textViewTime = (TextView) findViewById(R.id.CA_textViewTimeResting);
        if (textViewTime != null) 
            textViewTime.setText(CalendarHelper.formatDurationHtml(restingTime));

        textViewTime = (TextView) findViewById(R.id.CA_textViewGAPWorking);
        if (textViewTime != null) {
            if (showGaps) {
                // A zero balance counts as positive here, so 0 is drawn in the positive colour.
                textViewTime.setTextColor(balanceTime < 0 ? negativeGapColor : positiveGapColor);
                textViewTime.setText(CalendarHelper.formatDurationHtml(balanceTime));
            } else {
                textViewTime.setTextColor(secondaryColor);
                textViewTime.setText(CalendarHelper.formatDurationHtml(action2Time));
            }
        }

        textViewTime = (TextView) findViewById(R.id.CA_textViewLabelTimeResting);
        if (textViewTime != null)
            textViewTime.setText(GeneralController.labelRes(settings.getActionButton1State()));

        textViewTime = (TextView) findViewById(R.id.CA_textViewLabelGAPWorking);
        if (textViewTime != null) {
            if (showGaps) {
                textViewTime.setText(R.string.GAPWorked);
            } else {
                textViewTime.setText(GeneralController.labelRes(settings.getActionButton2State()));
            }
        }
    }

    

    /**
     * Builds the year chart with 53 columns, one per week number. A week goes to slot weekNumber -
     * firstWeek, so with firstWeek 1, week 1 lands in slot 0 and week 53 in slot 52. Weeks with no
     * worked days, or weeks absent from the list, keep a null slot.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void updateYearBars(List<WorkedWeek> weeks, String[] xLabels, int firstWeek) {
        BarsChartView graphicView = ((BarsChartView) findViewById(R.id.CA_GraphicView));
        if (graphicView != null) {
            graphicView.setOnTouchListener(touchListener);

            //Una columna por cada semana del año
            ArrayList<ChartSegment[]> graficInfo = new ArrayList<>(53);
            // An ArrayList capacity alone leaves its size at 0, so the slots are filled with null
            // first; without this, set() below would throw IndexOutOfBoundsException.
            for(int i= 0; i<53; i++) graficInfo.add(null);

            ChartSegment[] segments;
            //Rellenamos nuestras columnas con datos
            if (weeks != null) {
                for (WorkedWeek worked : weeks) {
                    if (!worked.hasWorkedDays()) continue;

                    //Obtengo un array con las barras de esta semana
                    if (ProjectGroupingMode.grouped == chartMode)
                        segments = createMonthBarChartRegions(worked);
                    else
                        segments = createYearBarChartRegions(worked);

                    // The week number must lie in firstWeek..firstWeek+52, or set() throws.
                    graficInfo.set(worked.getWeekNumber() - firstWeek, segments);
                }
            }

            // Grouped columns are totals in hours and get the " h" suffix; every other mode uses
            // ":00".
            graphicView.setData(graficInfo, xLabels, null,
                    (ProjectGroupingMode.grouped == chartMode) ? " h" : ":00");
        }
    }

    /**
     * Builds the week or month chart with one column per label, and null labels give zero columns.
     * Each day goes to the slot given by CalendarHelper.daysBetween between its date and
     * referenceDate. That slot must fall in 0..labels-1, or set() throws. Days absent from the
     * list keep a null slot.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void updateWeekOrMonthBars(List<WorkedDay> workedDays, String[] xLabels, Calendar referenceDate) {
        BarsChartView graphicView = ((BarsChartView) findViewById(R.id.CA_GraphicView));
        if (graphicView != null) {
            graphicView.setOnTouchListener(touchListener);

            //Creamos el arry para alojar las barras
            int barsCount = xLabels != null ? xLabels.length : 0;
            ArrayList<ChartSegment[]> graficInfo = new ArrayList<>(barsCount);
            // Pre-filled with null for the same reason as the yearly chart: set() only replaces
            // slots that already exist.
            for(int i= 0; i<barsCount; i++) graficInfo.add(null);

            ChartSegment[] segments;

            //Rellenamos nuestras columnas con datos
            if (workedDays != null) {
                for (WorkedDay worked : workedDays) {
                    //Obtengo un array con las barras de este día
                    if (ProjectGroupingMode.grouped == chartMode)
                        segments = createWeekBarChartRegions(worked);
                    else
                        segments = createSpecificBarChartRegions(worked);

                    int position = CalendarHelper.daysBetween(worked.getDateCalendar(), referenceDate);
                    graficInfo.set(position, segments);
                }
            }

            graphicView.setData(graficInfo, xLabels, null, (ProjectGroupingMode.grouped == chartMode) ? " h" : ":00");
        }
    }

//  =========================================================================================================================

    /** Modifica el modo en que se mostrarán los datos del grafico.
     * @param mode
     */
    void setChartDetailsMode(ProjectGroupingMode mode) {
        // The mode is stored before the legend is built, because the legend builders and the
        // segment builders all read chartMode. specific_projects gets the project legend; every
        // other mode gets the grouped one.
        Log.d(logTag, "setChartDetailsMode() " + mode.toString());

        chartMode = mode;
        switch (chartMode) {
        case specific_projects:
        	showProjectsLegend();
            break;
        default:
        	showGroupedLegend();
            break;
        }
        super.updateView();
    }

    /** Crea segmentos acordes con los proyectos específicos*/
    private ChartSegment[] createSpecificBarChartRegions(WorkedDay day) {
        // Builds one segment per interval between consecutive user actions of a normal day, as
        // (end, start) hour values from CalendarHelper.getHoursBetween against the day's effective
        // start. Null or non-normal days give an empty array. N actions make N-1 intervals;
        // outside specific_projects one more slot holds the balance spacer, so count is N there
        // and N-1 otherwise. Example: actions at 8:00 working, 10:00 coffee, 10:15 working and
        // 16:15 end, with an effective start of 8:00, give [0,2] working, [2,2.25] coffee,
        // [2.25,8.25] working, plus the spacer.
        ChartSegment [] segments;

        if (day == null || !day.isNormalDay())
            segments = new ChartSegment[0];
        else {
            Log.d(logTag, "createSpecificBarChartRegions() " + day.getEffectiveStartDate().toString());

            int count = day.getActionCount();
            if (ProjectGroupingMode.specific_projects == chartMode)
                count--;
            segments = new ChartSegment[count];

            if (count != 0) {
                int i=0;
                int lastColor = workingColor, color = workingColor;
                
                ActionType type = ActionType.endDay;
                Date lastDate = null;
                // Balance in hours; 3.6E06 is the number of milliseconds in an hour. Example: 8.5
                // h worked against an 8 h adjusted target gives 0.5.
                float gap = ((day.getWorkingMillis() - day.getAdjustedTargetMillis()) / 3.6E06F);
                float fValue = 0;
                float fLastValue = 0;
                Project p;
                for (Iterator<UserAction> iterator = day.ActionIterator(); iterator.hasNext(); ) {
                    UserAction action = iterator.next();

                    // The first action only opens the first interval. It records its time, its
                    // type and, in project mode, its project colour, without emitting a segment.
                    if (lastDate == null) {
                        lastDate = action.getTime();
                        type =  action.getType();

                        fLastValue = CalendarHelper.getHoursBetween(lastDate, day.getEffectiveStartDate());

                        if (ProjectGroupingMode.specific_projects == chartMode) {
                            p = action.getProject();
                            lastColor = (null != p) ? p.getColor() : 0;
                        }
                    } else {
                        fValue = CalendarHelper.getHoursBetween(action.getTime(), day.getEffectiveStartDate());

                        // Each interval takes the colour of the action that opened it, not the one
                        // that closes it. In project mode, working intervals use the opening
                        // action's project colour and all other intervals use 0, which as an
                        // Android colour int is fully transparent.
                        switch (type) {
                        case working:
                            color = (ProjectGroupingMode.specific_projects == chartMode) ? lastColor : workingColor;            
                            break;
                        default:
                            color = (ProjectGroupingMode.specific_projects == chartMode) ? 0 : getColorForTimeType(type);
                            break;
                        }

                        Log.d(logTag, String.format("fValue: %f, fLastValue: %f", fValue, fLastValue));
                        segments[i] = new ChartSegment(fValue, fLastValue, "", color);

                        // The current action now opens the next interval.
                        type =  action.getType();

                        if (ProjectGroupingMode.specific_projects == chartMode) {
                            p = action.getProject();
                            lastColor = (null != p) ? p.getColor() : workingColor;
                        }

                        i++;
                        fLastValue = fValue;
                    }
                }

                /*Añadimos un spacer para indicar el GAP*/
                if (ProjectGroupingMode.specific_projects != chartMode) {
                    // The spacer is appended after the last interval, spans the absolute balance
                    // and is coloured by its sign; a zero balance takes the negative colour. In
                    // week view it is labelled in rounded minutes, so a gap of 0.5 h reads "30m"
                    // and a gap of -0.25 h reads "15m".
                    color = (gap > 0) ? positiveGapColor: negativeGapColor;

                    String label =  (ViewMode.week == viewMode) ? String.valueOf(Math.abs(Math.round(gap * 60))) +"m":  "";
                    segments[i] = new ChartSegment(Math.abs(gap) + fLastValue, fLastValue, label, color);
                }
            }
        }

        return segments;
    }
    
    /**
     * Builds one day's bar in grouped mode. A normal day gets three segments. With show-GAPS on,
     * they are worked time capped at the target, auxiliary time, and a balance piece from
     * min(total,target) to max(total,target). For 9 h worked against 8 h that piece is [8,9] in
     * the positive colour; for 7 h against 8 h it is [7,8] in the negative colour. With show-GAPS
     * off, they are total worked (labelled in hours and minutes) and the times of action buttons 1
     * and 2, all starting at 0. Any other day gets one marker segment of its target hours.
     */
    private ChartSegment[] createWeekBarChartRegions(WorkedDay day) {
        ChartSegment[] segments;
        if (day == null) 
            segments = new ChartSegment[0];
        else if (day.isNormalDay()) {
            float targetTime = (day.getAdjustedTargetMillis()/ 3.6E06F);
            float totalTime = (day.getWorkingMillis()/ 3.6E06F);
            boolean splitColumns = settings.getShowGAPS();
            String label;
            float fValue;
            int color;
            boolean appendLabel = (ViewMode.week == viewMode);

            segments = new ChartSegment[3];
            if (splitColumns) {
                fValue = Math.min(totalTime, targetTime);
                label = "";
                
            } else {
                fValue = totalTime;
                label = CalendarHelper.formatHoursMinutes(fValue);
            }

            color = workingColor;
            segments[0] = new ChartSegment(fValue, 0f, label, color);

            if (splitColumns) {
                label = "";
                fValue = day.getTotalAuxiliaryMillis() / 3.6E06F;
                color = coffeeTimeColor;
                segments[1] = new ChartSegment(fValue, 0f, label, color);

                fValue = Math.max(totalTime, targetTime);
                color = totalTime >= targetTime ? positiveGapColor : negativeGapColor;
                label = appendLabel ? CalendarHelper.formatMinutes(day.getNetWorkedMillis()) : "";
                segments[2] = new ChartSegment(fValue, Math.min(totalTime, targetTime), label, color);
                // Segments 0 and 1 both start at 0, so the split set goes through
                // ChartSegment.sortDescending before it is returned.
                segments = ChartSegment.sortDescending(segments);
            } else {
                fValue = day.getTimeOfType(settings.getActionButton1State()) / 3.6E06F;
                label = "";
                color = getColorForTimeType(settings.getActionButton1State());
                segments[1] = new ChartSegment(fValue, 0f, label, color);

                fValue = day.getTimeOfType(settings.getActionButton2State()) / 3.6E06F;
                label = "";
                color = getColorForTimeType(settings.getActionButton2State());
                segments[2] = new ChartSegment(fValue, 0f, label, color);
            }
        } else {
            float fValue = (day.getTargetMillis() / 3.6E06F);
            String label;
            int color;

            int num_segments = 1;
            segments = new ChartSegment[num_segments];

            // Holiday is the default. Festive wins over compensation day when both flags are set.
            color = holidaysColor;
            char mark = holidayMarkChar;

            if (day.isFestive()) {
                color = festivesColor;
                mark = festiveMarkChar;
            }else if (day.isCompensationDay()) {
                color = compensationDayColor;
                mark = compensationMarkChar;
            }

            //Creamos el marcador.
            label = String.format("%c", mark);
            segments[0] = new ChartSegment(fValue, 0, label, color);
        }


        return segments;
    }
  
    
    
    /**
     * Builds one week's column for the yearly chart in non-grouped mode. Only weeks whose pattern
     * is 1 get segments, built by generateMonthlySegments. Null weeks, weeks without worked days
     * and any other pattern give an empty array.
     */
    private ChartSegment[] createYearBarChartRegions(WorkedWeek week) {
        ChartSegment[] segments;

        if (week == null) {
            segments = new ChartSegment[0];
        } else if (week.hasWorkedDays()){
            int pattern = week.getWeekPattern();
            if (1 == pattern) 
            	segments = generateMonthlySegments(week);
            else
                segments = new ChartSegment[0];
        } else {
            segments = new ChartSegment[0];
        }

        return segments;
    }
    
    /**
     * Builds one week's grouped column for the yearly chart, like createWeekBarChartRegions but
     * from week totals. Pattern 1 gives three segments: worked, auxiliary and balance, or the
     * button 1 and 2 times when show-GAPS is off. Any other pattern gives one marker segment of
     * the week's total target hours, festive for pattern 3 and holiday otherwise. Null or dayless
     * weeks give an empty array.
     */
    private ChartSegment[] createMonthBarChartRegions(WorkedWeek week) {
        ChartSegment[] segments;

        if (week == null) {
            segments = new ChartSegment[0];
        } else if (week.hasWorkedDays()){
            int pattern = week.getWeekPattern();
            if (1 == pattern){ 
                float targetTime = week.getTotalAdjustedTargetMillis() / 3.6E06F;
                float totalTime = week.getTotalWorked() / 3.6E06F;
                int color;

                segments = new ChartSegment[3];
                boolean appendLabel = (ViewMode.week == viewMode);
                segments[0] = new ChartSegment(Math.min(totalTime, targetTime), 0f, "", workingColor);

                if (settings.getShowGAPS()) {
                    segments[1] = new ChartSegment(week.getTotalAuxiliaryMillis() / 3.6E06F, 0f, "", coffeeTimeColor);

                    color = totalTime >= targetTime ? positiveGapColor : negativeGapColor;
                    segments[2] = new ChartSegment(Math.max(totalTime, targetTime), Math.min(totalTime, targetTime),
                            appendLabel ? CalendarHelper.formatMinutes(week.getTotalNetWorkedMillis()) : "", color);
                } else {
                    float fValue = week.getTimeByType(settings.getActionButton1State()) / 3.6E06F;
                    segments[1] = new ChartSegment(fValue, 0f, "", getColorForTimeType(settings.getActionButton1State()));

                    fValue = week.getTimeByType(settings.getActionButton2State()) / 3.6E06F;
                    segments[2] = new ChartSegment(fValue, 0f, "", getColorForTimeType(settings.getActionButton2State()));
                }
            } else {
                float extra = week.getTotalTargetMillis() / 3.6E06F;
                segments = new ChartSegment[1];
                String label;
                int color;
                
                if (3 == pattern) {
                    //Jornada festiva
                    color = festivesColor;
                    label = String.format("%c",festiveMarkChar );
                } else {
                    //Vacaciones
                    label = String.format("%c",holidayMarkChar);
                    color = holidaysColor;
                }

                //Creamos el marcador.
                segments[0] = new ChartSegment(extra, 0, label, color);
            }       
        } else
            segments = new ChartSegment[0];

        return segments;
    }

    /**
     * Builds a stacked column of weekly averages that begins at the average first-action hour.
     * Grouped mode uses four segments: button 1 time, button 2 time, working time minus any
     * positive extra, and the balance spacer. Project mode uses one segment per project and no
     * spacer, and a week without projects yields an empty array. Example: first action 8.0, button
     * 1 0.25 h, button 2 1 h, working 8.5 h and extra 0.5 h give [8,8.25], [8.25,9.25],
     * [9.25,17.25] and a spacer of [17.25,17.75].
     */
    private ChartSegment[] generateMonthlySegments(WorkedWeek week) {
    	ChartSegment[] segments; 
		int size = 4;
        HashMap<String, WorkedSummary> projects = null;
        if (ProjectGroupingMode.specific_projects == chartMode) {
            projects = week.getGroupedWorked();
            size = projects.size();
        }
        
    	segments = new ChartSegment[size];
    	if (size != 0) {
    		
	        String label = "";
	        float fValue;
	        int color;
	        // Holds the average first-action time in hours, which is where the column starts.
	        float gap = (week.getAverageFirstActionMillis() / 3.6E06F);
	        float last_pos = gap, aux_value;
	        int i=0;
	        
	        /*Añadimos los tramos de descanso tras el tiempo de pausa.*/
	        if (ProjectGroupingMode.grouped == chartMode) {
	            //Café
	            fValue = (week.getAverageByType(settings.getActionButton1State()) / 3.6E06F) + gap;
	            last_pos = fValue;
	            segments[0] = new ChartSegment(fValue, gap, label, coffeeTimeColor);

	            //Comida
	            fValue = (week.getAverageByType(settings.getActionButton2State()) / 3.6E06F);
	            segments[1] = new ChartSegment(last_pos + fValue, last_pos, "", mealTimeColor);
	            last_pos = fValue + last_pos;
	            i = 2;
	        }

	        float extra = (week.getAverageNetWorkedMillis() / 3.6E06F);

	        if (projects != null && projects.size() > 0) {
	            boolean mustUseExtra = true;
	            for (Iterator<WorkedSummary> iterator = projects.values().iterator(); iterator.hasNext(); ) {
	                WorkedSummary project = iterator.next();

	                // Average hours per normal day for this project: total project milliseconds
	                // divided by the number of normal days times milliseconds per hour.
	                fValue = project.getTimeWorked() / (week.countNormalDays() * 3.6E06F);
	                // Positive extra time is subtracted only from the first project the iterator
	                // returns. HashMap gives no ordering guarantee, so which project that is can
	                // differ.
	                if (mustUseExtra) {
	                    //El tiempo extra se descuenta sólo del primer proyecto
	                    if (extra > 0f) {
	                        fValue -= extra;
	                    }
	                    mustUseExtra = false;
	                }

	                aux_value = last_pos + fValue;            
	                segments[i] = new ChartSegment(aux_value, last_pos, label, project.getColor());
	                i++;

	                last_pos = aux_value;
	            }
	        } else {
	            //Trabajando
	            fValue = (week.getAverageByType(ActionType.working) / 3.6E06F);
	            if (ProjectGroupingMode.specific_projects != chartMode && extra > 0f) {
	                fValue -= extra;
	            }
	            aux_value = last_pos + fValue;            
	            segments[i] = new ChartSegment(aux_value, last_pos, label, workingColor);
	            i++;

	            last_pos = aux_value;
	        }

	        /*Añadimos un spacer para indicar el GAP*/
	        if (ProjectGroupingMode.specific_projects != chartMode) {

	            // The spacer is coloured by the sign of the average net extra; zero uses the
	            // negative colour and gives a segment of length 0.
	            color = (extra > 0) ? positiveGapColor: negativeGapColor;

	            segments[i] = new ChartSegment(Math.abs(extra) + last_pos, last_pos, label, color);	
	        }
    	}
    	
		return segments;
	}

    /** Genera las etiquetas de semana para cada día del mes del calendario dado*/
    protected static String[] buildDayLabels(Calendar calendar, String weekPrefix) {
        // Produces one label per day of the month, most of them empty, and puts a week marker
        // (prefix, a space, then a counter from 0) on each Wednesday. If the first day falls on
        // Thursday to Saturday, it gets marker 0 at once. The last day is labelled if fewer than
        // weeksInMonth markers have been placed. The loop stops once that many markers exist,
        // leaving later entries null. The calendar advances one day per step, so the caller's
        // instance moves, and it must start on day 1 for the labels to line up. Example: with
        // prefix "W", a month starting on a Friday gets "W 0" on day 0 and "W 1" on day 5, its
        // first Wednesday.
        int weekNumber = 0;
        String prefix = weekPrefix + " ";
        int weeksInMonth = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] labels = new String[daysInMonth];
        for (int day = 0; day < daysInMonth && weekNumber < weeksInMonth; day++) {
            if (day == 0 && calendar.get(Calendar.DAY_OF_WEEK) > Calendar.WEDNESDAY) {
                labels[day] = prefix + weekNumber;
                weekNumber++;
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            } else {
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                    labels[day] = prefix + weekNumber;
                    weekNumber++;
                } else {
                    labels[day] = "";
                }
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                if (daysInMonth - 1 == day && weekNumber < weeksInMonth) {
                    labels[day] = prefix + weekNumber;
                    weekNumber++;
                }
            }
        }
        return labels;
    }


    //  =========================================================================================================================  


    protected static String[] getShortMonthNames() {
    	// Short month names for the default locale, used as the x labels of the 53-week year
    	// chart.
    	return new DateFormatSymbols().getShortMonths();
    }

 // Métodos de inicio de la clase que se llaman desde OnCreate
    
    private void loadColors() {
        //Obtenemos los datos grabados de colores
        primaryColor = Color.parseColor(getString(themeResources.getDefaultTextColor()));
        // Reads the chart colours and marker characters before the layout exists. It then sets
        // chartMode from the "enumChartType" intent extra. A missing extra means grouped;
        // otherwise the name must match a ProjectGroupingMode constant exactly, or Enum.valueOf
        // throws IllegalArgumentException. primaryColor and secondaryColor both come from the
        // theme's default text colour.
        SparseIntArray colors = themeResources.getColorMap(this);
        positiveGapColor = colors.get(R.color.positiveGAP_dark);
        negativeGapColor = colors.get(R.color.negativeGAP_dark);
        workingColor = colors.get(R.color.working_dark);
        mealTimeColor= colors.get(R.color.mealTime_dark);
        coffeeTimeColor = colors.get(R.color.coffeeTime_dark);
        sportsColor = colors.get(R.color.sports_dark);
        doctorColor = colors.get(R.color.doctor_dark);
        travelsColor = colors.get(R.color.travels_dark);
        holidaysColor = Color.parseColor(getString(R.color.holidays));
        compensationDayColor = Color.parseColor(getString(R.color.compensationDay));
        festivesColor = Color.parseColor(getString(R.color.festives));
        secondaryColor = Color.parseColor(getString(themeResources.getDefaultTextColor()));

        //Otros datos
        festiveMarkChar = getString(R.string.markAsFestive).charAt(0);
        holidayMarkChar = getString(R.string.markAsHoliday).charAt(0);
        compensationMarkChar = getString(R.string.markAsCompensationDay).charAt(0);

        
        //Esto es lo que cambia para tratar los proyectos específicos
		String name = getIntent().getStringExtra("enumChartType");
        if (null == name)
            chartMode = ProjectGroupingMode.grouped;
        else
            chartMode = Enum.valueOf(ProjectGroupingMode.class, name);        
    }
    
    /**
     * Requires the charts layout to be set already, because the chart view is used here without a
     * null check. It styles the chart, applies chartMode through setChartDetailsMode, and installs
     * the detail-toggle and element-click listeners.
     */
    private void initChartView() {

        //Configuramos la vista del gráfico
        BarsChartView view = ((BarsChartView) findViewById(R.id.CA_GraphicView));
        view.setBackgroundResource(themeResources.getControlBackground());
        view.setLessIcons(themeResources.getChartHighIcon(), themeResources.getChartPressIcon());
        view.setPlusIcons(themeResources.getChartPlusIcon(), themeResources.getChartPlusPressIcon());
        setChartDetailsMode(chartMode);

        view.setNoDataMessage(getString(R.string.noDataAvailable));

        //Listeners de pulsación
        view.setOnClickDetailedControlListener(new ChartsDetailsListener(this));
        view.setOnClickElementListener(new ChartsClickListener(this));
    }
    
    /** Muestra la leyenda del modo agrupado*/
    private void showGroupedLegend(){

        // The grouped legend always has a worked entry. It adds either the others, extra-worked
        // and not-worked colours (show-GAPS on) or the two action-button labels lowercased in the
        // default locale. Bars overlap only when show-GAPS is on; the plus control is shown and
        // the less control hidden.
        BarsChartView view = ((BarsChartView) findViewById(R.id.CA_GraphicView));
        if (view != null) {
            //Formateamos la leyenda
            ArrayList<Pair<String, Integer>> labels = new ArrayList<>();

            labels.add(new Pair<>(getString(R.string.worked), workingColor));
            if (settings.getShowGAPS()) {
                labels.add(new Pair<>(getString(R.string.others), coffeeTimeColor));
                labels.add(new Pair<>(getString(R.string.extraWorked), positiveGapColor));
                labels.add(new Pair<>(getString(R.string.noWorked), negativeGapColor));
            } else {
                String label = getString(GeneralController.labelRes(settings.getActionButton1State()));
                labels.add(new Pair<>(label.toLowerCase(Locale.getDefault()), getColorForTimeType(settings.getActionButton1State())));
                label = getString(GeneralController.labelRes(settings.getActionButton2State()));
                labels.add(new Pair<>(label.toLowerCase(Locale.getDefault()), getColorForTimeType(settings.getActionButton2State())));
            }

            //Definimos la leyenda
            view.setLegend(labels);
            view.setChartModeOverlap(settings.getShowGAPS());
            view.setDetailsLessVisible(false);
            view.setDetailsPlusVisible(true);
        }
    }
    
    /** Muestra la leyenda con los proyectos del período actual*/
    private  void showProjectsLegend() {
    	
    	// Uses the projects of the current period from the week, month or year info. When none are
    	// found, the previous legend stays. Overlap is always on, and the less control replaces
    	// the plus control.
    	BarsChartView view = ((BarsChartView) findViewById(R.id.CA_GraphicView));
        if (view != null) {
			HashMap<String, WorkedSummary> projects = null;
			
			//Obtengo los proyectos vinculados al período actual
			switch (viewMode) { 
			case week:
				projects = weekInfo.getGroupedWorked();
				break;
			case month:
				projects = monthInfo.getGroupedWorked();
				break;
			case year:
				projects = yearInfo.getWorkedProjects();
				break;
			default:
				break;
			}

            if (projects != null && !projects.isEmpty()) {
                //Formateamos la leyenda
                ArrayList<Pair<String, Integer>> labels = new ArrayList<>();

                //Añadimos los diferentes tipos que encontremos
                for (Iterator<WorkedSummary> iterator = projects.values().iterator(); iterator.hasNext(); ) {
                    WorkedSummary project = iterator.next();
                    labels.add(new Pair<>(project.getName(), project.getColor()));
                }

                //Definimos la leyenda
                view.setLegend(labels);
            }
	    	view.setChartModeOverlap(true);
			view.setDetailsLessVisible(true);
			view.setDetailsPlusVisible(false);
        }
    }

	/** Returns the TAG color to be used, for the given action type
	 * @param type
     */
    public int getColorForTimeType(ActionType type) {
        // Maps an action type to its chart colour. Any type without its own colour, working
        // included, falls back to workingColor. A null type throws NullPointerException, as with
        // any enum switch.
        return switch (type) {
            case coffeTime -> coffeeTimeColor;
            case mealTime -> mealTimeColor;
            case sports -> sportsColor;
            case traveling -> travelsColor;
            case doctor -> doctorColor;
            default -> workingColor;
        };
    }

//  Métodos propios de la madre
    
    @Override
	protected void initLayoutViews() {
        // Registers the chart layout root as the parent's contentView.
        contentView = findViewById(R.id.CA_layautChart);
	}
    
  
    @Override
    protected void initComponents() {
    }
    
    /**
     * Week view labels are short weekday names picked with CalendarHelper.getWeekdayAfterDays from
     * the configured first day of week: seven for a complete week, five otherwise.
     * getShortWeekdays is indexed by Calendar day constants. The two action-button times come back
     * by position, index 0 for button 1 and index 1 for button 2, and the week's net worked time
     * is the balance. In project mode the legend is rebuilt for this week's projects. Without week
     * info, the chart gets an empty column list.
     */
    @Override
    protected void updateWeekView() {
        Log.d(logTag, "UpdateViewWeek()");

        ArrayList<WorkedDay> daysWorked = null;
        String[] labels = null;
        Calendar startDate = null;

        if (weekInfo != null) {
            startDate = weekInfo.getWeekCalendar();
            daysWorked = weekInfo.getWorkedDays();

            //Nombres cortos de los días de la semana
            DateFormatSymbols oDateFormatSymbols = new DateFormatSymbols();
            String[] weekDaysStrings = oDateFormatSymbols.getShortWeekdays();

            labels = new String[weekInfo.isComplete() ? 7 : 5];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = weekDaysStrings[CalendarHelper.getWeekdayAfterDays(settings.getFirstDayOfWeek(), i + 1)];
            }

            List<Long> times;
    		List<ActionType> codes = new ArrayList<>(2);
            codes.add(settings.getActionButton1State());
            codes.add(settings.getActionButton2State());
            times = weekInfo.getTimesByType(codes);

            updateTimeTexts(weekInfo.getTotalWorked(), times.get(0), weekInfo.getTotalNetWorkedMillis(), times.get(1));
            if (ProjectGroupingMode.specific_projects == chartMode)
                showProjectsLegend();
        }

        updateWeekOrMonthBars(daysWorked, labels, startDate);

        //Logica comuna
        super.updateWeekView();
    }

    /**
     * Month view gives one column per day, labelled by buildDayLabels with the first character of
     * the Week string as prefix, and shows the month balance in the third text. buildDayLabels
     * advances the calendar it receives.
     */
    @Override
    protected void updateMonthView() {
        Log.d(logTag, "UpdateViewMonth()");

        //Labels
        String[] labels = null;
        ArrayList<WorkedDay> daysWorked = null;
        Calendar startDate = null;

        if (monthInfo != null) {

            labels = buildDayLabels(monthInfo.getMonthCalendar(), getString(R.string.Week).substring(0,1));
            startDate = monthInfo.getMonthCalendar();
            daysWorked = monthInfo.getWorkedDays();
            
            List<Long> times;
    		List<ActionType> codes = new ArrayList<>(2);
            codes.add(settings.getActionButton1State());
            codes.add(settings.getActionButton2State());
            times = monthInfo.getTimesByType(codes);
        	updateTimeTexts(monthInfo.getTotalWorked(), times.get(0), monthInfo.getBalance(), times.get(1));
            if (ProjectGroupingMode.specific_projects == chartMode)
                showProjectsLegend();
        }

        updateWeekOrMonthBars(daysWorked, labels, startDate);

        //Logica comuna
        super.updateMonthView();
    }
    
    /**
     * Year view uses month names as labels over 53 weekly columns, with first week 1 and
     * yearInfo's difference as the balance.
     */
    @Override
    protected void updateYearView() {
        Log.d(logTag, "updateViewYear()");

        //Labels
        String[] labels = null;
        List<WorkedWeek> weeks = null;
        if (this.yearInfo != null) {
            labels = getShortMonthNames();

            //Horas trabajadas (o actividades) por semana
            weeks = this.yearInfo.getAllEntries();

            List<Long> times;
    		List<ActionType> codes = new ArrayList<>(2);
            codes.add(settings.getActionButton1State());
            codes.add(settings.getActionButton2State());
            times = this.yearInfo.getTimesByStates(codes);
        	updateTimeTexts(this.yearInfo.getWorkedTime(), times.get(0), this.yearInfo.getDifference(), times.get(1));
            if (ProjectGroupingMode.specific_projects == chartMode)
                showProjectsLegend();
        }

        updateYearBars(weeks, labels, 1);

        //Logica comuna
        super.updateYearView();
    }
       
    
   /** Evento que se lanza al pulsar el boton de INFO de la cabecera*/
    public void onClickInformtButton(View view) {
        // Returns to the previous screen.
        Log.d(logTag, "onClickInformtButton()");
        
        onBackPressed();
    }
    
    
   /** Evento que se lanza al pulsar el boton de PROJ de la cabecera*/
    public void onClickProjectButton(View view) {
        // Opens ProjectActivity. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance
        // forward instead of stacking a new one. The displayed period is carried over in extras,
        // and this activity finishes so it leaves the back stack.
        Log.d(logTag, "onClickProjectButton()");

    	Intent chartIntent = new Intent(this, ProjectActivity.class);
    	
    	// Reutiliza la actividad si ya está en la pila
    	chartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	
    	//Grabamos los valores que está mostrando la pantalla en los extras
    	putViewStateExtras(chartIntent);

    	//Lanzamos la vista secundaria y destruimos esta actividad
        startActivity(chartIntent);
        finish();
    }
    
    
    /** * Called when the activity is first created.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: super.onCreate runs first, loadColors sets the colours and chartMode,
        // setContentView creates the chart view, and only then can initChartView find and
        // configure it.
        Log.d(logTag, "onCreate()");

        super.onCreate(savedInstanceState);

        //Obtenemos las preferencias del usuario *******************************************************
        loadColors();

        setContentView(R.layout.charts);

        initChartView();
    }
}
