package jaldanor.util;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helper class for Calendar instances
 *
 */
public class CalendarHelper {
	/**
	 * Reassigned from Calendar.getInstance() before each read, so it holds the moment of the
	 * latest call, not the class load time.
	 */
	private static Calendar today = Calendar.getInstance();
	
	/**
	 * Returns from minus to in calendar days, ignoring time of day. Example: from 2 Jan 2021 (day
	 * 2), to 30 Dec 2020 (day 365 of leap 2020) gives 2 - 365 + 366 = 3.
	 */
	public static int daysBetween(Calendar from, Calendar to)
	{
		int iDay = from.get(Calendar.DAY_OF_YEAR);
		int iDay2 = to.get(Calendar.DAY_OF_YEAR);
		
		int iRes = iDay - iDay2;

		int iYear = from.get(Calendar.YEAR) - to.get(Calendar.YEAR);
		if (iYear != 0)
		{
			// Walks from the earlier year up to the later one, adding the length of each year
			// passed; the later year itself is not counted.
			Calendar calTraverse = iYear > 0 ? (Calendar)to.clone() : (Calendar)from.clone();
			Calendar calLimit = iYear > 0 ? (Calendar)from.clone() : (Calendar)to.clone();

			while (calTraverse.get(Calendar.YEAR) != calLimit.get(Calendar.YEAR))
			{
				iRes += (iYear > 0 ? 1 : -1) * (isLeapYear(calTraverse.get(Calendar.YEAR)) ? 366 : 365);
				calTraverse.add(Calendar.YEAR, 1);
			}
		}		
		return iRes;
	}

	/**
	 * Get a "week day number".
	 * @param iFirstDayOfWeek The first day of a week. Sunday -> 1, Monday -> 2, etc 
	 * @param date The date that we want to know its day number inside a week, beginning the week in iFirstDayOfWeek.
	 * @return The number of the date in the current week. Depending on iFirstDayOfWeek, 
	 * Monday=1...Sunday=7 (if iFirstDayOfWeek==2)
	 * Sunday=1, Monday=2...Saturday=7 (if iFirstDayOfWeek==1)
	 */
	public static int getDayNumberInWeek(Date date, int iFirstDayOfWeek)
	{
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        
        int iDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Example: Wednesday (4) with weeks starting Monday (2) gives 3; Sunday (1) gives 0, which
        // wraps to 7.
        int iReturn = iDayOfWeek - iFirstDayOfWeek + 1;
        if (iReturn < 1) iReturn += 7;
        
		Log.d("CalendarHelper", String.format("getDayNumberInWeek() date=%s. Result = %d", date.toString(), iReturn));
        
        return iReturn;
		
	}

	/*
	 * Converts a floating-point value of hours to HH:MM format
	 */
	public static String formatHoursMinutes(float hours) {
		// Example: 1.5 gives "1:30"; 25.25 gives "1:15".
		int iHoursTruncated = (int)hours;
		int iMinutes = Math.round((hours - iHoursTruncated)*60);
		// Applied after the minutes are taken from the fraction, so only the hour part wraps.
		iHoursTruncated = iHoursTruncated % 24; 
		return String.format(Locale.getDefault(), "%d:%02d", iHoursTruncated, iMinutes);
	}
	
	/**
	 * Format a time period in milliseconds to hours in decimal format (ie: 2.5h)
	 * @param ms Time period to format in milliseconds
	 * @return The formatted time period
	 */
	public static String formatHoursDecimal(long ms)
	{
		// Always not negative
		if (ms < 0) ms *= -1;

		// Add a one second offset
		ms += 1000;
		
		// 360000000 ms is 100 hours. Example: 5400000 ms (1.5 h) plus the offset is 1.0003 h above
		// 0.5, formatted "1.5h".
		DecimalFormat decimalFormatter;
		// When it's more than 100 hours of difference, don't use fractional part 
		if (ms >= 360000000L)
			decimalFormatter = new DecimalFormat("#,###,###,##0"); 
		else
			decimalFormatter = new DecimalFormat("#,###,###,##0.0"); 
		// 3600000 ms per hour; grouping and decimal symbols follow the default locale.
		String hoursRes = decimalFormatter.format(ms / 3600000.0);
		
		return hoursRes + "h";
	}

