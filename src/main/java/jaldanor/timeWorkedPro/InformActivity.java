/*
 * Shows worked-time reports for a week, month or year as a row-based table of cells, with a totals
 * panel and an averages panel below it. Each period is shown in one of three detail modes (gaps,
 * time or money), which decide both the value in every cell and the figures in the two panels. The
 * setWeekView, setMonthView and setYearView overrides store the period data and pick the layout.
 * applyDetailMode then sets the labels and the arrow buttons and redraws through the inherited
 * updateView. The update methods clear the table and rebuild it cell by cell through addDayCell,
 * so the marks and colours loaded by initMarksAndColors must be ready before the first redraw.
 */
package jaldanor.timeWorkedPro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jaldanor.timeWorkedPro.controls.ExportInformLayout;
import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.CoinsManager;
import jaldanor.timeWorkedPro.data.WorkedDay;
import jaldanor.timeWorkedPro.data.WorkedMonth;
import jaldanor.timeWorkedPro.data.WorkedWeek;
import jaldanor.timeWorkedPro.data.WorkedYear;
import jaldanor.util.CalendarHelper;
import jaldanor.util.DisplayCompatibility;
import jaldanor.util.NumberFormatter;

/**
 * Clase que muestra los informes de la aplicación.
 * 
 */
public class InformActivity extends GenericInformActivity {
	
	/*=== Attributes ===*/	
    private ChartDisplayMode detailMode;
    /**
     * First character of a localized string, written into cells for festive days in every mode
     * except money; the holiday and compensation marks below work the same way.
     */
    private char festiveMark;
    private char holidayMark;
    private char compensationMark;
    /**
     * Colours for the sign of a balance: cells and panels use the positive one when the balance is
     * zero or more, and the negative one when it is below zero.
     */
    private int positiveGapColor;
    private int negativeGapColor;
    /**
     * Default colour for cell labels and plain values; empty cells ("-") also use it.
     */
    private int textColor;
    /**
     * Colours for days or periods that are not normal working ones, chosen by the day or week
     * category in the update methods.
     */
    private int festiveColor;
    private int holidayColor;
    private int compensationColor;
    /**
     * Colour for money values and for the second action-button time, which carry no sign meaning.
     */
    private int accentColor;
    
