/*
 * Drives the report, chart, project-pie and export screens through Robolectric over a fixed set of
 * worked days and checks what they show. Every test writes that data through writeDays, either
 * directly or through openReport or lastWeek, and then starts the app through AppRunner. A screen
 * is reached by clicking its control and then building the activity from the intent the click
 * started, because Robolectric records that intent without launching it. Results are read from the
 * report table's rows, the title texts and the chart views' private fields. One test changes the
 * default locale and another the time zone, so both defaults are put back after each test.
 */
package jaldanor.timeWorkedPro;

import static jaldanor.timeWorkedPro.AppRunner.click;
import static jaldanor.timeWorkedPro.AppRunner.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jaldanor.timeWorkedPro.controls.charts.BarsChartView;
import jaldanor.timeWorkedPro.controls.charts.ChartSegment;
import jaldanor.timeWorkedPro.controls.charts.CircleChartView;
import jaldanor.timeWorkedPro.controls.charts.SliceData;
import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.DataManager;
import jaldanor.timeWorkedPro.data.WorkedWeek;
import jaldanor.util.CalendarHelper;
import jaldanor.util.DrawUtils;

/**
 * The report screens' jobs (issue 7), each from the app's start, on finished days from yesterday back
 * to 45 days ago: 08:00 Alpha/design, 10:00 coffee, 10:30 Beta/build, 13:00 meal, 14:00 Alpha/review,
 * end at 17:00 (18:30 on Mondays). Target 8 h; Alpha costs 10/h, Beta 30/h. So a day works 7.5 h
 * (gap -30 min, 125 earned: Alpha 5 h = 50, Beta 2.5 h = 75) and a Monday 9 h (gap +60 min, 140).
 * The last whole week (one Monday, six other days) works 54 h, rests 3.5 h, lunches 7 h and earns 890.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobsTest {

	/**
	 * Captured once, when the class loads, so restoreZone can put back the defaults; the export
	 * test sets Asia/Kolkata and the month test sets Locale.UK.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	private static final Locale LOCALE = Locale.getDefault();

	@After
	public void restoreZone() {
		// Needed because every helper uses Calendar.getInstance(); a leftover UK locale would move
		// the first day of the week and Monday's index in later tests.
		TimeZone.setDefault(ZONE);
		Locale.setDefault(LOCALE);
	}

	@Test
	public void reportOpensOnTheCurrentWeekAndShowsEachDayWithTheTotals() throws Exception {
		// An empty extra writes only the 45 generated days, so today and every later day of the
		// current week hold no work.
		InformActivity inform = openReport("");
		assertEquals(weekTitle(0), text(inform, R.id.textViewDateTitle));
		// day walks from the locale's first day of the current week, and the loop steps it one day
		// per table cell.
		Calendar day = weekStart(0), now = Calendar.getInstance();
		List<TextView> labels = row(inform, 0), values = row(inform, 1);
		for (int i = 0; i < labels.size(); i++, day.add(Calendar.DAY_OF_YEAR, 1)) {
			// Years times 400 plus day of year orders dates because a day of year never exceeds
			// 366. For example, 31 Dec 2024 gives 809966 and 1 Jan 2025 gives 810001.
			boolean past = day.get(Calendar.YEAR) * 400 + day.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.YEAR) * 400 + now.get(Calendar.DAY_OF_YEAR);
			// A day that is neither past nor today's day of the year counts as future.
			boolean future = !past && day.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
			assertEquals("only days after today are struck through: " + i, future, struck(labels.get(i)));
			// A past cell shows the gap against the 8 h target without a sign: 30M for a 7.5 h day
			// and 60M for a 9 h Monday. Today is not generated, so it shows "-".
			assertEquals(past ? (i == monday() ? "60M" : "30M") : "-", values.get(i).getText().toString());
		}

		// The left arrow steps back to the last whole week, where all seven days carry work.
		click(inform, R.id.imageViewLeftArrow);
		assertEquals(weekTitle(1), text(inform, R.id.textViewDateTitle));
		values = row(inform, 1);
		assertEquals(7, values.size());
		for (int i = 0; i < 7; i++) {
			assertFalse(struck(row(inform, 0).get(i)));
			assertEquals(i == monday() ? "60M" : "30M", values.get(i).getText().toString());
			// Monday's surplus and the other days' shortfall are told apart only by text color,
			// since both values are printed unsigned.
			assertEquals(i == monday() ? 0xFF2E7D32 : 0xFFC62828, values.get(i).getCurrentTextColor());
		}
		// 9 h on Monday plus 6 × 7.5 h gives 54 h.
		assertEquals("54H 00M", text(inform, R.id.IA_textViewTimeWorked));
		// 7 coffee breaks of 30 min give 3 h 30 min of rest.
		assertEquals("3H 30M", text(inform, R.id.IA_textViewTimeRested));
		// The week's gap is +60 − 6 × 30 = −120 min, shown as 2H 00M in the same color as the
		// days' shortfall.
		assertEquals("2H 00M", text(inform, R.id.IA_textViewGAPWorking));
		assertEquals(0xFFC62828, ((TextView) inform.findViewById(R.id.IA_textViewGAPWorking)).getCurrentTextColor());
		// At the first detail level the label above the worked time reads the average-time string.
		assertEquals(inform.getString(R.string.AvgTimeWorked), text(inform, R.id.IA_textViewAvgTimeWorkedLabel));
	}

	@Test
	public void swipesAndArrowsMoveBetweenWeeksMonthsAndYears() throws Exception {
		InformActivity inform = openReport("");
		View screen = inform.getWindow().getDecorView();
		SimpleDateFormat month = new SimpleDateFormat("MMM yyyy", Locale.getDefault());

		// A left-to-right fling of 160 px moves back one week, like the left arrow.
		fling(screen, 80, 300, 240, 300);
		assertEquals(weekTitle(1), text(inform, R.id.textViewDateTitle));
		// A right-to-left fling moves forward one week.
		fling(screen, 240, 300, 80, 300);
		assertEquals(weekTitle(0), text(inform, R.id.textViewDateTitle));
		// At the current week a forward fling leaves the title unchanged.
		fling(screen, 240, 300, 80, 300);
		assertEquals("no week after the current one", weekTitle(0), text(inform, R.id.textViewDateTitle));

		// The first up arrow widens the view from a week to that week's month.
		click(inform, R.id.imageViewUpArrow);
		assertEquals(month.format(weekStart(0).getTime()), text(inform, R.id.textViewDateTitle));
		// At the current month the right arrow is hidden, because no later month can be shown.
		assertEquals(View.INVISIBLE, inform.findViewById(R.id.imageViewRightArrow).getVisibility());
		click(inform, R.id.imageViewUpArrow);
		// The second up arrow widens to the year, whose title is just the year number.
		assertEquals(String.valueOf(weekStart(0).get(Calendar.YEAR)), text(inform, R.id.textViewDateTitle));
		// The year table splits its 12 month cells over rows 0 and 2, with the values in the row
		// between them.
		assertEquals(12, row(inform, 0).size() + row(inform, 2).size());
		// In the year view the arrows step whole years; the right arrow then returns to the
		// current one.
		click(inform, R.id.imageViewLeftArrow);
		assertEquals(String.valueOf(weekStart(0).get(Calendar.YEAR) - 1), text(inform, R.id.textViewDateTitle));
		click(inform, R.id.imageViewRightArrow);
		// The down arrow narrows back to the month of the current week's start.
		click(inform, R.id.imageViewDownArrow);
		assertEquals(month.format(weekStart(0).getTime()), text(inform, R.id.textViewDateTitle));
		// An upward fling (y from 400 to 100) narrows one level, here from month to week.
		fling(screen, 200, 400, 200, 100);
		assertEquals(weekTitle(0), text(inform, R.id.textViewDateTitle));
		// A downward fling widens one level again.
		fling(screen, 200, 100, 200, 400);
		assertEquals(month.format(weekStart(0).getTime()), text(inform, R.id.textViewDateTitle));
	}

	@Test
	public void detailsCycleGapsTimeAndMoneyWithTheProjectsPrices() throws Exception {
		InformActivity inform = lastWeek();
		// The first detail step changes the day cells to decimal hours worked and the third total
		// to lunch time.
		click(inform, R.id.imageViewDetailPlus);
		// Index 0 is Monday when weeks start on Monday; otherwise Monday is expected second, as
		// with a Sunday-first locale.
		assertEquals(monday() == 0 ? "9.0H|7.5H|7.5H|7.5H|7.5H|7.5H|7.5H" : "7.5H|9.0H|7.5H|7.5H|7.5H|7.5H|7.5H", texts(row(inform, 1)));
		assertEquals("3H 30M", text(inform, R.id.IA_textViewTimeRested));
		// 7 meals of 1 h give 7 h.
		assertEquals("7H 00M", text(inform, R.id.IA_textViewGAPWorking));

		click(inform, R.id.imageViewDetailPlus);
		// Alpha earns 10/h and Beta 30/h. Monday is 6.5 h × 10 + 2.5 h × 30 = 140, and other days
		// are 5 × 10 + 75 = 125.
		assertEquals(monday() == 0 ? "140 €|125 €|125 €|125 €|125 €|125 €|125 €" : "125 €|140 €|125 €|125 €|125 €|125 €|125 €", texts(row(inform, 1)));
		assertEquals(inform.getString(R.string.moneyEarned), text(inform, R.id.IA_textViewTimeWorkedLabel));
		// 140 + 6 × 125 gives 890.
		assertEquals("890.00 €", text(inform, R.id.IA_textViewTimeWorked));
		// 890 / 7 = 127.142…, shown with two decimals per day.
		assertEquals("127.14 €/" + inform.getString(R.string.day), text(inform, R.id.IA_textViewTimeRested));
		// The money view is the last detail level, so the plus control is hidden.
		assertEquals(View.INVISIBLE, inform.findViewById(R.id.imageViewDetailPlus).getVisibility());

		// Two steps down return to the first level, where the gap total shows again.
		click(inform, R.id.imageViewDetailLess);
		click(inform, R.id.imageViewDetailLess);
		assertEquals("2H 00M", text(inform, R.id.IA_textViewGAPWorking));
		// At the first level the less control is hidden.
		assertEquals(View.INVISIBLE, inform.findViewById(R.id.imageViewDetailLess).getVisibility());
	}

	@Test
	public void cellsOpenTheDayWeekOrMonthAndFutureCellsRefuse() throws Exception {
		InformActivity inform = lastWeek();
		Calendar monday = weekStart(1);
		monday.add(Calendar.DAY_OF_YEAR, monday());
		// A label cell of row 0 opens that day's editor; the intent carries the day of year and
		// the year separately.
		row(inform, 0).get(monday()).performClick();
		Intent day = shadowOf(inform).getNextStartedActivity();
		assertEquals(DayEventsActivity.class.getName(), day.getComponent().getClassName());
		// The day number and the year are checked separately, which keeps the test right when the
		// week crosses New Year.
		assertEquals(monday.get(Calendar.DAY_OF_YEAR), day.getIntExtra("numberOfDayToShow", 0));
		assertEquals(monday.get(Calendar.YEAR), day.getIntExtra("yearOfDayToShow", 0));
		// The day editor opens on that Monday as stored: 9 h of work
		assertEquals(9 * 3600000L, Robolectric.buildActivity(DayEventsActivity.class, day).setup().get().workedDay.getWorkingMillis());

		// Two up arrows reach the year of the last whole week.
		click(inform, R.id.imageViewUpArrow);
		click(inform, R.id.imageViewUpArrow);
		int m = monday.get(Calendar.MONTH);
		// Months 0–5 sit in row 0 and 6–11 in row 2 at column m % 6; for example, September (m =
		// 8) is row 2, cell 2.
		row(inform, m < 6 ? 0 : 2).get(m % 6).performClick();
		idle();
		assertEquals(new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(monday.getTime()), text(inform, R.id.textViewDateTitle));
		// The expected month total sums the generated days in that month: 540 min per Monday and
		// 450 otherwise. For example, 4 Mondays and 10 other days give 6660 min, which is "111H
		// 00M".
		long minutes = 0;
		for (int i = 1; i <= 45; i++) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, -i);
			if (c.get(Calendar.MONTH) == m && c.get(Calendar.YEAR) == monday.get(Calendar.YEAR))
				minutes += c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? 540 : 450;
		}
		assertEquals(String.format(Locale.US, "%dH %02dM", minutes / 60, minutes % 60), text(inform, R.id.IA_textViewTimeWorked));
		// The first value cell of the month view opens its first week.
		row(inform, 1).get(0).performClick();
		idle();
		// first moves from the 1st of the month to the first day that starts a week, on or after
		// the 1st; the title's first 6 characters are that day as "dd MMM".
		Calendar first = (Calendar) monday.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		while (first.get(Calendar.DAY_OF_WEEK) != first.getFirstDayOfWeek())
			first.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(new SimpleDateFormat("dd MMM", Locale.getDefault()).format(first.getTime()),
				text(inform, R.id.textViewDateTitle).substring(0, 6));

		// The report on next week, all days after today: a day refuses
		Calendar next = Calendar.getInstance();
		// The report is built directly with a day and year one week ahead, so every day of that
		// week lies after today.
		next.add(Calendar.DAY_OF_YEAR, 7);
		inform = Robolectric.buildActivity(InformActivity.class, new Intent().putExtra("iDayNumber", next.get(Calendar.DAY_OF_YEAR))
				.putExtra("iYearNumber", next.get(Calendar.YEAR))).setup().get();
		String title = text(inform, R.id.textViewDateTitle);
		// Clicking a future day only shows a toast: no activity starts and the title stays the
		// same.
		row(inform, 0).get(0).performClick();
		idle();
		assertEquals(inform.getString(R.string.noDateGreaterTodayAllowed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(inform).getNextStartedActivity());
		assertEquals(title, text(inform, R.id.textViewDateTitle));
	}

	@Test
	public void barChartsShowTheDaysGroupedOrPerProjectAndOpenTheirPeriod() throws Exception {
		// past months whose 1st is the first day of the week [0] or another day [1], each with a day of work
		Calendar[] months = new Calendar[2];
		String extra = "";
		// Walks back month by month from the current week's month until it holds one month whose
		// 1st starts a week and one whose 1st does not.
		for (Calendar month = weekStart(0); months[0] == null || months[1] == null; month.add(Calendar.MONTH, -1)) {
			month.set(Calendar.DAY_OF_MONTH, 1);
			// Slot 0 takes a month whose 1st is the locale's first weekday, and slot 1 takes any
			// other.
			int i = month.get(Calendar.DAY_OF_WEEK) == month.getFirstDayOfWeek() ? 0 : 1;
			// Only months before the week nine weeks back are taken. They lie beyond the 45
			// generated days, so each month's single added day stands alone.
			if (months[i] == null && month.before(weekStart(9))) {
				months[i] = (Calendar) month.clone();
				// %tF formats the date as yyyy-MM-dd; the added day works 9 h with no break.
				extra += AppRunner.day(String.format("%tF", month), "08:00 working Alpha/design", "17:00 endDay");
			}
		}
		InformActivity inform = openReport(extra);
		click(inform, R.id.imageViewLeftArrow);
		click(inform, R.id.buttonCharts);
		ChartsActivity charts = next(inform, ChartsActivity.class);
		View chart = charts.findViewById(R.id.CA_GraphicView);
		// other is the index of any weekday next to Monday in the table.
		int other = monday() == 0 ? 1 : 0;
		assertEquals(weekTitle(1), text(charts, R.id.textViewDateTitle));
		// Each bar prints its segments as to-from spans. Monday works 9 h against the 8 h target
		// with 1.5 h of coffee and meal.
		assertEquals("0.0-8.0 0.0-1.5 8.0-9.0", bar(chart, monday()));
		// An ordinary day works 7.5 h, 0.5 h short of the target, with the same 1.5 h of breaks.
		assertEquals("0.0-7.5 0.0-1.5 7.5-8.0", bar(chart, other));
		assertEquals("54H 00M", text(charts, R.id.CA_textViewTimeWorking));

		// The plus and less controls are drawn inside the chart, so their bounds are read from its
		// private fields and tapped there.
		RectF plus = (RectF) field(chart, "plusBounds");
		tap(chart, plus.centerX(), plus.centerY());
		assertEquals(ProjectGroupingMode.specific_projects, charts.chartMode);
		// In per-project mode Monday's bar follows its events: Alpha 8–10, coffee, Beta 10.5–13,
		// meal, then Alpha from 14 to 18.5.
		assertEquals("8.0-10.0 10.0-10.5 10.5-13.0 13.0-14.0 14.0-18.5", bar(chart, monday()));
		RectF legend = (RectF) field(chart, "legendRect");
		// A tap a quarter of the way across the legend hits Alpha's entry.
		tap(chart, legend.left + legend.width() / 4, legend.centerY());
		// Alpha works 6.5 h on Monday plus 5 h on each of six days, which gives 36.5 h.
		assertEquals("Alpha: 36.5 h", ShadowToast.getTextOfLatestToast());

		RectF axis = (RectF) field(chart, "axisRect");
		// The axis has 7 equal columns; tapping the middle of Monday's column opens that day.
		tap(chart, axis.left + axis.width() * (monday() + 0.5f) / 7, axis.centerY());
		Intent day = shadowOf(charts).getNextStartedActivity();
		assertEquals(DayEventsActivity.class.getName(), day.getComponent().getClassName());
		assertEquals(weekStart(1).get(Calendar.DAY_OF_YEAR) + monday(), day.getIntExtra("numberOfDayToShow", 0));
		// a bar's place counts the days from the period's start, across New Year either way
		Calendar eve = Calendar.getInstance(), newYear = Calendar.getInstance();
		eve.set(2026, Calendar.DECEMBER, 31);
		newYear.set(2027, Calendar.JANUARY, 1);
		// With 31 Dec first the result is −1, so the count is the first date minus the second
		// across the year change.
		assertEquals(-1, CalendarHelper.daysBetween(eve, newYear));

		RectF less = (RectF) field(chart, "lessBounds");
		// The less control returns to grouped mode.
		tap(chart, less.centerX(), less.centerY());
		assertEquals(ProjectGroupingMode.grouped, charts.chartMode);
		// a month's first and last zones open the weeks that hold the days their labels sit on
		for (Calendar month : months)
			for (int last = 0; last < 2; last++) {
				// Each month chart is built directly from its intent extras, with both kinds of
				// month, tapping once at the first zone and once at the last.
				ChartsActivity shown = Robolectric.buildActivity(ChartsActivity.class, new Intent().putExtra("enumViewMode", "month")
						.putExtra("iYearNumber", month.get(Calendar.YEAR)).putExtra("iDayNumber", month.get(Calendar.DAY_OF_YEAR))
						.putExtra("enumChartType", "grouped")).setup().get();
				idle();
				View bars = shown.findViewById(R.id.CA_GraphicView);
				List<Integer> labelled = new ArrayList<>();
				// Only days with a non-empty label form tap zones; labelled keeps them as
				// day-of-month numbers starting at 1.
				String[] labels = (String[]) field(bars, "labels");
				for (int d = 0; d < labels.length; d++)
					if (labels[d] != null && !labels[d].isEmpty())
						labelled.add(d + 1);
				// zone is 0 when last is 0, and the final zone's index when last is 1.
				int zone = last * (labelled.size() - 1);
				tap(bars, axis.left + axis.width() * (zone + 0.5f) / labelled.size(), axis.centerY());
				Calendar sits = (Calendar) month.clone();
				sits.set(Calendar.DAY_OF_MONTH, labelled.get(zone));
				// Steps back to the week's first day. For example, a Wednesday (4) in a
				// Monday-first week (2) gives (4 − 2 + 7) % 7 = 2 days back.
				sits.add(Calendar.DAY_OF_YEAR, -((sits.get(Calendar.DAY_OF_WEEK) - sits.getFirstDayOfWeek() + 7) % 7));
				assertEquals(String.format("%tF", sits), String.format("%tF", shown.weekInfo.getWeekCalendar()));
			}
		// From the week chart, two up arrows reach the year of the last whole week.
		click(charts, R.id.imageViewUpArrow);
		click(charts, R.id.imageViewUpArrow);
		Calendar start = weekStart(1);
		assertEquals(String.valueOf(start.get(Calendar.YEAR)), text(charts, R.id.textViewDateTitle));
		// a year's bars are its months' weeks: the last whole week, or the one before when it spans two months
		Calendar from = weekStart(1), to = weekStart(0);
		to.add(Calendar.DAY_OF_YEAR, -1);
		// When that week spans two months, the week before it stands in, as the comment above
		// describes.
		if (from.get(Calendar.MONTH) != to.get(Calendar.MONTH))
			from = weekStart(2);
		// A year bar sits at WEEK_OF_YEAR − 1. It holds 54 h worked, 3.5 + 7 = 10.5 h of breaks,
		// and a 7 × 8 = 56 h target.
		assertEquals("0.0-54.0 0.0-10.5 54.0-56.0", bar(chart, from.get(Calendar.WEEK_OF_YEAR) - 1));
		// The year axis has 12 month columns; tapping one narrows to that month.
		tap(chart, axis.left + axis.width() * (start.get(Calendar.MONTH) + 0.5f) / 12, axis.centerY());
		assertEquals(new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(start.getTime()), text(charts, R.id.textViewDateTitle));
		// bars over given grid values keep their range; an automatic grid over 100-500 h steps by 100 h from 100
		BarsChartView wide = new BarsChartView(charts);
		ArrayList<ChartSegment[]> bars = new ArrayList<>();
		bars.add(new ChartSegment[] { new ChartSegment(500, 100, "", 0xFF4CAF50) });
		// With grid values given, the chart keeps the segment's own range of 100 to 500.
		wide.setData(bars, new String[] { "" }, new int[] { 0, 250, 500 }, " h");
		assertEquals("100.0-500.0", wide.getChartMinValue() + "-" + wide.getChartMaxValue());
		// With a null grid the chart builds its own grid, which must start at 100 and step by 100
		// up to 600.
		wide.setData(bars, new String[] { "" }, null, " h");
		assertEquals("[100, 200, 300, 400, 500, 600]", Arrays.toString((int[]) field(wide, "gridValues")));
	}

	@Test
	public void yearBarsReachWeek53() throws Exception {
		// A 9 h day on 27 Dec 2022 is added to the generated days.
		writeDays(AppRunner.day("2022-12-27", "08:00 working Alpha/design", "17:00 endDay"));
		AppRunner.start();
		// The year chart is built directly in year mode; a day number of 1 places it in 2022.
		Intent intent = new Intent().putExtra("enumViewMode", "year").putExtra("iYearNumber", 2022)
				.putExtra("iDayNumber", 1).putExtra("enumChartType", "grouped");
		ChartsActivity charts = Robolectric.buildActivity(ChartsActivity.class, intent).setup().get();
		idle();
		Calendar week = Calendar.getInstance();
		week.set(2022, Calendar.DECEMBER, 27);
		// Moves back to the locale's first weekday; with Sunday first, Tuesday 27 Dec (3) moves
		// back 2 days to 25 Dec.
		week.add(Calendar.DAY_OF_YEAR, week.getFirstDayOfWeek() - week.get(Calendar.DAY_OF_WEEK));
		View chart = charts.findViewById(R.id.CA_GraphicView);
		assertEquals("2022", text(charts, R.id.textViewDateTitle));
		// The bar holds a 9 h day with no breaks: 8 h up to the target and 1 h over.
		assertEquals("0.0-8.0 0.0-0.0 8.0-9.0", bar(chart, week.get(Calendar.WEEK_OF_YEAR) - 1));
	}

	@Test
	public void monthsAndWeeksTakeTheirOwnDays() throws Exception {
		Locale.setDefault(Locale.UK); // a first week needs four days: Sat 1 Oct 2022 falls in week 0 of October
		writeDays(AppRunner.day("2022-10-01", "08:00 working Alpha/design", "17:00 endDay"));
		AppRunner.start();
		DataManager data = DataManager.getInstance();
		// The month lookup for 2022 with 10 holds the single 1 October day.
		assertEquals(1, data.getWorkedMonth(2022, 10).getWorkedDayCount());
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// The week of Wednesday 5 Oct 2022 runs from Monday 3 to Sunday 9 in the UK, so Saturday 1
		// Oct lies outside it.
		WorkedWeek week = data.getWorkedWeek(day.parse("2022-10-05"));
		assertFalse("the Saturday before the week", week.isDateInWeek(day.parse("2022-10-01")));
	}

	@Test
	public void projectPieShowsEachProjectThenItsTasksInTimeOrMoney() throws Exception {
		InformActivity inform = lastWeek();
		click(inform, R.id.buttonProjects);
		ProjectActivity project = next(inform, ProjectActivity.class);
		View pie = project.findViewById(R.id.PA_CircleGraphicView);
		// Alpha 36.5 h plus Beta 17.5 h gives the 54 h total.
		String projects = "Total 54.00 h, Alpha 36.50 h, Beta 17.50 h";
		assertEquals(projects, slices(pie));

		RectF bounds = (RectF) field(pie, "pieBounds"), hole = (RectF) field(pie, "holeBounds");
		// Half the sum of the outer and hole diameters is twice the average radius, so ring lands
		// midway across the slice band.
		float ring = (bounds.width() + hole.width()) / 4;
		// Alpha's slice covers the top of the pie, so a tap above the center opens its tasks.
		tap(pie, bounds.centerX(), bounds.centerY() - ring);
		assertEquals(project.getString(R.string.tasks_project) + " Alpha", ShadowToast.getTextOfLatestToast());
		// review is 4.5 h on Monday plus 3 h on each of six days, which gives 22.5 h; design is 2
		// h × 7 = 14 h.
		assertEquals("Alpha 36.50 h, review 22.50 h, design 14.00 h", slices(pie));
		tap(pie, bounds.centerX(), bounds.centerY() - ring);
		// Tapping a task slice only reports it: 22.5 / 36.5 = 61.64%.
		assertEquals("review: 22.50 h (61.6%)", ShadowToast.getTextOfLatestToast());
		tap(pie, bounds.centerX(), bounds.centerY());
		assertEquals(projects, slices(pie));
		tap(pie, bounds.centerX(), bounds.centerY() + ring);
		assertEquals("Beta 17.50 h, build 17.50 h", slices(pie));
		// Back at the task level returns to the projects without finishing the activity.
		project.onBackPressed();
		assertEquals(projects, slices(pie));
		assertFalse(project.isFinishing());

		RectF plus = (RectF) field(pie, "plusBounds");
		// The plus control switches the pie from hours to money.
		tap(pie, plus.centerX(), plus.centerY());
		// Alpha is 36.5 h × 10 = 365 and Beta is 17.5 h × 30 = 525.
		assertEquals("Total 890.00 €, Alpha 365.00 €, Beta 525.00 €", slices(pie));
		tap(pie, bounds.centerX(), bounds.centerY() - ring);
		assertEquals("Alpha 365.00 €, review 225.00 €, design 140.00 €", slices(pie));
		tap(pie, bounds.centerX(), bounds.centerY() - ring);
		// The share is the same as in hours, since each task has one price.
		assertEquals("review: 225.00 € (61.6%)", ShadowToast.getTextOfLatestToast());
		// The first back leaves Alpha's tasks and the second finishes the activity.
		project.onBackPressed();
		project.onBackPressed();
		assertTrue(project.isFinishing());
		// a big slice's labels take its inverted color: white on black, orange on Alpha's blue
		assertEquals(Color.WHITE, DrawUtils.invertColor(Color.BLACK));
		// Each channel becomes 255 minus itself: 0x21 becomes 0xDE, 0x96 becomes 0x69 and 0xF3
		// becomes 0x0C.
		assertEquals(0xFFDE690C, DrawUtils.invertColor(0xFF2196F3));

		// a null slice among real ones is passed over
		ArrayList<SliceData> withNull = new ArrayList<>(Arrays.asList(new SliceData("Alpha", 36.5f, 0, "36.50 h", 0xFF2196F3), null));
		((CircleChartView) pie).setSlices(withNull, "36.50 h");
		// Drawing is what sums the slices, so the pie is drawn before its total is read.
		pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)));
		// The total counts only the real slice.
		assertEquals(36.5f, (Float) field(pie, "total"), 0f);
	}

	@Test
	@Config(qualifiers = "w320dp-h640dp-ldpi")
	public void lowDensityScreensTakeTheSmallAndMediumTextSizes() throws Exception {
		// 480 px high at low density is a small screen: the report's values keep their own size
		InformActivity inform = lastWeek();
		// A fresh TextView has the default size, so equal sizes mean the report applied none of
		// its own.
		assertEquals(new TextView(inform).getTextSize(), row(inform, 1).get(0).getTextSize(), 0);
		// 637 px high at low density is a medium screen: the chart's text is 9 sp, not 10
		RuntimeEnvironment.setQualifiers("+h850dp");
		click(inform, R.id.buttonCharts);
		View chart = next(inform, ChartsActivity.class).findViewById(R.id.CA_GraphicView);
		assertEquals(637, chart.getResources().getDisplayMetrics().heightPixels);
		// The expected size is 9 sp at this density, about 6.75 px, cast to int the same way.
		assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, chart.getResources().getDisplayMetrics()), field(chart, "textSize"));
	}

	@Test
	public void exportWritesTheChosenCsvColumnsOrTheExcelSheetsAndSharesTheFile() throws Exception {
		// The zone is set before the data is written and the app starts, so every date in this
		// test uses it.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		InformActivity inform = openReport("");
		click(inform, R.id.buttonExport);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		java.text.DateFormat medium = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
		// On the current week the export range runs from the week's first day.
		assertEquals(medium.format(weekStart(0).getTime()), ((TextView) dialog.findViewById(R.id.ei_buttonDtFrom)).getText().toString());
		assertEquals("until is clamped to today", medium.format(new java.util.Date()), ((TextView) dialog.findViewById(R.id.ei_buttonDtUntil)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		click(inform, R.id.imageViewLeftArrow);
		click(inform, R.id.buttonExport);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The CSV column table stays hidden until CSV is chosen.
		assertEquals(View.GONE, dialog.findViewById(R.id.ei_tableLayoutRows).getVisibility());
		dialog.findViewById(R.id.ei_radioButtonCSV).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ei_tableLayoutRows).getVisibility());
		// This click adds the money column, the last one in the header.
		dialog.findViewById(R.id.ei_checkBoxPrice).performClick();
		dialog.findViewById(R.id.ei_buttonSeparator).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		File csv = sharedFile(inform, ".csv");
		List<String> lines = Files.readAllLines(csv.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
		// One header line plus 7 days of three working entries each.
		assertEquals(1 + 7 * 3, lines.size());
		assertEquals("Date,Time,Worked (h),Hours to work per day (h),Project Id,Phase,Task Id,Overtime (h),Money earned (EUR)", lines.get(0));
		Calendar monday = weekStart(1);
		monday.add(Calendar.DAY_OF_YEAR, monday());
		// Commas in the date would clash with the separator, so they are expected as dots.
		String date = medium.format(monday.getTime()).replace(',', '.');
		// Row 1 follows the header, and each earlier day takes 3 rows before Monday's.
		int first = 1 + 3 * monday();
		// The fourth column takes from the 8 h target until it runs out: 2 + 2.5 + 3.5 = 8.
		assertEquals(date + ",08:00, 2.00, 2.00,Alpha,,design, , 20.00", lines.get(first));
		assertEquals(date + ",10:30, 2.50, 2.50,Beta,,build, , 75.00", lines.get(first + 1));
		// The review entry works 4.5 h, of which 3.5 h counts toward the target and 1 h as
		// overtime; 4.5 × 10 = 45.
		assertEquals(date + ",14:00, 4.50, 3.50,Alpha,,review, 1.00, 45.00", lines.get(first + 2));

		click(inform, R.id.buttonExport);
		// Accepting without a choice exports the Excel workbook.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		File xls = sharedFile(inform, ".xls");
		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
			// Four sheets: the entries, one row per day, tasks and projects.
			assertEquals(4, book.getNumberOfSheets());
			assertEquals(1 + 7 * 3, book.getSheetAt(0).getPhysicalNumberOfRows());
			date = medium.format(monday.getTime());
			assertEquals(date + "|14:00|4.5|3.5|Alpha||review|1.0|45.0|10.0", cells(book.getSheetAt(0).getRow(first + 2)));
			assertEquals(1 + 7, book.getSheetAt(1).getPhysicalNumberOfRows());
			// Only date plus 18 characters are compared: "|9.0|8.0|1.0|140.0" is 18 characters
			// long.
			assertEquals(date + "|9.0|8.0|1.0|140.0", cells(book.getSheetAt(1).getRow(1 + monday())).substring(0, date.length() + 18));
			// A leading "|" means the row's first cell lies past column 0; cells() writes it that
			// way.
			assertEquals("|Alpha||review|22.5|225.0|10.0", cells(book.getSheetAt(2).getRow(1)));
			assertEquals("|Beta|17.5|0.0|525.0|30.0", cells(book.getSheetAt(3).getRow(2)));
		}
	}

	/**
	 * The chooser wraps the ACTION_SEND intent, and the file path comes from its stream URI.
	 */
	private static File sharedFile(Activity from, String extension) {
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(Environment.getExternalStorageDirectory(), file.getParentFile());
		assertTrue(file.getName().startsWith("Time_Worked_Pro_") && file.getName().endsWith(extension));
		return file;
	}

	/**
	 * POI's Row iterator gives only cells that exist, so a blank column adds no separator. A first
	 * cell past column 0 still starts with one.
	 */
	private static String cells(Row row) {
		StringBuilder sb = new StringBuilder();
		for (Cell cell : row)
			sb.append(sb.length() > 0 || cell.getColumnIndex() > 0 ? "|" : "").append(cell.toString().trim());
		return sb.toString();
	}

	/**
	 * Writes, for each of the 45 days before today, three working spans, coffee and meal, and an
	 * end at 18:30 on Mondays or 17:00 otherwise.
	 */
	private static void writeDays(String extra) throws Exception {
		StringBuilder days = new StringBuilder(extra);
		for (int i = 1; i <= 45; i++) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, -i);
			String end = c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? "18:30 endDay" : "17:00 endDay";
			days.append(AppRunner.day(AppRunner.date(i), "08:00 working Alpha/design", "10:00 coffeTime",
					"10:30 working Beta/build", "13:00 mealTime", "14:00 working Alpha/review", end));
		}
		// Beta's price becomes 30 by rewriting the price attribute in its project text, while
		// Alpha keeps the default.
		AppRunner.writeWorkedData(AppRunner.workedData(days.toString(), AppRunner.project("Alpha", 0xFF2196F3, "design", "review")
				+ AppRunner.project("Beta", 0xFF4CAF50, "build").replace("price=\"10\"", "price=\"30\"")));
	}

	/** Starts the app and opens the report with Today's button. */
	private static InformActivity openReport(String extra) throws Exception {
		writeDays(extra);
		TodayActivity today = AppRunner.start();
		// The currency is set after start, so every money value reads in EUR.
		AppSettings.getInstance().setCurrencyCode("EUR");
		// The report is opened through the view showing the Inform text, as a user would.
		findText(today.getWindow().getDecorView(), today.getString(R.string.Inform)).performClick();
		Intent intent = shadowOf(today).getNextStartedActivity();
		assertEquals(InformActivity.class.getName(), intent.getComponent().getClassName());
		// The recorded intent is built into the activity here and then run to rest with idle().
		InformActivity inform = Robolectric.buildActivity(InformActivity.class, intent).setup().get();
		idle();
		return inform;
	}

	/** The report on the last whole week, reached with the left arrow. */
	private static InformActivity lastWeek() throws Exception {
		InformActivity inform = openReport("");
		click(inform, R.id.imageViewLeftArrow);
		return inform;
	}

	/**
	 * Asserts the next started activity's class, then builds and idles it from that intent.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Lets the slide and shake animations run to their end. */
	private static void idle() {
		// Advances the main looper eight times by 100 ms, 800 ms in all.
		for (int i = 0; i < 8; i++)
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/**
	 * Searches the view tree depth first and returns the first TextView whose text matches, or
	 * null.
	 */
	private static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = findText(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A row of the report's table. */
	private static List<TextView> row(Activity a, int index) {
		// Row index 0 holds labels and 1 holds values; the year view adds a second label row at 2.
		ViewGroup row = (ViewGroup) ((TableLayout) a.findViewById(R.id.IA_tableLayout)).getChildAt(index);
		List<TextView> cells = new ArrayList<TextView>();
		for (int i = 0; i < row.getChildCount(); i++)
			cells.add((TextView) row.getChildAt(i));
		return cells;
	}

	/**
	 * Joins the cell texts with "|".
	 */
	private static String texts(List<TextView> cells) {
		StringBuilder sb = new StringBuilder();
		for (TextView cell : cells)
			sb.append(sb.length() > 0 ? "|" : "").append(cell.getText());
		return sb.toString();
	}

	/**
	 * The strike-through paint flag is how the report marks future days.
	 */
	private static boolean struck(TextView v) {
		return (v.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
	}

	/** Index of Monday in a week that starts on the locale's first day. */
	private static int monday() {
		// For example, Sunday-first gives (2 − 1 + 7) % 7 = 1, and Monday-first gives 0.
		return (Calendar.MONDAY - Calendar.getInstance().getFirstDayOfWeek() + 7) % 7;
	}

	/**
	 * 0 gives the start of the current week and 1 the last whole week.
	 */
	private static Calendar weekStart(int weeksAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -7 * weeksAgo);
		// Steps back to the locale's first weekday; at most six steps are needed.
		while (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek())
			c.add(Calendar.DAY_OF_YEAR, -1);
		return c;
	}

	/**
	 * Builds the week title "dd MMM - dd MMM (yyyy)" with the start day's year, even when the week
	 * ends in the next year.
	 */
	private static String weekTitle(int weeksAgo) {
		Calendar c = weekStart(weeksAgo);
		SimpleDateFormat f = new SimpleDateFormat("dd MMM", Locale.getDefault());
		String start = f.format(c.getTime());
		int year = c.get(Calendar.YEAR);
		c.add(Calendar.DAY_OF_YEAR, 6);
		// The year was read before c moved 6 days on to the week's end.
		return start + " - " + f.format(c.getTime()) + " (" + year + ")";
	}

	/**
	 * Sends a down event, four moves at fifths of the path every 10 ms, then an up at 50 ms, and
	 * idles so the slide animation finishes.
	 */
	private static void fling(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// 160 px in 50 ms is 3200 px/s.
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
		idle();
	}

	/** What a chart view holds (private state that only its drawing shows). */
	private static Object field(Object o, String name) throws Exception {
		// Walks up the superclasses until one declares the field; setAccessible opens private
		// fields.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
	}

	/** The segments of a bar as "to-from" spans. */
	private static String bar(View chart, int index) throws Exception {
		// dataSeries holds one segment array per bar; a null entry returns null.
		ChartSegment[] segments = (ChartSegment[]) ((List<?>) field(chart, "dataSeries")).get(index);
		if (segments == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (ChartSegment s : segments)
			sb.append(sb.length() > 0 ? " " : "").append(s.getTo()).append('-').append(s.getFrom());
		return sb.toString();
	}

	/** The pie's slices as "name label" after drawing it, as the screen does. */
	private static String slices(View pie) throws Exception {
		// The pie fills its title, subtitle and slices while drawing, so it is drawn on an
		// offscreen bitmap first.
		pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)));
		StringBuilder sb = new StringBuilder(field(pie, "title") + " " + field(pie, "subtitle"));
		for (Object o : (List<?>) field(pie, "slices"))
			sb.append(", ").append(((SliceData) o).getName()).append(' ').append(((SliceData) o).getLabel());
		return sb.toString();
	}
}