	/**
	 * Only year and day are set; the time of day stays that of the current moment. Day 365 or 366
	 * is 31 December.
	 */
	public static Calendar getLastDayOfYear(int iYear) {
		Log.d("CalendarHelper", String.format("getLastDayOfYear() [iYear=%d]", iYear));
		final Calendar cal = Calendar.getInstance();
		cal.set(java.util.Calendar.YEAR, iYear);			
		int iDays = isLeapYear(iYear) ? 366 : 365;
		cal.set(java.util.Calendar.DAY_OF_YEAR, iDays);
		return cal;
	}

	/**
	 * iMonth is 1-based. Returns the first Monday to Friday of the month. The first-day-of-week
	 * setting does not change DAY_OF_WEEK, so the result is the 1st, 2nd or 3rd.
	 */
	public static Calendar getFirstWeekdayOfMonth(int iYear, int iMonth, int iFirstDayOfWeek) {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(iFirstDayOfWeek);
		cal.set(Calendar.YEAR, iYear);			
		cal.set(Calendar.MONTH, iMonth - 1);			
		cal.set(Calendar.DAY_OF_MONTH, 1);
		
		switch (cal.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			cal.add(Calendar.DAY_OF_MONTH, 1);
			break;
		case Calendar.SATURDAY:
			cal.add(Calendar.DAY_OF_MONTH, 2);
			break;
		}
		
		return cal;
	}
	
	/**
	 * Week 1 begins at the first iFirstWeekDay of the month; large iWeek values run past the
	 * month's end.
	 */
	public static Calendar getWeekStart(int iYear, int iMonth, int iWeek, int iFirstWeekDay) {
		Calendar cal = getFirstOccurrenceOfWeekday(iYear, iMonth, iFirstWeekDay);
		cal.setFirstDayOfWeek(iFirstWeekDay);
		cal.add(Calendar.DAY_OF_YEAR, (iWeek-1) * 7);
		return cal;
	}
	
	public static Date getToday() {
		today = Calendar.getInstance();
		return today.getTime();
	}
	
	/**
	 * Compares calendar days only; any time earlier today returns false.
	 */
	public static boolean isBeforeToday(int iYear, int iDayOfYear) {
		today = Calendar.getInstance();
		int iYearToday = today.get(java.util.Calendar.YEAR);
		int iDayOfYearToday = today.get(java.util.Calendar.DAY_OF_YEAR);

		return iYear < iYearToday 
				|| (iYear == iYearToday && iDayOfYear < iDayOfYearToday);
	}

	public static boolean isBeforeToday(Calendar cal) {
		return isBeforeToday(cal.get(Calendar.YEAR), cal.get(Calendar.DAY_OF_YEAR));
	}

	public static boolean isDateToday(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return isToday(cal);
	}
	
	/**
	 * True when date falls on the calendar day before today, whatever the time.
	 */
	public static boolean isYesterday(Date date) {
		return getDaysBetween(new Date(), date) == 1;
	}
	
	public static boolean isDifferentDay(Date date1, Date date2) {
		Calendar calDate1 = Calendar.getInstance();
		calDate1.setTime(date1);
		Calendar calDate2 = Calendar.getInstance();
		calDate2.setTime(date2);
		return isDifferentDay(calDate1, calDate2);
	}

	public static float getCurrentTimeHours()
	{
		today = Calendar.getInstance();
		return toDecimalHours(today);
	}
	