    /**
     * Manejador de toques en las celdas del informe.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener cellTouchListener = new InformTouchListener(this);
    
	/**
	 * Fills the totals panel for money mode, reusing the text views that hold times in the other
	 * modes. Each value is formatted and followed by a smaller currency suffix; the middle one
	 * uses a currency-per-day suffix.
	 */
	private void showTotals(float totalEarnings, float average, float totalPay)
	{
            TextView tv;
            // The currency symbol and the per-day suffix are built once and shared by all three
            // values.
            String currency = AppSettings.getInstance().getCurrencySymbol();
            String currencyDay = currency + "/" + getString(R.string.day);
            
            tv = (TextView)findViewById(R.id.IA_textViewTimeWorked);
            // Each view is looked up and skipped when the current layout does not contain it,
            // since findViewById returns null for a missing id.
            if (tv != null)
                tv.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s<small> %s</small>", 
                                                        NumberFormatter.formatFloat(totalEarnings), currency)));
		
            tv = (TextView)findViewById(R.id.IA_textViewTimeRested);
            if (tv != null)
                tv.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s<small> %s</small>", 
                                                        NumberFormatter.formatFloat(average), currencyDay)));		

            tv = (TextView)findViewById(R.id.IA_textViewGAPWorking);
            if (tv != null)
            {
                tv.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s<small> %s</small>", 
                                                        NumberFormatter.formatFloat(totalPay), currency)));
                // The pay total gets the accent colour because in money mode it is not a balance
                // with a sign.
                tv.setTextColor(this.accentColor);
            }            
	}
    
	/**
	 * Money-mode version of the averages panel. It writes the same three kinds of value as
	 * showTotals into the average views, plus the title that names the period the averages cover.
	 */
	private void showAverages(float totalEarnings, float average, float totalPay, String timesTitle)
	{
            TextView tv;		
            String currency = AppSettings.getInstance().getCurrencySymbol();
            String currencyDay = currency + "/" + getString(R.string.day);
		
            tv = (TextView)findViewById(R.id.IA_textViewAvgTimeWorked);
            if (tv != null)
                tv.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s<small> %s</small>", 
                                                        NumberFormatter.formatFloat(totalEarnings), currency)));
		
            tv = (TextView)findViewById(R.id.IA_textViewAvgTimeRested);
            if (tv != null)
                tv.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s<small> %s</small>", 
                                                        NumberFormatter.formatFloat(average), currencyDay)));		
	
            tv = (TextView)findViewById(R.id.IA_textViewAvgGAPWorked);
            if (tv != null)
            {
                tv.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s<small> %s</small>", 
                                                        NumberFormatter.formatFloat(totalPay), currency)));
                tv.setTextColor(this.accentColor);
            }
                
            // The title names the scope of the averages, such as the month around a week or the
            // whole data set in year view.
            tv = (TextView)findViewById(R.id.IA_textViewGlobalTimes);
            if (tv != null)
                tv.setText(timesTitle);            
	}	
	
	/**
	 * Método que genera una celda del informe y la añade al layout 
	 * en {@link InformActivity}.
	 * 
         * Si el período de la celda empieza después de hoy, aplica el flag
         * de tachado
	 * @param idCell : identificador de la celda
	 * @param dayText : texto con el día 
	 * @param statusText : texto que se mostrará como estado del día 
	 * (festivo, modo, etc.)
         * @param color : color del texto del valor
	 * @param labels : tabla que contiene los labels del calendario. 
	 * Aquí se añade la celda como hijo.
	 * @param values : tabla que contiene las horas trabajadas por cada día. 
	 * Aquí se añade la celda como hijo.
	 * @param cellWidth : anchura de la celda
	 */
	private void addDayCell(int idCell, String dayText, String statusText, int color, 
                                TableRow labels, TableRow values, int cellWidth)
	{
            // Each cell is two text views: the label (day, week or month name) goes in the labels
            // row and the value goes in the values row.
            TextView tvDate = new TextView(this);
            TextView tvValue = new TextView(this);
            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            
            // The value text gets a size derived from 7dp on every screen except small ones.
            if (!DisplayCompatibility.isSmallScreen(dm))
                tvValue.setTextSize(DisplayCompatibility.dpToPx(7, dm));
            
            // Cells whose period starts after today are drawn struck through and handed to the
            // click listener as not selectable.
            boolean selectable = !isCellAfterToday(idCell);
            tvDate.setText(dayText);
            if (!selectable)
                tvDate.setPaintFlags(tvDate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);		
            
            tvDate.setWidth(cellWidth);
            tvDate.setMaxLines(1);
            tvDate.setTextColor(this.textColor);
            tvDate.setGravity(Gravity.CENTER_HORIZONTAL);
		
            tvValue.setWidth(cellWidth);
            tvValue.setGravity(Gravity.CENTER_HORIZONTAL);
            tvValue.setText(Html.fromHtml(statusText));
            tvValue.setTextColor(color);
            tvValue.setMaxLines(1);
		
            // One click listener serves both views of the cell, so tapping the label or the value
            // reaches the same handler with the same selectable flag and cell number.
            DateClickListener dcl = new DateClickListener(this, selectable, idCell);
	
            // Both views take idCell as their id, and both share the activity-wide touch listener.
            tvValue.setId(idCell);
            tvValue.setOnClickListener(dcl);
            tvValue.setOnTouchListener(this.cellTouchListener);
            tvDate.setId(idCell);
            tvDate.setOnClickListener(dcl);
            tvDate.setOnTouchListener(this.cellTouchListener);
        
            // Cells are appended in call order, so column N of the labels row lines up with column
            // N of the values row.
            labels.addView(tvDate);
            values.addView(tvValue);
    }    
	
	/**
	 * Fills the totals panel in time and gaps modes. The third slot depends on the mode: in gaps
	 * mode it shows the balance, coloured by sign (for example -30 min uses the negative colour
	 * and 0 the positive one); otherwise it shows the second action-button time in the accent
	 * colour.
	 */
	private void showTotalTimes(long timeWorked, long timeRested, long balance, long action2Time)
	{
            TextView tv;
            tv = (TextView)findViewById(R.id.IA_textViewTimeWorked);
            if (tv != null)
                tv.setText(CalendarHelper.formatDurationHtml(timeWorked));

            tv = (TextView)findViewById(R.id.IA_textViewTimeRested);
            if (tv != null)
                tv.setText(CalendarHelper.formatDurationHtml(timeRested));
            
            tv = (TextView)findViewById(R.id.IA_textViewGAPWorking);
            if (tv != null)
            {
                if (this.detailMode == ChartDisplayMode.gaps)
                {
                    tv.setText(CalendarHelper.formatDurationHtml(balance));
                    tv.setTextColor((balance < 0)?this.negativeGapColor:this.positiveGapColor);
                }
                else
                {
                    tv.setText(CalendarHelper.formatDurationHtml(action2Time));
                    tv.setTextColor(this.accentColor);
                }
            }
	}
	
	/**
	 * Time and gaps version of the averages panel, with the same rule for the third slot as
	 * showTotalTimes. It also sets the panel title.
	 */
	private void showAverageTimes(long avgTimeWorked, long avgTimeRested, long avgGap, long avgAction2Time, String timesTitle)
	{
            TextView tv;

            tv = (TextView)findViewById(R.id.IA_textViewAvgTimeWorked);
            if (tv != null)
                tv.setText(CalendarHelper.formatDurationHtml(avgTimeWorked));
		
            tv = (TextView)findViewById(R.id.IA_textViewAvgTimeRested);
            if (tv != null)
                tv.setText(CalendarHelper.formatDurationHtml(avgTimeRested));
		
            tv = (TextView)findViewById(R.id.IA_textViewAvgGAPWorked);
            if (tv != null)
            {
                if (this.detailMode == ChartDisplayMode.gaps)
                {
                    tv.setTextColor((avgGap < 0)?this.negativeGapColor:this.positiveGapColor);
                    tv.setText(CalendarHelper.formatDurationHtml(avgGap));
                }
                else
                {
                    tv.setTextColor(this.accentColor);
                    tv.setText(CalendarHelper.formatDurationHtml(avgAction2Time));
                }
            }
            
            tv = (TextView)findViewById(R.id.IA_textViewGlobalTimes);
            if (tv != null)
                tv.setText(timesTitle);
	}
	
	/**
	 * Stores the new mode, picks the label resources for all six panel captions and shows or hides
	 * the plus and less arrows, then triggers a full redraw. The defaults are the gaps-mode
	 * labels; each case only overrides what differs.
	 */
	private void applyDetailMode(ChartDisplayMode idMode)
	{
            TextView tv;
            ImageView iv;
            int workedTimeLabelRes = R.string.TimeWorked;
            // The rested-time caption comes from the state set on action button 1, so it follows
            // the user's button configuration.
            int restedTimeLabelRes = GeneralController.labelRes(settings.getActionButton1State());
            int gapLabelRes = R.string.GAPWorked;
            int workedTimeAvgLabelRes = R.string.AvgTimeWorked;
            int restedTimeAvgLabelRes = GeneralController.averageLabelRes(settings.getActionButton1State());
            int gapAvgLabelRes = R.string.AvgGapWorked;
		
            this.detailMode = idMode;
            
            switch(this.detailMode)
            {
                // In time mode the third caption names an action time. In year view it names
                // action button 1, matching updateYearView, which shows that action's time; in
                // week and month views it names action button 2, matching showTotalTimes.
                case time:
                    if (this.viewMode == ViewMode.year)
                        gapLabelRes = GeneralController.labelRes(settings.getActionButton1State());
                    else
                        gapLabelRes = GeneralController.labelRes(settings.getActionButton2State());
                    gapAvgLabelRes = GeneralController.averageLabelRes(settings.getActionButton2State());
                    setPlusVisible(true);
                    // The less arrow steps down to gaps mode, so it is shown only when the gaps
                    // setting is on.
                    setLessVisible(settings.getShowGAPS());
                break;

                // Money mode is the highest step, so plus is hidden and less is always shown.
                case money:
                        workedTimeLabelRes = R.string.moneyEarned;
                        gapLabelRes = R.string.GAPWorked;
                        restedTimeLabelRes = R.string.avgMoneyDay;
                        workedTimeAvgLabelRes = R.string.moneyEarned;
                        restedTimeAvgLabelRes = R.string.avgMoneyDay;
                        gapAvgLabelRes = R.string.GAPWorked;
                        setPlusVisible(false);
                        setLessVisible(true);
                break;

                // Gaps mode is the lowest step: only plus is offered.
                default:
                    gapAvgLabelRes = R.string.AvgGapWorked;
                    setPlusVisible(true);
                    setLessVisible(false);
                break;
            }
            
            tv = (TextView)findViewById(R.id.IA_textViewTimeWorkedLabel);
            if (tv != null)
                tv.setText(workedTimeLabelRes);
            
            tv = (TextView)findViewById(R.id.IA_textViewTimeRestedLabel);
            if (tv != null)
                tv.setText(restedTimeLabelRes);
            
            tv = (TextView)findViewById(R.id.IA_textViewGapWorkedLabel);
            if (tv != null)
                tv.setText(gapLabelRes);
             
            tv = (TextView)findViewById(R.id.IA_textViewAvgTimeWorkedLabel);
            if (tv != null)
                tv.setText(workedTimeAvgLabelRes);
           
            tv = (TextView)findViewById(R.id.IA_textViewAvgTimeRestedLabel);
            if (tv != null)
                tv.setText(restedTimeAvgLabelRes);
            
            tv = (TextView)findViewById(R.id.IA_textViewAvgGAPWorkedLabel);
            if (tv != null)
                tv.setText(gapAvgLabelRes);
            
            // The arrow icons are reloaded from the current theme each time the mode changes.
            iv = (ImageView)this.findViewById(R.id.imageViewDetailPlus);
            if (iv != null)
                iv.setImageResource(themeResources.getDetailsPlusIcon());
            
            iv = (ImageView)this.findViewById(R.id.imageViewDetailLess);
            if (iv != null)
                iv.setImageResource(themeResources.getDetailsLessIcon());
            
            // The redraw comes last so the cell values and panel figures match the captions just
            // set.
            this.updateView();
	}

	/**
	 * INVISIBLE rather than GONE keeps the arrow's space in the layout, so nearby views do not
	 * move when an arrow disappears.
	 */
	private void setPlusVisible(boolean visible)
	{
            View v = findViewById(R.id.imageViewDetailPlus);
            if (v != null)
                v.setVisibility((visible)?View.VISIBLE:View.INVISIBLE);
	}
	
	private void setLessVisible(boolean visible)
	{
            View v = findViewById(R.id.imageViewDetailLess);
            if (v != null)
                v.setVisibility((visible)?View.VISIBLE:View.INVISIBLE);
	}

	/**
	 * Método que comprueba si el período de una celda (día, semana o mes) 
	 * empieza después de hoy o no. 
	 * @param numDay : número del día a evaluar. 
	 * @return true si el período número {@code numDay} empieza 
	 * después de hoy. <code>false</code> en otro caso.
	 */
	private boolean isCellAfterToday(int numDay)
	{
            // The meaning of numDay depends on the view. In week view it is a day offset from the
            // week start (updateWeekView passes 0 for the first day). In month view it is the week
            // index passed to getWeekStart. In year view it is a month from 1 to 12. Any other
            // view mode gives false.
            boolean resultado = false;

            switch (this.viewMode)
            {
                case week:
                    Calendar currentDay = Calendar.getInstance(); 
                    currentDay.setTime(weekInfo.getWeekStart());                    
                    // Example: with a week starting on a Monday and numDay 2, the date checked is
                    // the Wednesday.
                    currentDay.add(Calendar.DAY_OF_YEAR, numDay);
                    resultado = CalendarHelper.isAfterToday(currentDay);
                break;

                case month:
                    Calendar dayWeek = CalendarHelper.getWeekStart(monthInfo.getYear(), 
                                                                   monthInfo.getMonth(), 
                                                                   numDay, settings.getFirstDayOfWeek());
                    resultado = CalendarHelper.isAfterToday(dayWeek);
                break;

                case year:
                    currentDay = Calendar.getInstance(); 
                    // Calendar months are zero-based, hence numDay - 1; numDay 3 checks the 1st of
                    // March of the shown year.
                    currentDay.set(this.yearInfo.getYear(), numDay - 1, 1);                    
                    resultado = CalendarHelper.isAfterToday(currentDay);
                break;

                default:
                break;
            }
		
            return resultado;
	}
	
	/**
	 * Loads the three day marks and all colours from resources. It must run before any redraw,
	 * because every cell and panel reads these fields.
	 */
	private void initMarksAndColors()
	{
            //Obtenemos las marcas ya localizadas
            festiveMark = this.getString(R.string.markAsFestive).charAt(0);
            // charAt(0) requires each mark string resource to be non-empty.
            holidayMark = this.getString(R.string.markAsHoliday).charAt(0);
            compensationMark = this.getString(R.string.markAsCompensationDay).charAt(0);

            // Gap colours come from the theme's colour map keyed by resource id;
            // SparseIntArray.get yields 0 when a key is absent.
            SparseIntArray colors = themeResources.getColorMap(this);
            positiveGapColor = colors.get(R.color.positiveGAP_dark);
            negativeGapColor = colors.get(R.color.negativeGAP_dark);

            // The other colours are read as strings and parsed, and Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            textColor = Color.parseColor(this.getString(R.color.controlTextColor));
            festiveColor = Color.parseColor(this.getString(R.color.festives));
            holidayColor = Color.parseColor(this.getString(R.color.holidays));
            compensationColor = Color.parseColor(this.getString(R.color.compensationDay));
            accentColor = Color.parseColor(this.getString(themeResources.getDefaultTextColor()));
	}
	
	@Override
	protected void initLayoutViews()
	{
            // Registers the report's outer layout as the content view used by the inherited screen
            // logic.
            this.contentView = findViewById(R.id.IA_relativeLayoutTotal);
	}
	
        /**
         * For a non-null month it switches to month view, stores the month and loads its year,
         * inflates the report layout and redraws through applyDetailMode. A null month goes to the
         * superclass.
         */
        @Override
        protected void setMonthView(WorkedMonth wm)
        {
            if (wm != null)
            {
                viewMode = ViewMode.month;                       
                this.monthInfo = wm;

                // The year is needed before the redraw, because updateMonthView fills the averages
                // panel from yearInfo.
                yearInfo = dataManager.getWorkedYear(monthInfo.getYear());

                setContentView(R.layout.inform);
                applyDetailMode(detailMode);
            }
            else
                super.setMonthView(wm);
        }
    
	/**
	 * Metodo que visualiza una semana completa en forma de informe.
	 * @param ww objeto con la información de la semana
	 */
	@Override
	protected void setWeekView(WorkedWeek ww)
	{
            // The log prints the week's start date, or "null" when no week is given.
            Log.d("InformActivity", String.format("setWeekView() [ww.dtFirstDayWeek: %s]",
                                                  (ww != null)?ww.getWeekCalendar().getTime():"null"));

            if (ww != null)
            {
                viewMode = ViewMode.week;
                this.weekInfo = ww;
            
                this.setContentView(R.layout.inform);
                this.applyDetailMode(detailMode);
                // monthInfo is set only after the redraw above; updateWeekView itself loads the
                // month when monthInfo is null or belongs to another month.
                monthInfo = dataManager.getWorkedMonthOf(ww.getWeekStart());
            }
            else
                super.setWeekView(ww);
	}

	/**
	 * Metodo que visualiza un año completo en forma de informe.
	 * @param wYear objeto con toda la información
	 */
	@Override
	protected void setYearView(WorkedYear wYear)
	{
            if (wYear != null)
            {
                viewMode = ViewMode.year;
                this.yearInfo = wYear;
            
                // Year view uses its own layout, with four table rows for twelve month cells.
                this.setContentView(R.layout.inform_year);
                this.applyDetailMode(detailMode);
            }
            else
                super.setYearView(wYear);
	}
        
        /**
         * Themes the report table's background and logs the display metrics. On large screens it
         * adds a 20dp top and bottom margin to the table, which assumes the table's parent is a
         * RelativeLayout.
         */
        @Override
        protected void initComponents()
        {
            TableLayout tl;
            tl = (TableLayout)findViewById(R.id.IA_tableLayout);
            if (tl != null)
            {
                tl.setBackgroundResource(themeResources.getControlBackground());
                
                DisplayMetrics dmInfo = this.getResources().getDisplayMetrics();
                Log.i("InformActivity", String.format("METRICS INFO: density:%f, densityDpi:%d, heighPx:%d, xdpi:%f, ydpi=%f",
                                                dmInfo.density, dmInfo.densityDpi, dmInfo.heightPixels,
                                                dmInfo.xdpi, dmInfo.ydpi));

                //Margen extra para pantallas grandes
                if (DisplayCompatibility.isLargeScreen(dmInfo))
                {
                    RelativeLayout.LayoutParams tlp = (RelativeLayout.LayoutParams)tl.getLayoutParams(); 
                    int margins = DisplayCompatibility.dpToPx(20, dmInfo);
                    tlp.setMargins(tlp.leftMargin, margins, tlp.rightMargin, margins);
                    tl.setLayoutParams(tlp);
                }
            }
        }
	
	/**
	 * Método que visualiza una semana completa 
	 * en forma de informe.
	 */
	@Override
	protected void updateWeekView()
	{
            // Rebuilds the week table, then the week totals, then the statistics of the week's
            // month; it does nothing when no week is set.
            Log.d("InformActivity", "updateViewWeek()");
            
            if (weekInfo == null)
                return;
            
            TableLayout tableLayout = (TableLayout)findViewById(R.id.IA_tableLayout);
            // The table is cleared first so repeated redraws do not stack extra rows.
            tableLayout.removeAllViews();
            
            TableRow tr_labels = new TableRow(this), tr_values = new TableRow(this);
            
            tr_labels.setGravity(Gravity.CENTER);
            tr_values.setGravity(Gravity.CENTER);		

            tableLayout.addView(tr_labels);
            tableLayout.addView(tr_values);
	    
            // getShortWeekdays is indexed by the Calendar weekday constants 1 to 7, and index 0 is
            // unused.
            DateFormatSymbols dfs = new DateFormatSymbols();
            String [] weekDays = dfs.getShortWeekdays();

    	    //Dibujar el informe
            int daysToView = 5;
            // A week shows five cells unless it is complete, in which case all seven days are
            // shown.
            if (weekInfo.isComplete())
                daysToView = 7;
				
            String statusText;
            int color;
	    
            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            boolean unlimited = CoinsManager.getInstance().isUnlimited();
            int labelsTopMargin = DisplayCompatibility.dpToPx(15, dm);
            int labelsBottomMargin = DisplayCompatibility.dpToPx(10, dm);
            // Cell width splits the screen across the days plus 2.5 extra widths of margin: with
            // 1080px and 7 days, 1080 / 9.5 gives 113px after truncation; with 5 days it gives
            // 144px.
            int cellWidth = (int)(dm.widthPixels / (daysToView + 2.5));
            
            for (int i = 0; i < daysToView; i++)
            {
                // Days are looked up 1-based, while the cell itself is numbered from 0 (addDayCell
                // gets i), which is the offset isCellAfterToday adds to the week start.
                int id = i + 1;
                String textDay = weekDays[CalendarHelper.getWeekdayAfterDays(settings.getFirstDayOfWeek(), id)];
                WorkedDay dayInfo = weekInfo.getDay(id);
                
                // Without a stored day the cell shows "-" in the plain text colour.
                statusText = "-";
                color = this.textColor;
                if (dayInfo != null)
                {
                    // Normal days and extra festive days show a number for the current mode; other
                    // kinds of day show a mark, or their earnings in money mode.
                    if (dayInfo.isNormalDay() || dayInfo.isExtraFestive()) 
                    {
                        if (ChartDisplayMode.gaps == detailMode)
                        {
                            long balance = dayInfo.getNetWorkedMillis();
                            color = (balance >= 0)?positiveGapColor:negativeGapColor;
                            // Balances under 6,000,000 ms (100 minutes) in absolute value are
                            // shown in minutes, larger ones in hours: -45 min (-2,700,000) shows
                            // as minutes, and 2 h (7,200,000) shows as hours.
                            statusText = (Math.abs(balance) < 6000000L)?CalendarHelper.formatMinutesHtml(balance):CalendarHelper.formatHoursHtmlString(balance);
                        }
                        else if (ChartDisplayMode.time == detailMode)
                        {
                            long time = dayInfo.getWorkingMillis();
                            color = textColor;
                            statusText = CalendarHelper.formatHoursHtmlString(time);
                        }
                        else
                        {
                            float dayEarnings = dayInfo.getEarnings();                        
                            color = textColor;
                            // Earnings are rounded to whole units for the cell, so 57.5 shows as
                            // 58 followed by the currency symbol.
                            statusText = String.format(Locale.getDefault(), "%d<small> %s</small>", 
                                                            Math.round(dayEarnings), settings.getCurrencySymbol());
                        }
                    }
                    else
                    {
                        // The category is tested in a fixed order (festive, then compensation,
                        // then holiday as the fallback), so a day matching several categories
                        // takes the first.
                        if (dayInfo.isFestive())
                        {
                            color = festiveColor;
                            if (ChartDisplayMode.money != detailMode)
                                statusText = festiveMark + "";
                            else
                            {
                                float dayEarnings = dayInfo.getEarnings();
                                statusText = String.format(Locale.getDefault(), "%d<small> %s</small>", 
                                                            Math.round(dayEarnings), AppSettings.getInstance().getCurrencySymbol());
                            }
                        }
                        else if (dayInfo.isCompensationDay())
                        {
                            color = compensationColor;
                            if (ChartDisplayMode.money != detailMode)
                                statusText = compensationMark + "";
                            else
                            {
                                float dayEarnings = dayInfo.getEarnings();
                                statusText = String.format(Locale.getDefault(), "%d<small> %s</small>", 
                                                            Math.round(dayEarnings), AppSettings.getInstance().getCurrencySymbol());
                            }                            
                        }
                        else
                        {
                            color = holidayColor;
                            if (ChartDisplayMode.money != detailMode)
                                statusText = holidayMark + "";
                            else
                            {
                                float dayEarnings = dayInfo.getEarnings();
                                statusText = String.format(Locale.getDefault(), "%d<small> %s</small>", 
                                                            Math.round(dayEarnings), AppSettings.getInstance().getCurrencySymbol());
                            }
                        }
                    }
                }
                
                addDayCell(i, textDay, statusText, color, tr_labels, tr_values, cellWidth);
		
                // The same padding is set on every pass; the values row gets extra padding only
                // when CoinsManager reports unlimited.
                tr_labels.setPadding(0, labelsTopMargin, 0, labelsBottomMargin);
                if (unlimited)
                    tr_values.setPadding(0, labelsBottomMargin, 0, labelsBottomMargin * 2);
            }
	    
            // The statistics panel needs the month containing this week, so it is loaded when
            // missing or when the stored month differs from the week's month.
            int month = weekInfo.getMonth();
            int year = weekInfo.getYear();
            
            if (monthInfo == null || month != monthInfo.getMonth())
                monthInfo = dataManager.getWorkedMonth(year, month);

            long totalWorkedMillis, averageMillis, balanceMillis, workedGap;
            List<ActionType> infoTypes;
            List<Long> typesInfo;

            // For time and gaps, the per-type times are requested for action buttons 1 and 2 in
            // that order and read back by position: entry 0 is button 1 and entry 1 is button 2.
            if (ChartDisplayMode.money != detailMode)
            {
                totalWorkedMillis = weekInfo.getTotalWorked();
                balanceMillis = weekInfo.getTotalNetWorkedMillis();
                
                infoTypes = new ArrayList<>(2);
                infoTypes.add(settings.getActionButton1State());
                infoTypes.add(settings.getActionButton2State());
                typesInfo = weekInfo.getTimesByType(infoTypes);

                showTotalTimes(totalWorkedMillis, typesInfo.get(0), balanceMillis, typesInfo.get(1));                                        
            }
            else
            {
                float totalEarnings = weekInfo.getTotalEarnings();                    
                int worked = weekInfo.getWorkedDayCount();        

                // With no worked days the average is 0, instead of the NaN or Infinity that float
                // division by zero would give.
                float average = (worked > 0)?totalEarnings / worked : 0;

                float totalPay = weekInfo.getTotalPay();                    

                showTotals(totalEarnings, average, totalPay);
            }                  
          
            // The averages panel shows monthly statistics, titled with the month's label.
            if (monthInfo != null)
            {
                String tituloTiempos = String.format("%s (%s)", getString(R.string.MonthStatitcs), monthInfo.getMonthLabel());		

                int diasMes = monthInfo.getWorkedDayCount();
                
                if (ChartDisplayMode.money != detailMode)
                {    
                    // All figures start at zero so the panel shows zeros when the month has no
                    // worked days.
                    averageMillis = balanceMillis = workedGap = totalWorkedMillis = 0;
                
                    if (diasMes > 0)
                    {
                        // Integer division truncates: 144,000,000 ms over 20 worked days gives
                        // 7,200,000 ms (2 h) per day. The balance that follows is the month's
                        // whole balance, not divided by days.
                        averageMillis = monthInfo.getTotalWorked() / diasMes;
                        totalWorkedMillis = monthInfo.getTotalWorked() / diasMes;
                        balanceMillis = monthInfo.getBalance();
                    
                        infoTypes = new ArrayList<>(2);
                        infoTypes.add(settings.getActionButton1State());
                        infoTypes.add(settings.getActionButton2State());
                        typesInfo = monthInfo.getAverageByType(infoTypes);                    
                    }
                    else
                    {
                        // With no worked days, a two-entry zero list lets the get(0) and get(1)
                        // calls below work.
                        averageMillis = totalWorkedMillis = 0;
                        balanceMillis = 0;
                        typesInfo = new ArrayList<>(2);
                        typesInfo.add(0L);
                        typesInfo.add(0L);
                    }
                
                    showAverageTimes(averageMillis, typesInfo.get(0), balanceMillis, typesInfo.get(1), tituloTiempos);
                }                
                else
                {
                    float totalMonth = monthInfo.getTotalEarnings();
                    
                    // The monthly money average is earnings per worked day, and 0 when there are
                    // none.
                    float averageMonth = (diasMes > 0)?
                        monthInfo.getTotalEarnings() / diasMes:
                        0f;
                    
                    float totalMonthPay = monthInfo.getTotalPay();
                    
                    showAverages(totalMonth, averageMonth, totalMonthPay, tituloTiempos);
                }
            }
            
            // The superclass update runs only after the table and both panels are filled.
            super.updateWeekView();
	}

	/**
	 * Rebuilds the month table with one cell per week, then the month totals, then the statistics
	 * of the month's year; it does nothing when no month is set.
	 */
	@Override
	protected void updateMonthView()
	{
            Log.d("InformActivity", "updateViewMonth()");
            if (monthInfo == null)
                return;
            
            TableLayout weekLayout = (TableLayout)findViewById(R.id.IA_tableLayout);
            weekLayout.removeAllViews();
            
            TableRow tr_labels = new TableRow(this), tr_values = new TableRow(this);
            
            tr_labels.setGravity(Gravity.CENTER);
            tr_values.setGravity(Gravity.CENTER);
            
            weekLayout.addView(tr_labels);
            weekLayout.addView(tr_values);

            //Obtenemos todas las semanas del mes
            int countWeek = monthInfo.getWeekCount();
            
            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            boolean unlimited = CoinsManager.getInstance().isUnlimited();
            int labelsTopMargin = DisplayCompatibility.dpToPx(15, dm);
            int labelsBottomMargin = DisplayCompatibility.dpToPx(10, dm);
            // Week cells have a fixed 45dp width, unlike the week view's width that depends on the
            // screen.
            int cellWidth = DisplayCompatibility.dpToPx(45, dm);
            
            // Week indices run from 1 up to countWeek - 1, so a countWeek of 5 draws weeks 1 to 4;
            // the same index identifies the cell in addDayCell and isCellAfterToday.
            for (int iWeek = 1; iWeek < countWeek; iWeek++)
            {
                WorkedWeek currentWeek = null;
                Calendar dayInitialWeek;
                // Each week is found by computing its start date from the year, month, index and
                // configured first weekday, then fetching it by that date.
                dayInitialWeek = CalendarHelper.getWeekStart(monthInfo.getYear(), 
                                                             monthInfo.getMonth(), iWeek, 
                                                             settings.getFirstDayOfWeek());
                currentWeek = dataManager.getWorkedWeek(dayInitialWeek.getTime());

                int color = textColor;
                String statusText = "-", dayString;
                    
                // Only weeks that exist and have worked days get a value; the rest keep "-". The
                // week pattern codes are 1 for normal, 2 for holidays only, 3 for festives only
                // and 4 for both.
                if (currentWeek != null && currentWeek.hasWorkedDays())
                {
                    switch (currentWeek.getWeekPattern())
                    {
                        case 1: //Normal week
                            if (ChartDisplayMode.gaps == detailMode)
                            {                                
                                long balance = currentWeek.getTotalNetWorkedMillis();
                                color = (balance >= 0)?positiveGapColor:negativeGapColor;
                                statusText = CalendarHelper.formatHoursHtmlString(balance);
                            }
                            else if (ChartDisplayMode.time == detailMode)
                            {
                                long time = currentWeek.getTotalWorked();
                                color = textColor;
                                statusText = CalendarHelper.formatHoursHtmlString(time);
                            }
                            else
                            {
                                float weekEarnings = currentWeek.getTotalEarnings();
                                color = textColor;
                                statusText = String.format(Locale.getDefault(), "%d<small> %s</small>", 
                                                            Math.round(weekEarnings), settings.getCurrencySymbol());
                            }
                        break;

                        // In money mode a holiday-only week switches from the holiday colour to
                        // the accent colour, while the festive and mixed cases keep their category
                        // colour.
                        case 2: //Only holidays
                            color = holidayColor;
                            if (ChartDisplayMode.money != detailMode)
                                statusText = String.format("%c", holidayMark);                            
                            else
                            {
                                float weekEarnings = currentWeek.getTotalEarnings();
                                color = accentColor;
                                statusText = String.format(Locale.getDefault(), "%d<small> %s</small>",
                                                            Math.round(weekEarnings), AppSettings.getInstance().getCurrencySymbol());
                            }
                        break;

                        case 3: //Only festives
                            color = festiveColor;
                            if (ChartDisplayMode.money != detailMode)
                                statusText = String.format("%c", festiveMark);
                            else
                            {
                                float weekEarnings = currentWeek.getTotalEarnings();                                
                                statusText = String.format(Locale.getDefault(), "%d<small> %s</small>",
                                                            Math.round(weekEarnings), AppSettings.getInstance().getCurrencySymbol());
                            }
                        break;

                        // Mixed weeks use the holiday colour and show both marks as
                        // "holiday/festive".
                        case 4: //Holidays + Festives
                            color = holidayColor;
                            if (ChartDisplayMode.money != detailMode)
                                statusText = String.format("%c/%c", holidayMark, festiveMark);
                            else
                            {
                                float weekEarnings = currentWeek.getTotalEarnings();
                                statusText = String.format(Locale.getDefault(), "%d<small> %s</small>",
                                        Math.round(weekEarnings), AppSettings.getInstance().getCurrencySymbol());
                            }
                        break;
                        
                        default:
                        break;
                    } 
                }

                // The label is the first character of the localized week word plus the index: if
                // the word were "Week", the third cell would read "W 3".
                dayString = getString(R.string.Week).substring(0, 1) + " " + iWeek;
		
                //Vincular el evento click de cada celda
                addDayCell(iWeek, dayString, statusText, color, tr_labels, tr_values, cellWidth);
	    
                tr_labels.setPadding(0, labelsTopMargin, 0, labelsBottomMargin);
                if (unlimited)
                    tr_values.setPadding(0, labelsBottomMargin, 0, labelsBottomMargin * 2);
            }

            //Asignar los totales del mes		
            
            long totalWorkedMillis, workedGap;
            List<ActionType> infoTypes;
            List<Long> typesInfo;
            
            // Month totals use the same positional convention for the two action-button times as
            // the week view.
            if (ChartDisplayMode.money != detailMode)
            {            
                totalWorkedMillis = monthInfo.getTotalWorked();
                workedGap = monthInfo.getBalance();
                
                infoTypes = new ArrayList<>(2);
                infoTypes.add(settings.getActionButton1State());
                infoTypes.add(settings.getActionButton2State());
                typesInfo = monthInfo.getTimesByType(infoTypes);

                showTotalTimes(totalWorkedMillis, typesInfo.get(0), workedGap, typesInfo.get(1));
            }
            else
            {
                int diasMes = monthInfo.getWorkedDayCount();            
                float averageMonth = (diasMes > 0)?
                    monthInfo.getTotalEarnings() / diasMes:
                    0;

                showTotals(monthInfo.getTotalEarnings(), averageMonth, monthInfo.getTotalPay());
            }
                                    
            // The averages panel shows yearly statistics. Worked time is averaged per counted day,
            // while the difference is the year's total.
            if (yearInfo != null)
            {
                String tituloTiempos = String.format("%s (%s)", getString(R.string.yearStatistics), yearInfo.getYearText());		
                int workedDays = yearInfo.getDaysCount();

                if (ChartDisplayMode.money != detailMode)
                {
                    totalWorkedMillis = workedGap = 0;
                    
                    if (workedDays > 0)
                    {
                        // Example: 1,440,000,000 ms over 200 days gives 7,200,000 ms (2 h) per
                        // day.
                        totalWorkedMillis = yearInfo.getWorkedTime() / workedDays;                        
                        workedGap = yearInfo.getDifference();
                        
                        infoTypes = new ArrayList<>(2);
                        infoTypes.add(settings.getActionButton1State());
                        infoTypes.add(settings.getActionButton2State());
                        typesInfo = yearInfo.getAverageTimesByStates(infoTypes);
                    }
                    else
                    {
                        // With no counted days, zeros keep the positional reads below valid.
                        typesInfo = new ArrayList<>(2);
                        typesInfo.add(0L);
                        typesInfo.add(0L);
                    }
                    
                    showAverageTimes(totalWorkedMillis, typesInfo.get(0), workedGap, typesInfo.get(1), tituloTiempos);                    
                }
                else
                {                    
                    // The yearly money average is earnings per counted day, and 0 when there are
                    // none.
                    float averageYear = (workedDays > 0)?
                        yearInfo.getTotalEarnings() / workedDays:
                        0;
            
                    showAverages(yearInfo.getTotalEarnings(), averageYear, yearInfo.getTotalPay(), tituloTiempos);
                }
            }
            
            // The superclass update runs after the table and panels are complete.
            super.updateMonthView();
	}
    
	/**
	 * Rebuilds the year grid, then the year totals, then statistics over all stored data. Months 1
	 * to 6 fill rows 1 and 2 (labels, then values) and months 7 to 12 fill rows 3 and 4.
	 */
	@Override
	protected void updateYearView()
	{
            Log.d("InformActivity", "updateViewYear()");
            if (yearInfo == null)
                return;
            
            TableLayout yearLayout = (TableLayout)findViewById(R.id.IA_tableLayout);
            yearLayout.removeAllViews();
            
            TableRow tr_labels1 = new TableRow(this), tr_labels2 = new TableRow(this),
                     tr_labels3 = new TableRow(this), tr_labels4 = new TableRow(this);
            
            tr_labels1.setGravity(Gravity.CENTER);
            tr_labels2.setGravity(Gravity.CENTER);
            tr_labels3.setGravity(Gravity.CENTER);
            tr_labels4.setGravity(Gravity.CENTER);
            
            yearLayout.addView(tr_labels1);
            yearLayout.addView(tr_labels2);
            yearLayout.addView(tr_labels3);
            yearLayout.addView(tr_labels4);
            
            String statusText;
            int currentColor;			
            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            int labels2TopMargin = DisplayCompatibility.dpToPx(14, dm);
            int labels1BottomMargin = DisplayCompatibility.dpToPx(10, dm);
            // Month cells are 38dp wide so six fit in a row.
            int cellWidth = DisplayCompatibility.dpToPx(38, dm);
            
            for(int numMonth = 1; numMonth <= 12; numMonth++)
            {                
                WorkedMonth wm = yearInfo.getMonth(numMonth);
                
                String monthText = CalendarHelper.getMonthName(numMonth);
                statusText = "-";
                currentColor = textColor;
                
                // Only months with worked weeks get a value. The pattern codes match the month
                // view's week patterns, applied here to the whole month.
                if (wm != null && wm.hasWorkedWeeks())
                {
                    switch (wm.getWeekPattern())
                    {
                        case 1: //Normal month
                            if (ChartDisplayMode.gaps == detailMode)
                            {
                                long balance = wm.getBalance();
                                currentColor = (balance >= 0)?positiveGapColor:negativeGapColor;
                                statusText = CalendarHelper.formatHoursHtmlString(balance);
                            }
                            else if (ChartDisplayMode.time == detailMode)
                            {
                                long time = wm.getTotalWorked();
                                currentColor = textColor;
                                statusText = CalendarHelper.formatHoursHtmlString(time);
                            }
                            else
                            {
                                // Money cells show rounded earnings formatted as an integer, in
                                // the accent colour for normal months.
                                float monthEarnings = wm.getTotalEarnings();					    
                                currentColor = accentColor;
                                statusText = String.format(Locale.getDefault(), "%s<small> %s</small>",
                                                            NumberFormatter.formatInteger(Math.round(monthEarnings)), 
                                                            settings.getCurrencySymbol());						
                            }
                        break;

                        case 2: //Only holidays
                            currentColor = holidayColor;
                            if (ChartDisplayMode.money != detailMode)
                                statusText = String.format("%c", this.holidayMark);
                            else
                            {					
                                // As in the month view, a holiday-only month uses the accent
                                // colour in money mode.
                                float monthEarnings = wm.getTotalEarnings();
                                currentColor = accentColor;
                                statusText = String.format(Locale.getDefault(), "%s<small> %s</small>",
                                                            NumberFormatter.formatInteger(Math.round(monthEarnings)), 
                                                            settings.getCurrencySymbol());
                            }
                        break;

                        case 3: //Only festives
                            currentColor = festiveColor;
                            if (ChartDisplayMode.money != detailMode)
                                statusText = String.format("%c", this.festiveMark);
                            else
                            {				    
                                float monthEarnings = wm.getTotalEarnings(); 
                                statusText = String.format(Locale.getDefault(), "%s<small> %s</small>",
                                                            NumberFormatter.formatInteger(Math.round(monthEarnings)), 
                                                            settings.getCurrencySymbol());						
                            }
                        break;

                        case 4: //Holidays + Festives
                            currentColor = holidayColor;
                            if (ChartDisplayMode.money != detailMode)						
                                statusText = String.format("%c/%c", this.holidayMark, this.festiveMark);
                            else
                            {
                                float monthEarnings = wm.getTotalEarnings();                                
                                statusText = String.format(Locale.getDefault(), "%s<small> %s</small>",
                                                                NumberFormatter.formatInteger(Math.round(monthEarnings)), 
                                                                settings.getCurrencySymbol());						
                            }
                        break;
                        
                        default:
                        break;
                    }
                }
                
                // Padding separates the two halves of the grid: row 3 gets a larger top padding
                // than row 1, and the last values row has none.
                tr_labels1.setPadding(0, labels1BottomMargin, 0, labels1BottomMargin);
                tr_labels3.setPadding(0, labels2TopMargin, 0, labels1BottomMargin);
                tr_labels4.setPadding(0, 0, 0, 0);
                
                // The cell number is the month from 1 to 12, which isCellAfterToday turns into the
                // first day of that month.
                addDayCell(numMonth, monthText, statusText, currentColor, 
                           (numMonth <7)?tr_labels1:tr_labels3, (numMonth < 7)?tr_labels2:tr_labels4, 
                           cellWidth);		
            }
	    
            // These views are used without null checks, so the year layout must contain both.
            TextView tiempoTrabajado = (TextView)findViewById(R.id.IA_textViewTimeWorked);
            TextView GAPTrabajado = (TextView)findViewById(R.id.IA_textViewGAPWorking);
            GAPTrabajado.setTextColor(accentColor);
	    
            // The first slot shows worked hours by default; money mode overwrites it with earnings
            // below.
            tiempoTrabajado.setText(CalendarHelper.formatHoursHtml(yearInfo.getWorkedTime()));		
            
            // The third slot depends on the mode: total pay in money mode, the action button 1
            // time in time mode (matching the caption set by applyDetailMode), or the year's
            // difference in gaps mode.
            switch(detailMode)
            {            
                case money:
                float totalEarnings = yearInfo.getTotalEarnings(),
                      totalPay = yearInfo.getTotalPay();
            
                String currency = AppSettings.getInstance().getCurrencySymbol();
               
                tiempoTrabajado.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s<small> %s</small>", 
                                                            NumberFormatter.formatFloat(totalEarnings), currency)));
                
                GAPTrabajado.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s<small> %s</small>", 
                                                        NumberFormatter.formatFloat(totalPay), currency)));                
                break;
                
                case time:
                    long action1Time = yearInfo.getTimeByState(settings.getActionButton1State());                
                    GAPTrabajado.setText(CalendarHelper.formatDurationHtml(action1Time));
                break;    
                
                default:
                    long gap = yearInfo.getDifference();                
                    GAPTrabajado.setText(CalendarHelper.formatDurationHtml(gap));
                    // A difference of exactly zero gets the negative colour here, because the test
                    // is strictly greater than zero, unlike the cells, which test for zero or
                    // more.
                    GAPTrabajado.setTextColor((gap > 0)?positiveGapColor:negativeGapColor);
                break;
            }
	    
            // The year view's averages cover all stored data: totals from the data manager divided
            // by the number of finished days.
            int totalDaysCount = dataManager.countFinishedDays();
            String tituloTiempos = getString(R.string.GlobalStatits);
		
            if (ChartDisplayMode.money != detailMode)
            {
                long totalWorkedMillis, workedGap;
                
                totalWorkedMillis = workedGap = 0;
                List<ActionType> infoTypes;
                List<Long> typesInfo;
                
                if (totalDaysCount > 0)
                {
                    // Total time is averaged per finished day, while the worked-time gap figure is
                    // passed as a total.
                    totalWorkedMillis = dataManager.getTotalTime() / totalDaysCount;
                    workedGap = dataManager.getTotalWorkedTime();
                    
                    infoTypes = new ArrayList<>(2);
                    infoTypes.add(settings.getActionButton1State());
                    infoTypes.add(settings.getActionButton2State());
                    typesInfo = dataManager.getAveragesByType(infoTypes);
                }
                else
                {
                    // With no finished days, a zero list keeps the positional reads valid and all
                    // averages show as zero.
                    typesInfo = new ArrayList<>(2);
                    typesInfo.add(0L);
                    typesInfo.add(0L);
                }
                
                showAverageTimes(totalWorkedMillis, typesInfo.get(0), workedGap, typesInfo.get(1),
                                 tituloTiempos);
            }
            else
            {
                // Money averages use the projects' total earnings per finished day (0 when none)
                // and the projects' total pay.
                float totalEarnings = dataManager.getProjectsTotal(),                  
                      averageYear = (totalDaysCount > 0)?
                                totalEarnings / totalDaysCount:
                                0f;

                showAverages(totalEarnings, averageYear, dataManager.getProjectsPay(),
                             tituloTiempos);
            }
            
            // The superclass update runs after everything is drawn.
            super.updateYearView();
	}

	/*=== Events handlers ===*/
	public void onClickChartsButton(View v)
	{
            // Opens the charts screen for the current view state, with the chart type passed as
            // the grouped mode's name.
            Log.d("InformActivity", "OnClickChartsButton()");

            //Llamamos a la actividad para mostrar los gráficos
            Intent i = new Intent(this, ChartsActivity.class);	
            // REORDER_TO_FRONT brings an existing instance of the target activity forward instead
            // of stacking a new one.
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            putViewStateExtras(i);
            i.putExtra("enumChartType", ProjectGroupingMode.grouped.toString());
            this.startActivity(i);
	}
	
	/**
	 * Steps the detail mode down one level (money to time, time to gaps); gaps stays where it is.
	 * Plus is shown because a lower mode always has a higher one above it, and applyDetailMode
	 * then adjusts both arrows for the new mode and redraws.
	 */
	public void onClickDetailsLess(View sender)
	{
            setPlusVisible(true);
            
            if (ChartDisplayMode.money == detailMode)
                detailMode = ChartDisplayMode.time;
            else if (ChartDisplayMode.time == detailMode)
                detailMode = ChartDisplayMode.gaps;

            applyDetailMode(detailMode);
	}
	
	/**
	 * Steps the detail mode up one level (gaps to time, time to money); money stays where it is.
	 * Less is shown first, and applyDetailMode then adjusts the arrows and redraws.
	 */
	public void onClickDetailsPlus(View sender)
	{
            setLessVisible(true);
            
            if (ChartDisplayMode.gaps == detailMode)
                detailMode = ChartDisplayMode.time;
            else if (ChartDisplayMode.time == detailMode)
                detailMode = ChartDisplayMode.money;

            applyDetailMode(detailMode);
	}
        
        //Exporta los días del período visualizado
        public void onClickExport(View sender)
        {
            // Works out the first and last date of the shown period and offers them in an export
            // dialog. Nothing is shown when the current view has no data.
            Date dtInit = null, dtFin = null;            
            Calendar cl;
            
            switch (viewMode)
            {
                case week:
                    if (weekInfo != null)
                    {
                        // The week calendar is cloned so that moving to the end date does not
                        // change the week object's own calendar.
                        cl = (Calendar)weekInfo.getWeekCalendar().clone();
                        dtInit = new Date(cl.getTimeInMillis());
                        // The end is the start plus the configured days per week minus one: a
                        // five-day week starting on Monday ends on Friday.
                        cl.add(Calendar.DAY_OF_YEAR, settings.getNumberDaysOfWeek() - 1);
                        dtFin = new Date(cl.getTimeInMillis());
                    }
                break;
                
                case month:
                    if (monthInfo != null)
                    {
                        cl = (Calendar)monthInfo.getMonthCalendar().clone();
                        dtInit = new Date(cl.getTimeInMillis());
                        // The month's length comes from the clone itself: for February 2024,
                        // getActualMaximum gives 29, so the end is 28 days after the 1st.
                        cl.add(Calendar.DAY_OF_YEAR, cl.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);
                        dtFin = new Date(cl.getTimeInMillis());
                    }
                break;
                
                case year:
                    if (yearInfo != null)
                    {
                        // The year range keeps the current time of day; it starts at day 1 and
                        // adds the year's length minus one (364 or 365 days) to reach 31 December.
                        cl = Calendar.getInstance();
                        cl.set(Calendar.YEAR, yearInfo.getYear());
                        cl.set(Calendar.DAY_OF_YEAR, 1);
                        dtInit = new Date(cl.getTimeInMillis());
                        cl.add(Calendar.DAY_OF_YEAR, cl.getActualMaximum(Calendar.DAY_OF_YEAR) - 1);
                        dtFin = new Date(cl.getTimeInMillis());
                    }
                break; 

                default:
                break;
            }
            
            // The dialog appears when at least one date was computed, and the layout gets both
            // dates plus the CSV export caption.
            if (dtInit != null || dtFin != null)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                ExportInformLayout exportLayout = new ExportInformLayout(this);
                exportLayout.setDatesAndTitle(dtInit, dtFin, getString(R.string.exportCsv));
                
                builder.setView(exportLayout);
                String title = getString(R.string.sendByEmail);
                // When coins are limited, the send button's caption shows the one-coin cost of
                // exporting.
                if (!CoinsManager.getInstance().isUnlimited())
                    title += String.format(" [-1 %s]", getString(R.string.coin));
                
                // The send action gets the export layout so it can read the chosen options; cancel
                // has its own listener.
                builder.setPositiveButton(title, new ExportDialogClickListener(this, exportLayout));
                builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));

                builder.show();
            }
        }
        
	/**
	 * Opens the project screen for the current view state, bringing an existing instance forward.
	 */
	public void onClickProjectButton(View v)
	{
            Log.d("InformActivity", "onClickProjectButton()");

            //Llamamos a la actividad del proyecto:
            Intent i = new Intent(this, ProjectActivity.class);	
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            putViewStateExtras(i);
            this.startActivity(i);
	}
	 
    /**
     * The inherited state (settings, viewMode, theme) is read only after super.onCreate. Marks and
     * colours are loaded before the first redraw needs them. The start mode is gaps when the gaps
     * setting is on and time otherwise, and the layout matches the view mode before
     * applyDetailMode draws it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d("InformActivity", "onCreate");
        super.onCreate(savedInstanceState);
        
        //Inicializamos las marcas y los colores a partir de los recursos
        initMarksAndColors();
        
        if (!settings.getShowGAPS())
            detailMode = ChartDisplayMode.time;
        else
            detailMode = ChartDisplayMode.gaps;
        
        if (ViewMode.year != viewMode)
            setContentView(R.layout.inform);
        else
            setContentView(R.layout.inform_year);
            
        applyDetailMode(detailMode);
    }	
}