	/**
	 * Uses only the time of day of date, shifted by one day (24 h) when date2 is on another day;
	 * the number of days apart is not used.
	 */
	public static float getHoursBetween(Date date, Date date2) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		float fHours = cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE)/60f;
		if (isDifferentDay(date, date2)) {
			if (date.compareTo(date2) > 0)
				fHours += 24;
			else
				fHours -= 24;
		}
		return fHours;
	}
	
	/**
	 * Get the number of weeks of a month
	 * @param iYear The year of the month
	 * @param iMonth The month that we want to know the number of its weeks. The first month is 1
	 * @param iFirstWeekDay The first day of a week. Sunday is 1...Saturday is 7
	 * @return The number of weeks of the month
	 */
	public static int getNumberWeeksOfMonth(int iYear, int iMonth, int iFirstWeekDay)
	{
		Log.d("CalendarHelper", String.format("getNumberWeeksOfMonth() [iYear=%d, iMonth=%d]", iYear, iMonth));
		// Counts the iFirstWeekDay occurrences in the month. Example: February 2021 with Monday
		// start has Mondays 1, 8, 15, 22, giving 4.
		Calendar cal = getFirstOccurrenceOfWeekday(iYear, iMonth, iFirstWeekDay);
		int iNumWeeks = 0;
		while (cal.get(Calendar.MONTH) == iMonth - 1)
		{
			cal.add(Calendar.DAY_OF_YEAR, 7);
			iNumWeeks++;
		}
		Log.d("CalendarHelper", String.format("getNumberWeeksOfMonth() [result=%d]", iNumWeeks));
		return iNumWeeks;
	}
		
	/**
	 * Same rounding as formatHoursDecimal, with a superscript H parsed as HTML.
	 */
	public static Spanned formatHoursHtml(long ms)
	{		
		// Always not negative
		if (ms < 0) ms *= -1;

		// Add a one second offset
		ms += 1000;
		
		DecimalFormat decimalFormatter;
		// When it more than 100 hours of difference, don't use fractional part 
		if (ms >= 360000000L)
			decimalFormatter = new DecimalFormat("#,###,###,##0"); 
		else
			decimalFormatter = new DecimalFormat("#,###,###,##0.0"); 
		String hoursRes = decimalFormatter.format(ms / 3600000.0);
		
		hoursRes = String.format(Locale.getDefault(), 
				"%s<small><sup>H</sup></small>", hoursRes);
		return Html.fromHtml(hoursRes);
	}

	public static String getMonthName(int iMonth) {
		Calendar cal = Calendar.getInstance();
		// Day 1 keeps a month shorter than today's day from rolling into the next month, e.g. the
		// 31st with February.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, iMonth - 1);			
		SimpleDateFormat monthDateFormat = new SimpleDateFormat("MMM", Locale.getDefault());
		return monthDateFormat.format(cal.getTime());
	}

	// Get the date of the specified weekday in the week of a date
	public static Calendar getFirstDayOfWeek(Date date, int iFirstCalendarDayOfWeek) {
		Calendar calDate = Calendar.getInstance();
		calDate.setTime(date);
		
		while (calDate.get(Calendar.DAY_OF_WEEK) != iFirstCalendarDayOfWeek)
		{
			calDate.add(Calendar.DAY_OF_YEAR, -1);
		}
		Log.d("CalendarHelper", String.format("GetFirstDayOfWeek [date=%s, iFirstCalendarDayOfWeek=%d, result=%s]", date.toString(), iFirstCalendarDayOfWeek, calDate.getTime().toString()));
		return calDate;
	}

	public static boolean isAfterToday(int iYear, int iDay) {
		today = Calendar.getInstance();
		int iYearToday = today.get(java.util.Calendar.YEAR);
		int iDayToday = today.get(java.util.Calendar.DAY_OF_YEAR);

		return iYear > iYearToday 
				|| (iYear == iYearToday && iDay > iDayToday);
	}

	public static boolean isAfterToday(Calendar cal) {
		return isAfterToday(cal.get(Calendar.YEAR), cal.get(Calendar.DAY_OF_YEAR));
	}

	/**
	 * Each calendar's own time zone decides its year and day.
	 */
	public static boolean isDifferentDay(Calendar calDate1, Calendar calDate2)
	{
		return calDate1.get(Calendar.YEAR) != calDate2.get(Calendar.YEAR) ||			 
				calDate1.get(Calendar.DAY_OF_YEAR) != calDate2.get(Calendar.DAY_OF_YEAR); 			 
	}
	
	/**
	 * A null date gives false; only hour and minute are compared, never the date.
	 */
	public static boolean isTimeAfterNow(Date dateToCompare) {
		boolean fRes = false;
		if (dateToCompare != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateToCompare);
			fRes = isTimeAfterNow(cal);
		}		
		return fRes;
	}

	public static int getDayOfYear(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);			
		return cal.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Returns date1 minus date2 in calendar days, or 0 when either is null.
	 */
	public static int getDaysBetween(Date date1, Date date2) {
		int iDaysBetween = 0;
		if (date1 != null && date2 != null) {
			final Calendar cal = Calendar.getInstance();
			cal.setTime(date1);			
			int iDay1 = cal.get(Calendar.DAY_OF_YEAR);

			final Calendar cal2 = Calendar.getInstance();
			cal2.setTime(date2);			
			int iDay2 = cal2.get(Calendar.DAY_OF_YEAR);

			if (cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
				iDaysBetween = iDay1 - iDay2;
			}
			else {
				// A year has 365 days ~ 8760 hours. Take it as offset
				iDaysBetween = 365*(cal.get(Calendar.YEAR) - cal2.get(Calendar.YEAR));
				// Shifts date2 by the estimate, then steps a day at a time until both fall on the
				// same day. Example: 1 Jan 2021 and 31 Dec 2020 gives 1.
				cal2.add(Calendar.DAY_OF_YEAR, iDaysBetween);
				int iAddend = (cal.after(cal2) ? 1 : -1);
				while (isDifferentDay(cal, cal2)) {
					iDaysBetween += iAddend;
					cal2.add(Calendar.DAY_OF_YEAR, iAddend);
				}
			}
		}
		Log.d("CalendarHelper", String.format("getDaysDifferenceBetweenDates() [date:%s]; [date2:%s]; [result=%d]", date1, date2, iDaysBetween));
		return iDaysBetween;
	}

	/**
	 * Same text as formatHoursHtml, returned as an unparsed String.
	 */
	public static String formatHoursHtmlString(long ms)
	{
		// Always not negative
		if (ms < 0) ms *= -1;

		// Add a one second offset
		ms += 1000;
		
		DecimalFormat decimalFormatter;
		// When it more than 100 hours of difference, don't use fractional part 
		if (ms >= 360000000L)
			decimalFormatter = new DecimalFormat("#,###,###,##0"); 
		else
			decimalFormatter = new DecimalFormat("#,###,###,##0.0"); 
		String hoursRes = decimalFormatter.format(ms / 3600000.0);
		
		hoursRes = String.format(Locale.getDefault(), 
				"%s<small><sup>H</sup></small>", hoursRes);

		return hoursRes; 
	}

	public static Calendar getFirstOccurrenceOfWeekday(int iYear, int iMonth,
			int iFirstDayWeek) {
		Calendar cal = Calendar.getInstance();
		// iMonth is 1-based; iFirstDayWeek must be 1 to 7, or the loop never ends. The time of day
		// is kept from now.
		cal.set(iYear, iMonth - 1, 1);			
		while (cal.get(Calendar.DAY_OF_WEEK) != iFirstDayWeek) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		return cal;
	}

	// Verify if a year is leap year
	public static boolean isLeapYear(int iYear) {
		// Example: 1900 is not a leap year, 2000 is.
		return ((iYear % 4 == 0) && (iYear % 100 != 0)) || (iYear % 400 == 0);
	}

	public static boolean isDayOfYearToday(int iYear, int iDay)
	{
		final Calendar calCompare = Calendar.getInstance();
		calCompare.set(java.util.Calendar.YEAR, iYear);
		calCompare.set(java.util.Calendar.DAY_OF_YEAR, iDay);
		
		return isToday(calCompare);
	}
	public static boolean isToday(Calendar calCompare) {
		Log.d("CalendarHelper", "isDayActualDate() [calComparre = " + calCompare.getTime().toString());			
		
		today = Calendar.getInstance();
		int iYearToday = today.get(java.util.Calendar.YEAR);
		int iDayToday = today.get(java.util.Calendar.DAY_OF_YEAR);
		
		int iYearComp = calCompare.get(java.util.Calendar.YEAR);
		int iDayComp = calCompare.get(java.util.Calendar.DAY_OF_YEAR);
					
		return (iYearComp == iYearToday) && (iDayComp == iDayToday);
	}

	public static boolean isSameWeek(Date date, int iFirstDayOfWeek) {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(iFirstDayOfWeek);
		cal.setTime(date);
		today = Calendar.getInstance();
		today.setFirstDayOfWeek(iFirstDayOfWeek);
		// WEEK_OF_YEAR alone matches the same week number in other years; the under-7-days check
		// keeps only dates near today.
		return (cal.get(Calendar.WEEK_OF_YEAR) == today.get(Calendar.WEEK_OF_YEAR)) && Math.abs(daysBetween(cal, today)) < 7;
	}
	
	public static int getDaysInYear(int iYear) {			
		return isLeapYear(iYear) ? 366 : 365; 
	}

	public static int getWeekOfYear(Date wantedDate) {			
		Calendar cal = Calendar.getInstance();
		cal.setTime(wantedDate);			
		return cal.get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * Whole minutes, truncated after the offset. Example: 59000 ms plus 1000 gives "1m".
	 */
	public static String formatMinutes(long ms)
	{
		if (ms < 0) ms *= -1;
		ms += 1000;
		
		long lMinutes = ms / 60000L; 
		return Math.round(lMinutes) + "m";
	}

	/**
	 * Strictly later; the current minute returns false.
	 */
	public static boolean isTimeAfterNow(int iHourOfDay, int iMinute) {
		today = Calendar.getInstance();
		
		int iHourOfDayToday = today.get(java.util.Calendar.HOUR_OF_DAY);
		int iMinuteToday = today.get(java.util.Calendar.MINUTE);

		return iHourOfDay > iHourOfDayToday 
				|| (iHourOfDay == iHourOfDayToday && iMinute > iMinuteToday);
	}

	public static boolean isTimeAfterNow(Calendar checkDate) {
		return isTimeAfterNow(checkDate.get(Calendar.HOUR_OF_DAY), checkDate.get(Calendar.MINUTE));
	}

	public static float toDecimalHours(Calendar calendarToConvert)
	{
		// Example: 14:45 gives 14.75; seconds are ignored.
		return calendarToConvert.get(Calendar.HOUR_OF_DAY) + (float)calendarToConvert.get(Calendar.MINUTE)/60;
	}

	public static int getYear(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.YEAR);
	}

	/**
	 * Create a time instance from a start-relative number of milliseconds
	 * @param iMillis Time period in milliseconds from start
	 * @return The created date
	 */
	public static Date timeFromMillis(int iMillis) {
		Calendar cal = Calendar.getInstance();
		// Calendar months are 0-based, so 1 is February.
		cal.set(2000, 1, 1, 0, 0, 0);
		cal.add(Calendar.MILLISECOND, iMillis);
		return cal.getTime();
	}

	public static String formatMinutesHtml(long ms)
	{
		if (ms < 0) ms *= -1;
		ms += 1000;
		
		// The long division truncates before Math.round sees the value.
		int iMinutes = Math.round(ms / 60000L); 
		return String.format(Locale.getDefault(), "%d<small><sup>M</sup></small>", 
				iMinutes);
	}

	public static Calendar getFirstDayOfMonth(int iYear, int iMonth) {
		Calendar cal = Calendar.getInstance();
		cal.set(iYear, iMonth - 1, 1);
		return cal;
	}

	public static long getMillisOfDay(Calendar cal) {
		// 60L keeps the arithmetic in long. Example: 01:02:03.004 gives 3723004.
		return ((cal.get(Calendar.HOUR_OF_DAY) * 60L + cal.get(Calendar.MINUTE)) * 60 + cal.get(Calendar.SECOND)) * 1000 + cal.get(Calendar.MILLISECOND);
	}

	public static int getDayOfWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	// Get duration in format like "4h 30m"
	public static String formatDurationHM(long ms)
	{
		String sDurationRes = "";
		// Always not negative
		if (ms < 0) ms *= -1;

		// Add a two seconds offset
		ms += 2000;
		// Example: 5399000 ms plus 2000 is 5401000, giving "1h 30m".
		int iHoursRounded = (int) (ms / 3600000L);
		int iMinutesRounded = (int) (ms / 60000L) -  iHoursRounded * 60;

		sDurationRes = String.format(Locale.getDefault(), "%dh %02dm", 
				iHoursRounded, iMinutesRounded);
		return sDurationRes;
	}

	/**
	 * Create a calendar instance from the time part 
	 * of a start-relative number of milliseconds given
	 * @param iMillisTimePart Start-relative number of milliseconds to use as time part inside the calendar instance created.
	 * @return The created calendar object
	 */
	public static Calendar getCalendarFromMillis(int iMillisTimePart) {

		// Seconds are dropped; the date is today, and hours above 23 carry into later days.
		int iMinutes = iMillisTimePart / 60000;
		int iMinute = (iMinutes % 60);
		int iHour = iMinutes / 60;

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, iHour);
		cal.set(Calendar.MINUTE, iMinute);
		cal.set(Calendar.SECOND, 0);
		return cal;
	}

	public static Calendar getLastDayOfMonth(int iYear, int iMonth) {
		Calendar cal = Calendar.getInstance();
		// iMonth is 1-based, so as a 0-based field it names the next month; day 1 minus one day is
		// the last day. Example: 2024, 2 gives 29 Feb; month 12 rolls into January, then back to
		// 31 Dec.
		cal.set(iYear, iMonth, 1);			
		cal.add(Calendar.DAY_OF_YEAR, -1);			
		return cal;
	}

	public static float getDecimalHours(Date date)			
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return toDecimalHours(cal);
	}

	/**
	 * Obtain a "weekday number" after a specified number of days from a base weekday
	 * @param iBaseWeekDay The base weekday. For example Tuesday
	 * @param iDaysOffset The number of days to count from the base weekday, the base weekday being the first one. 
	 * If we are in a Tuesday and use iDaysOffset=3, we will obtain Thursday.
	 * @return A weekday number indicating which week day are we after the specified amount of days.
	 * For example, Sunday -> 1, Saturday -> 7
	 */
	public static int getWeekdayAfterDays(int iBaseWeekDay, int iDaysOffset)
	{
		// Example: Tuesday (3) with offset 3 gives Thursday (5); offset 1 returns the base day.
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(iBaseWeekDay);
		cal.set(Calendar.DAY_OF_WEEK, iBaseWeekDay);
		cal.add(Calendar.DAY_OF_YEAR, iDaysOffset - 1);
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	public static Spanned formatDurationHtml(long ms)
	{
		// Always not negative
		if (ms < 0) ms *= -1;

		// Add a two seconds offset
		ms += 2000;
		int iHoursRounded = (int) (ms / 3600000L);
		int iMinutesRounded = (int) (ms / 60000L) -  iHoursRounded * 60;

		String sDurationRes = String.format(Locale.getDefault(), 
				"%d<small><sup>H</sup></small> %02d<small><sup>M</sup></small>", 
				iHoursRounded,
				iMinutesRounded);
		return Html.fromHtml(sDurationRes);
	}

	/**
	 * True only for an earlier calendar day than today; earlier today gives false.
	 */
	public static boolean isPastDay(Date date) {
		boolean result = false;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		if (isAfterToday(cal) == false)
		{
			today = Calendar.getInstance();
			long lNow = today.getTimeInMillis();
			long lDate = cal.getTimeInMillis();
			long lDifference = lNow - lDate;

			result = lDifference > 0 && isDifferentDay(cal, today);
		}
		return result;
	}

	/**
	 * 
	 * @param iYear The year of the date to evaluate
	 * @param iDayOfYear The day of the year (1-365, 1-366 if leap year).
	 * @return True if the date given is a saturday or sunday
	 */
	public static boolean isWeekend(int iYear, int iDayOfYear) {
		boolean result = false;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, iYear);			
		cal.set(Calendar.DAY_OF_YEAR, iDayOfYear);
		int iDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		result = iDayOfWeek == Calendar.SATURDAY || iDayOfWeek == Calendar.SUNDAY;
		return result; 
	}
}
