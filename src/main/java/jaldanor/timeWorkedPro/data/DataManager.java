/*
 * Keeps one shared in-memory store of worked days, keyed by a per-day integer index, and turns it
 * into day, week, month and year views, running totals, averages and CSV or XLS exports that are
 * handed to a share chooser. loadFromXml rebuilds the store from one XML document that also feeds
 * ProjectManager and WifiZoneManager, and saveData writes those three parts back to workedData.xml
 * in external storage. sumOfTimes and totalTime start at zero, are reset by loadFromXml and are
 * adjusted only by addWorkedDay and removeWorkedDay. Observers are notified when today's day is
 * replaced through setNewTodayWorkedDay, which a successful save also calls.
 */
package jaldanor.timeWorkedPro.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import jaldanor.timeWorkedPro.R;
import jaldanor.util.CalendarHelper;
import jaldanor.util.NumberFormatter;
import jaldanor.wifi.WifiZoneManager;

public class DataManager extends Observable 
{
	/**
	 * Static monitor shared by getInstance, loadFromXml and saveData; no other method takes it, so
	 * reads and the add or remove paths run unsynchronized.
	 */
	private static Object lock = new Object();
	private static DataManager instance = null;
	/**
	 * Running sum of getCoffeeMillis over the stored days, kept in step on replace and remove;
	 * getAverageTime divides it.
	 */
	private long sumOfTimes;
	/**
	 * Running sum of getWorkingMillis over the stored days, maintained the same way as sumOfTimes.
	 */
	private long totalTime;
	/**
	 * Keyed by dayIndex. Insertion order is kept, and a put on an existing key keeps its place, so
	 * saveData writes days in the order they were first added.
	 */
	private LinkedHashMap<Integer, WorkedDay> workedDays;
	/**
	 * Only ever set to true by addWorkedDay; previousYearWithData reads it to skip empty years.
	 */
	private HashMap<Integer, Boolean> yearsWithData;
	/**
	 * Most recent first, capped at maxRecentItems by addRecentItem.
	 */
	private List<String> recentItems;
	/**
	 * The day being tracked now; it can be set without being stored in workedDays, for example
	 * when it is not finished yet.
	 */
	private WorkedDay todayWorkedDay;
	
	/**
	 * baseYear and daysPerYear fix the key layout: every year gets 366 slots, so the index of a
	 * day is (year - 1900) * 366 + dayOfYear.
	 */
	private final int baseYear = 1900;
	private final int daysPerYear = 366;
	private final int maxRecentItems = 9;
	
	private DataManager() {
		totalTime = 0;
		sumOfTimes = 0;
		todayWorkedDay = null;
		workedDays = new LinkedHashMap<Integer, WorkedDay>();
		yearsWithData = new LinkedHashMap<Integer,Boolean>();
		recentItems = new ArrayList<String>();
	}

	/**
	 * Lazily creates the single instance under the shared lock so concurrent first calls cannot
	 * build two stores.
	 */
	public static DataManager getInstance()	{
		synchronized (lock) {
			if (null == instance)
				instance = new DataManager();
		}
		return instance;
	}

	/**
	 * Maps a year and a day number to a workedDays key, first folding a day one past the year's
	 * end into the next year and a day below 1 into the previous year, once only. Example: 2024
	 * day 10 gives 124*366+10 = 45394; 2024 day 0 becomes 2023 day 365, giving 123*366+365 =
	 * 45383. In a 365-day year, slot 366 is never used, so consecutive days can skip one key.
	 */
	private int dayIndex(int iYear, int iNumDay) {
		int days = (CalendarHelper.getDaysInYear(iYear));
		int year = iYear;
		int day = iNumDay;
		// Day 366 stays in a leap year because it is not larger than the year's length; in a
		// 365-day year it becomes day 1 of the next year.
		if (day > 365 && day>days) {
			year++;
			day -= days;
		} else
			if (day < 1) {
				year--;
				day += CalendarHelper.getDaysInYear(year);
		}
		return (year - baseYear) * daysPerYear + day;
	}
	
	/**
	 * With a null start it returns the size of the whole store; otherwise it walks back one day at
	 * a time from today's worked day date, or from now, counting stored days strictly after
	 * dSince.
	 */
	public int countDaysSince(Calendar dSince) {
		int nCount = 0;
		Calendar current;
		if (null == dSince)
			nCount =  getWorkedDaysCount();
		else {
			if (null != todayWorkedDay)
				current = todayWorkedDay.getDateCalendar();
			else
				current = Calendar.getInstance();
			// The walk moves the calendar itself, so it ends once the date is no longer after
			// dSince.
			while (null != current && current.after(dSince)){
				WorkedDay wd = getWorkedDayOn(current.getTime());
				if (null != wd) 
					nCount++;
				current.add(Calendar.DAY_OF_YEAR, -1);
			}
		}
		return nCount;
	}

	/**
	 * Returns -1 for a null stream, 1 on success and -2 when parsing or reading fails; the lock
	 * keeps a concurrent saveData from writing while the map is rebuilt.
	 */
	public int loadFromXml(InputStream input) {
		Log.d("DataManager", String.format("loadDataFromXml(): Init from file"));
		if (null == input) {
			Log.d("DataManager", String.format("loadDataFromXml(): xmlFile is null"));
			return -1;
		}
		
		synchronized(lock) 
		{		
			// The map and both totals are cleared before parsing, so a failure part way leaves
			// only the days read so far.
			workedDays.clear();
			sumOfTimes = 0;
			totalTime = 0;
			try {
				final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				final DocumentBuilder db = dbf.newDocumentBuilder();
				final Document doc = db.parse(input);

				if (null == doc)
				{
					Log.e("DataManager", String.format("loadDataFromXml(): problem parsing xml data"));
					return -2;
				}
				
				//Gets the projects
				NodeList nodesProjects = doc.getElementsByTagName("Project");
				// Projects and wifi zones come from the same document and are loaded before the
				// days are read.
				ProjectManager.getInstance().loadFromXml(nodesProjects);
				WifiZoneManager.getInstance().loadFromDocument(doc);
								
				// Gets the list of worked days.
				final NodeList items = doc.getElementsByTagName("DayWorked");
				
				//Recorro los elementos obtenidos
				for (int i = 0; i<items.getLength(); i++) {
					WorkedDay wd = null;
					try {
						// Only ExceptionInInitializerError is caught per day, skipping that
						// element; any other exception reaches the outer catch and ends the whole
						// load with -2.
						wd = new WorkedDay(items.item(i));
					}catch (ExceptionInInitializerError ex) {
						Log.e("DataManager", "loadDataFromXml(): Error creation day");
					}
					if (null != wd)
					{
	            		// addWorkedDay rejects unfinished or out-of-range days, but the today
	            		// check below still runs for them.
	            		this.addWorkedDay(wd);
	            		
	            		Calendar c1 = Calendar.getInstance();
	            		Calendar c2 = Calendar.getInstance();
	            		c1.setTime(wd.getEffectiveStartDate());
	            		c2.setTime(CalendarHelper.getToday());
	            		boolean bIsToday = false;
	            		// A day whose effective start falls on today's year and day of year
	            		// becomes todayWorkedDay even when addWorkedDay refused to store it.
	            		if (c1.get(Calendar.YEAR)==c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR)==c2.get(Calendar.DAY_OF_YEAR))
	            			bIsToday = true;
	            		if (bIsToday)
	            			todayWorkedDay = wd;
					}
				}
				input.close();
				return 1;
			} catch (Exception e) {
				Log.e("DataManager", String.format("loadDataFromXml(): Excepcion: %s \n %s \n %s", e.getMessage(), e.getStackTrace(), e.getLocalizedMessage()));
				try {
					input.close();
				} catch (IOException eClose) {
					// the load has already failed
				}
			}
			return -2;
		}
	}

	public long getTotalTime() {
		return totalTime;
	}

	/**
	 * Builds a separator-joined list of rest column labels, each suffixed with (h), in a fixed
	 * order: rested, lunch, travel, doctor, sports.
	 */
	public String restTypeText(boolean rested,  boolean lunch, boolean travel, boolean doctor, boolean sports, char splitChar, Activity ctx) {
		String s1 = "";
		if (rested)
			s1 += splitChar + ctx.getString(R.string.TimeRested)+"(h)";
		if (lunch)
			s1 += splitChar + ctx.getString(R.string.lunching)+"(h)";
		if (travel)
			s1 += splitChar + ctx.getString(R.string.traveling)+"(h)";
		if (doctor)
			s1 += splitChar + ctx.getString(R.string.doctor)+"(h)";
		if (sports)
			s1 += splitChar + ctx.getString(R.string.sports)+"(h)";
		// Each label was added with a leading separator, so substring(1) drops the first one; at
		// least one flag must be true, because substring(1) throws on an empty string.
		return s1.substring(1);
	}


	/**
	 * Returns one integer mean per requested type over all stored days, in the order of lTypes.
	 * Example: two days with 3 h and 5 h of a type give 4 h in milliseconds; a null or empty list
	 * gives an empty result.
	 */
	public List<Long> getAveragesByType(List<ActionType> lTypes) {
		int nCount = 0;
		List<Long> lTotals = new ArrayList<Long>();

		if (null == lTypes || lTypes.size() <= 0)
			return lTotals;

		//Inicializo lista
		for (int i=0; i<lTypes.size(); i++)
			lTotals.add(0L);

		for (WorkedDay wd : workedDays.values()) {
			if (null != wd) {
				nCount++;
				for (int i=0; i<lTypes.size(); i++)
				{
					ActionType a = lTypes.get(i);
					lTotals.set(i, lTotals.get(i) + wd.getTimeOfType(a));
				}
			}
		}

		//Calculo medias
		if (nCount > 0)
			for (int i=0; i<lTotals.size(); i++)
				lTotals.set(i, lTotals.get(i) / nCount);
		return lTotals;
	}

	public WorkedDay getWorkedDay(int nYear, int nNumDay) {
		int index = dayIndex(nYear, nNumDay);
		WorkedDay wd = workedDays.get(index);

		// A copy is returned, so callers can change it without touching the stored day.
		if (null != wd) 
			return wd.copy();

		return null;
	}

	/**
	 * Creates an empty day when none is tracked and returns the live object, not a copy, so
	 * changes to it are seen here; the observer is registered on every call.
	 */
	public WorkedDay getTodayWorkedDay(Observer obs) {
		if (null == todayWorkedDay)
			todayWorkedDay = new WorkedDay();
		if (null != obs)
			addObserver(obs);
        return todayWorkedDay;
	}


	/**
	 * Gathers every stored day between day 1 and the last day of the year by scanning the
	 * contiguous key range; a year not after 1900 yields an empty WorkedYear.
	 */
	public WorkedYear getWorkedYear(int iYear) {
		Log.d("DataManager", String.format("getWorkedMonth() [iYear=%d]", iYear));
		WorkedYear wy = new WorkedYear(iYear);
		if (iYear>baseYear)
		{
			Calendar lastYear = CalendarHelper.getLastDayOfYear(iYear);
			int iEndYear = lastYear.get(Calendar.DAY_OF_YEAR);
			int dayi = dayIndex(iYear, 1);
			int dayend = dayIndex(iYear, iEndYear);

			for (int i = dayi; i < dayend + 1; i++) {
				WorkedDay wd = workedDays.get(i);
				if (null != wd)
					wy.addWorkedDay(wd);
			}
		}
		return wy;
	}
	
	/**
	 * Moves an existing entry to the front instead of duplicating it, and drops the oldest entry
	 * when nine are already held.
	 */
	public void addRecentItem(String sItem) 
	{
		for (String s : recentItems) {
			if (s.equals(sItem)) {
				recentItems.remove(s);
				// Leaving the loop right after removing avoids the ConcurrentModificationException
				// that continuing to iterate the ArrayList would throw.
				break;
			}
		}
		if (recentItems.size() >= maxRecentItems) {
			recentItems.remove(recentItems.size()-1);
		}

		recentItems.add(0, sItem);
	}

	/**
	 * Attaches a popup note to the cell in a fixed box spanning columns 1 to 6 and rows 1 to 5;
	 * null or empty text adds nothing.
	 */
	public void addCellComment(String sText, HSSFCell cell, HSSFWorkbook workbook, HSSFSheet sheet) {
		if (null != sText && sText.length() > 0) {
			HSSFClientAnchor anchor = new HSSFClientAnchor(100, 100, 100, 100, (short) 1, 1, (short) 6, 5);		
			HSSFComment cmt = sheet.createDrawingPatriarch().createComment(anchor);
			HSSFRichTextString str = new HSSFRichTextString(sText);
			cmt.setString(str);
			cell.setCellComment(cmt);	
		}
	}

	public void setNewTodayWorkedDay(WorkedDay newDay) 
	{
		Log.d("DataManager", String.format("setNewTodayWorkedDay()  [ewWd.Date=%s]", newDay.getEffectiveStartDate().toString()));
		todayWorkedDay = newDay;
		// Observable only delivers notifyObservers after setChanged has been called, so both are
		// needed for observers to hear of the new day.
		setChanged();
		notifyObservers();
	}

	/**
	 * Builds four sheet texts in order: a day summary, a day sheet with status and rest detail,
	 * and two project task sheets, then writes them into a copy of the workbook template.
	 */
	public boolean exportWorkedDaysExcel(Activity activity, Date dtSince, Date dtUntil, char nSplitChar) 
	{
		List<String> lStrings = new ArrayList<String>(4);
		
		// Each text starts with its header row; the day rows below are produced with exactly the
		// same flags so their columns line up with it.
		String s1 = dayRowText(true,true,true, true, true, true, true, nSplitChar, true, true, activity, false,false);
		String s2 = dayRowText(false,false, false, true, true, true, true, nSplitChar,false, true, activity, true, true);
		

		List<WorkedDay> lWorkedDays = workedDaysBetween(dtSince, dtUntil);
		for (WorkedDay wd : lWorkedDays) {
			if (null != wd)
			{
				s1 += wd.exportSummaryText(true,true,true, true, true, true, true, nSplitChar, true, true, activity,false,false);
				s2 += wd.exportSummaryText(false,false, false, true, true, true, true, nSplitChar,false, true, activity, true, true);
			}
		}
		lStrings.add(s1);
		lStrings.add(s2);

		// projectHeaderText starts every header with a separator, so the first column of the
		// project sheets has an empty header cell.
		s1 = projectHeaderText(true,true, true, true, false, true, true, nSplitChar, activity);
		s2 = projectHeaderText(true,false, false, true, true, true, true, nSplitChar, activity);
		s1 += ProjectManager.getInstance().formatTasks(lWorkedDays, true,true, true, true, false, true, true, nSplitChar, activity);
		s2 += ProjectManager.getInstance().formatTasks(lWorkedDays, true,false, false, true, true, true, true, nSplitChar, activity);

		lStrings.add(s1);
		lStrings.add(s2);

		return writeExcelFile(activity, lStrings, dtSince, dtUntil, nSplitChar);
	}

	/**
	 * Walks one calendar day at a time from dtSince while not after dtUntil, collecting stored
	 * days. The time of day of dtSince is kept, so since at 10:00 on a day D and until 09:00 on
	 * D+2 covers D and D+1 only.
	 */
	private List<WorkedDay> workedDaysBetween(Date dtSince, Date dtUntil) {
		List<WorkedDay> lWorkedDays = new ArrayList<WorkedDay>();
		Calendar fromCalendar =  Calendar.getInstance();
		fromCalendar.setTime(dtSince);
        while(!fromCalendar.getTime().after(dtUntil)) {  
            WorkedDay wd = getWorkedDayOn(fromCalendar.getTime());
            if (null != wd)
            	lWorkedDays.add(wd);
            fromCalendar.add(Calendar.DATE, 1);
	    }
		return lWorkedDays;
	}

	/**
	 * activity is used for the output file and the share intent, ctx for the column labels.
	 */
	public boolean exportWorkedDaysText(Activity activity, Date dtSince, Date dtUntil, 
			boolean workedTime, boolean project, boolean task, boolean tiempo, boolean overtime, 
			boolean importe, boolean precio, char nSplitChar, boolean phase, boolean targets, Activity ctx) {
		String sText = dayRowText(workedTime, project,
				task, tiempo, overtime, importe, precio, nSplitChar, phase, targets, ctx, false, false);

		List<WorkedDay> lWorkedDays = workedDaysBetween(dtSince, dtUntil);
		for (WorkedDay wd : lWorkedDays) {
			if (null != wd)
				sText += wd.exportSummaryText(
						workedTime, project, task, tiempo, overtime, 
						importe, precio, nSplitChar, phase, targets,
						ctx, false, false);
		}
		if (sText == null || sText.equals(""))
			return false;
		return exportCsv(activity, sText, dtSince, dtUntil);
	}

	/**
	 * Builds the header line of a day export: the date label first, then one label per enabled
	 * flag, optional status and rest labels, and a trailing newline.
	 */
	private String dayRowText(boolean workedTime, boolean project,
			boolean task, boolean tiempo, boolean overtime, boolean importe,
			boolean precio, char nSplitChar, boolean phase, boolean targets,
			Activity ctx, boolean status, boolean restDetail) {
		String rtn = ctx.getString(R.string.date);
		if (workedTime)
			rtn += nSplitChar + ctx.getString(R.string.time);
		if (tiempo)
			rtn += nSplitChar + ctx.getString(R.string.TimeWorked) + " (h)";
		if (targets)
			rtn += nSplitChar + ctx.getString(R.string.targetWorkedTime) + " (h)";
		if (project)
			rtn += nSplitChar + ctx.getString(R.string.project)+" "+ctx.getString(R.string.id);
		if (phase)
			rtn += nSplitChar + ctx.getString(R.string.fase);
		if (task)
			rtn += nSplitChar + ctx.getString(R.string.task)+" "+ctx.getString(R.string.id);
		if (overtime)
			rtn += nSplitChar + ctx.getString(R.string.overtime) + " (h)";
		if (importe)
			rtn += nSplitChar + ctx.getString(R.string.moneyEarned) +" ("+ AppSettings.getInstance().getCurrencyCode()+")";
		if (precio)
			rtn += nSplitChar + ctx.getString(R.string.price) +" ("+ AppSettings.getInstance().getCurrencyCode()+"/h)";
		
		if (status)
			rtn += nSplitChar + dayStatusText(true, true, nSplitChar, ctx);
		if (restDetail) 
			rtn += nSplitChar + restTypeText(true, true, true, true, true, nSplitChar, ctx); 

		rtn += "\n";
		return rtn;
	}

	/**
	 * Joins the labels of the enabled day states; like restTypeText, at least one flag must be
	 * true for substring(1) to work.
	 */
	private String dayStatusText(boolean dayStarted, boolean finished, char splitChar,  Activity ctx) {
		String sType = "";
		if (dayStarted)
			sType +=  splitChar + ctx.getString(R.string.dayStarted);
		if (finished)
			sType += splitChar + ctx.getString(R.string.finished);
		return sType.substring(1);
	}

	/**
	 * Header line for the project task sheets; unlike dayRowText it has no date column and begins
	 * with a separator.
	 */
	private String projectHeaderText(boolean project, boolean phase,
			boolean task, boolean timeWorked, boolean overtime, boolean importe,
			boolean precio, char nSplitChar, Activity ctx) {
		String rtn = "";
		if (project)
			rtn += nSplitChar + ctx.getString(R.string.project)+" "+ctx.getString(R.string.id);
		if (phase)
			rtn += nSplitChar + ctx.getString(R.string.fase);
		if (task)
			rtn += nSplitChar + ctx.getString(R.string.task)+" "+ctx.getString(R.string.id);
		if (timeWorked)
			rtn += nSplitChar + ctx.getString(R.string.TimeWorked) + " (h)";
		if (overtime)
			rtn += nSplitChar + ctx.getString(R.string.overtime) + " (h)";
		if (importe)
			rtn += nSplitChar + ctx.getString(R.string.moneyEarned) +" ("+ AppSettings.getInstance().getCurrencyCode()+")";
		if (precio)
			rtn += nSplitChar + ctx.getString(R.string.price) +" ("+ AppSettings.getInstance().getCurrencyCode()+"/h)";
		rtn += "\n";
		return rtn;
	}

	/**
	 * Writes the text to <app name>_<since>_<until>.csv in the external storage root, spaces in
	 * the app name replaced by underscores and dates as yyyyMMdd, overwriting any existing file,
	 * then offers it for sharing; any exception makes it return false.
	 */
	private boolean exportCsv(Activity ctx, String sText, Date dtSince, Date dtUntil) {
		boolean bSuccess = true;
		Log.d("DataManager", "exportData()");
		try {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			String sInForm = String.format(Locale.getDefault(), "%s_%s_%s.csv", ctx.getString(R.string.app_name).replace(' ', '_'), fmt.format(dtSince), fmt.format(dtUntil));
			File dst = new File(Environment.getExternalStorageDirectory(), sInForm);
			FileOutputStream fos;
			fos = new FileOutputStream(dst, false);
			// The text is encoded as ISO-8859-1, so characters outside that set cannot be written
			// as they are.
			OutputStreamWriter writer = new OutputStreamWriter(fos, "ISO-8859-1");
			writer.write(sText);
			writer.close();	

			String sSharableName = String.format(Locale.getDefault(), "%s_%s_%s_%s", ctx.getString(R.string.app_name), ctx.getString(R.string.Inform), fmt.format(dtSince), fmt.format(dtUntil));				
			String sMimeType = ctx.getString(R.string.xmlMimeType);				
			shareFile(sSharableName, sMimeType, dst, ctx);

		} catch (Exception e) {
			Log.e("DataManager", String.format("exportData(): Excepcion: %s", e.getMessage()));
			bSuccess = false;
		}
		return bSuccess;
	}

	/**
	 * Sends the file as a content stream with the given subject through the system chooser titled
	 * Export Data.
	 */
	private void shareFile(String sSharableName, String sMimeType, File dst, Activity ctx) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType(sMimeType);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, sSharableName);
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(dst));
		ctx.startActivity(Intent.createChooser(sendIntent, "Export Data"));
	}

	/**
	 * Copies the raw template into <app name>_<since>_<until>.xls in external storage, fills one
	 * sheet per non-empty text, and shares the file only when at least one sheet was written;
	 * exceptions make it return false.
	 */
	private boolean writeExcelFile(Activity ctx, List<String> lStrings, Date dtSince, Date dtUntil, char SplitChar) 
	{
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String sInForm = String.format(Locale.getDefault(), "%s_%s_%s.xls", ctx.getString(R.string.app_name).replace(' ', '_'), fmt.format(dtSince), fmt.format(dtUntil));

		try {
			//Copiamos fichero plantilla de excel
			InputStream templateIS = ctx.getResources().openRawResource(R.raw.export_template);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;

			// Reads the template fully into memory in 1 KB chunks until read reports end of
			// stream.
			while ((len = templateIS.read(buffer, 0, buffer.length)) >= 0) {
				byteArrayOutputStream.write(buffer, 0, len);
			}
			templateIS.close();
			byte[] data = byteArrayOutputStream.toByteArray();

			//Creamos el fichero para guardar los datos
			File templateFile = new File(Environment.getExternalStorageDirectory(), sInForm);
			FileOutputStream templateFOS = new FileOutputStream(templateFile, false);
			templateFOS.write(data);
			templateFOS.close();
						
			//Creo las hojas
			int i = 0;
			// The sheet index advances only after a successful write, so a failed text leaves its
			// sheet for the next text.
			for (String s : lStrings) {
				if (null != s && s != "")
					if(writeExcelSheet(ctx, templateFile, s, SplitChar, i))
						i++;
			}
			if (i > 0) 
			{
				String sSharableName = String.format(Locale.getDefault(), "%s_%s_%s_%s", ctx.getString(R.string.app_name), ctx.getString(R.string.Inform), fmt.format(dtSince), fmt.format(dtUntil));	
				String sMimeType = ctx.getString(R.string.xmlMimeType);	
				shareFile(sSharableName, sMimeType, templateFile, ctx);					
				return true;
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Opens the workbook file, fills the sheet at sheetIndex from the text and writes the whole
	 * workbook back to the same file, so successive calls build on each other and must run one
	 * after another.
	 */
	private boolean writeExcelSheet(Context context, File fWorkBook, String strToInsert, char SplitChar, int sheetIndex){
		try {		
			FileInputStream input = new FileInputStream(fWorkBook);
			POIFSFileSystem inputFileSystem = new POIFSFileSystem(input);
			HSSFWorkbook workbook = new HSSFWorkbook(inputFileSystem);

			// escribir datos en la hoja correspondiente
			HSSFSheet sheet = workbook.getSheetAt(sheetIndex);

			// CREACION DE ESTILO (para hojas con cabeceras)
			CellStyle styleForHeader = workbook.createCellStyle();
			styleForHeader.setFillForegroundColor((short) 54);
			styleForHeader.setFillPattern(FillPatternType.SOLID_FOREGROUND);

			CellStyle styleForInfo = workbook.createCellStyle();
			styleForInfo.setFillForegroundColor((short) 9);
			styleForInfo.setFillPattern(FillPatternType.SOLID_FOREGROUND);


			String[] arRows;
			// Rows are split on newlines; String.split drops trailing empty strings, so the final
			// newline adds no empty row.
			arRows = strToInsert.split("\n");//obtengo las filas separadas por retorno de linea
			List<Integer> anchoCelda = new ArrayList<Integer>();

			int nRows = 0;

			for (String tempRow:arRows){
				HSSFRow row = sheet.createRow(nRows);
				//dentro de la fila obtengo los datos de las celdas
				String []arRowValues;
				// Wrapping the separator in a regex character class makes characters such as . or
				// | match literally.
				String splitRegex = String.format("[%c]", SplitChar);
				arRowValues = tempRow.split(splitRegex);
				int nCells = 0;
				for (String dataCell : arRowValues) {
					HSSFCell cell;
					cell = row.createCell(nCells);

					String sTemp = "";
					String sShapeData = "";
					if (dataCell!=null){
						String []arCellValue;
						// A cell may carry comment text after a ¿ mark; the part before it is the
						// cell value.
						arCellValue = dataCell.split("¿");
						sTemp=arCellValue[0];
						if(arCellValue.length>1)
							sShapeData = arCellValue[1];
					}
					
					// SE analiza si la celda va a tener un estilo concreto
					if (nRows == 0){ // primera fila
						cell.setCellType(CellType.STRING);//tipo de celda (string)
						cell.setCellStyle(styleForHeader);//se mete el estilo
						cell.setCellValue(sTemp);
					} else {
						if(NumberFormatter.isNumeric(sTemp)) {
							cell.setCellType(CellType.NUMERIC);//tipo celda numerica
							// Numeric cells accept a comma as decimal mark by turning it into a
							// dot before parsing, so 7,5 is stored as 7.5.
							double numericValue = Double.parseDouble(sTemp.replace(',', '.'));
							cell.setCellValue(numericValue);//se mete el valor numerico sTemp
						} else { //es un string
							cell.setCellValue(sTemp);
						}
					}
					// A comment of just # (ignoring spaces) means no comment.
					if(sShapeData != "" && !sShapeData.trim().equals("#"))
						addCellComment(sShapeData, cell, workbook, sheet);

					//cuando se cree una nueva columna se debera agregar el ancho
					if (anchoCelda.size()<nCells + 1)
						anchoCelda.add(sTemp.length());
					else {
						if(sTemp.length()>anchoCelda.get(nCells)) {
							anchoCelda.set(nCells, sTemp.length());
						}
					}
					nCells++;
				}
				nRows++;
			}

			for (int i = 0; i < anchoCelda.size(); i++) {
				// Width is 350 units per character of the longest value, in POI's 1/256-character
				// units; a longest value of 4 characters gives 1400.
				sheet.setColumnWidth(i, anchoCelda.get(i)*350);
			}

			// Write the output to a file
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(fWorkBook);
				workbook.write(out);
				Log.d("FileUtils", "Writing file" + fWorkBook);
				return true;
			} catch (IOException e) {
				Log.w("FileUtils", "Error writing " + fWorkBook, e);
			} catch (Exception e) {
				Log.w("FileUtils", "Failed to save file", e);
			} finally {
				if (null != out)
					out.close();
			}
		} catch (Exception exc) {
			Log.d("DataManager", "copyInfoToExcelFile()" + exc.getMessage());
			exc.printStackTrace();
		}
		return false;
	}

	/**
	 * True only when a day is tracked and the date shares its year and day of year with that day's
	 * effective start.
	 */
	public boolean isTodayWorkedDay(Date date) {
		if (null == todayWorkedDay)
			return false;
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(todayWorkedDay.getEffectiveStartDate());
		if ((c2.get(Calendar.YEAR) == c1.get(Calendar.YEAR))
				&& (c1.get(Calendar.DAY_OF_YEAR)) == c2
				.get(Calendar.DAY_OF_YEAR))
			return true;
		else 
			return false;
	}

	/**
	 * The live list is returned, so callers see and can change the stored entries.
	 */
	public List<String> getRecentItems() {
		return recentItems;
	}

	/**
	 * Always builds a fresh day for the date without looking at stored days; returns null when
	 * settings give five or fewer working days per week and the day is a weekend.
	 */
	public WorkedDay getWorkedDayOrNew(Date dtNewDay) 
	{
		WorkedDay rtn = new WorkedDay();
		rtn.setDate(dtNewDay);
		int nDays = AppSettings.getInstance().getNumberDaysOfWeek(); 
		if (nDays <= 5 && rtn.isWeekend()){
			Log.e("DataManager", String.format("DayInstance() returns null [dtNewDay=%s]", dtNewDay.toString()));
			rtn = null;
		}
		return rtn;
	}

	/**
	 * Replaces today's day unconditionally with an empty one and registers the observer, without
	 * notifying observers.
	 */
	public WorkedDay newTodayWorkedDay(Observer obs) {
		todayWorkedDay = new WorkedDay();
		if (null != obs)
			addObserver(obs);
        return todayWorkedDay;
	}

	/**
	 * Month is 1-based; a value outside 1..12 returns null, otherwise the stored days between the
	 * first and last day of that month are scanned by key range.
	 */
	public WorkedMonth getWorkedMonth(int iYear, int iMonth) {
		Log.d("DataManager", String.format("getWorkedMonth() [iYear=%d, iMonth=%d]", iYear, iMonth));
		WorkedMonth wm = null;
		if (iMonth>=1 && iMonth<=12) 
		{
			wm = new WorkedMonth(iYear, iMonth);
			
			Calendar firstMonth = CalendarHelper.getFirstDayOfMonth(iYear, iMonth); 
			Calendar lastMonth = CalendarHelper.getLastDayOfMonth(iYear, iMonth);
			int iStartNumDay = firstMonth.get(Calendar.DAY_OF_YEAR);
			int iEndNumDay = lastMonth.get(Calendar.DAY_OF_YEAR);
			int dayi = dayIndex(iYear, iStartNumDay); 
			int dayend = dayIndex(iYear, iEndNumDay);

			for (int i = dayi; i < dayend + 1; i++) {
				WorkedDay wd = workedDays.get(i);
				if (null != wd)
					wm.addWorkedDay(wd);
			}
		}
		return wm;
	}

	/**
	 * Stores and saves the given day only when a different day is already stored on its date; when
	 * nothing is stored there it just becomes today's day.
	 */
	protected void setTodayWorkedDay(WorkedDay wd) {
		Log.d("DataManager", String.format("setTodayWorkedDay()  [ewWd.Date=%s]", wd.getEffectiveStartDate().toString()));

		WorkedDay wdd = getWorkedDayOn(wd.getEffectiveStartDate());
		if (null != wdd) {
			if (!wdd.equals(wd)) {
				addWorkedDay(wd);
				saveData();
			}
		}
		todayWorkedDay = wd;
	}

	/**
	 * The path is taken relative to the external storage root.
	 */
	public boolean fileExists(String sPath) {
		Log.d("DataManager", String.format("existFileExternalStorage() [sPath=%s]", sPath));
		File file=new File(Environment.getExternalStorageDirectory(), sPath);
		if (null != file && file.exists()) {
			return true;
		}
		return false;
	}



	/**
	 * Unlike getTodayWorkedDay it never creates a day, returns a copy, and registers the observer
	 * only when a day is tracked.
	 */
	public WorkedDay peekTodayWorkedDay(Observer obs) {
			if (null != todayWorkedDay) {
				if (null != obs)
					addObserver(obs);
				return todayWorkedDay.copy();
			} else return null;
	}

	/**
	 * Loops while no month is obtained and the year is after 1900. With a month in 1..12 the first
	 * call returns a month and the loop ends after one pass; 13 retries with 12 of the same year;
	 * 0 retries with December of the previous year that has data.
	 */
	public WorkedMonth getWorkedMonthCloserTo(int iYear, int iMonth) {
		Log.d("DataManager", String.format("getWorkedMonthCloserTo() [iYear=%d, iMonth=%d]", iYear, iMonth));
		WorkedMonth wm = null;

		while ((iYear - baseYear) > 0 && wm == null) {
			wm = getWorkedMonth(iYear, iMonth);
			if (wm == null || wm.hasWorkedWeeks()) {
				iMonth--;
				if (iMonth < 1) {
					iMonth = 12;
					iYear = previousYearWithData(iYear);
				} 
			}
		}
		return wm;		
	}

	public WorkedMonth getWorkedMonthOf(Date dtInDate) {
		Calendar c = Calendar.getInstance();
		c.setTime(dtInDate);
		return this.getWorkedMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1);
	}
	
	/**
	 * Steps down from the year before iYear to the nearest year marked as having data, stopping at
	 * 1900 when none is found.
	 */
	private int previousYearWithData(int iYear) {
		Log.d("DataManager", String.format("decreaseYearWithData() [iYear=%d]", iYear));

		int rtn = iYear-1;
		while (rtn > baseYear 
				&& (!yearsWithData.containsKey(rtn)
						|| !yearsWithData.get(rtn)
						)) {
			rtn--;
		}
		return rtn;
	}
		
	/**
	 * Stores a finished day with day of year 1..366 and year after 1900, replacing any day at the
	 * same key; returns false and logs otherwise.
	 */
	public boolean addWorkedDay(WorkedDay wd) {
		boolean rtn = false;
		Log.d("DataManager", String.format("AddWorkedDay(): [wd.Date = %s]", wd.getEffectiveStartDate().toString()));

		int iNumDay = wd.getDayOfYear();
		int iYear = wd.getYear();
		if (iNumDay >= 1 && iNumDay <=daysPerYear && iYear > baseYear) {
			if (!wd.isFinished()) {
				Log.e("DataManager", "AddWorkedDay(): NOT Added due WorkedDay is NOT finished");
			}else {
				int index = dayIndex(iYear, iNumDay);
				WorkedDay wdd = workedDays.get(index);
				if (null != wdd) {
					//Se toma nota del total trabajado en la jornada que se elimina por si hay que restarlo en la media de jornada 
					sumOfTimes -= wdd.getCoffeeMillis();
					totalTime -= wdd.getWorkingMillis();
				}
				workedDays.put(index, wd);
				sumOfTimes += wd.getCoffeeMillis();
				totalTime  += wd.getWorkingMillis();

				yearsWithData.put(iYear, true);
				rtn = true;
			}
		} else {
			Log.e("DataManager", String.format("AddWorkedDay(): NOT Added due iYear=%d or iNumDay=%d", iYear, iNumDay));
		}
		return rtn;
	}

	/**
	 * Scans backwards from the day before, returning a copy of the nearest stored day or, for an
	 * empty slot, a fresh day from getWorkedDayOrNew; weekend dates that yield null are skipped
	 * and the scan goes on.
	 */
	public WorkedDay getPreviousWorkedDay(int iYear, int iDayNumber) {
		Log.d("DataManager", String.format("getWorkedDayCloneBeforeTo() [iYear=%d, iDayNumber=%d]", iYear, iDayNumber));

		WorkedDay wd = null;
		int key = iDayNumber - 1;
		int index = dayIndex(iYear, key);
		if (index > 0) {
			Calendar cc = Calendar.getInstance();
			cc.set(Calendar.YEAR, iYear);
			// A key of 0 or below rolls the lenient calendar into the previous year, in step with
			// dayIndex folding the same key.
			cc.set(Calendar.DAY_OF_YEAR, key);
			while (index > 0 && wd == null) {
				WorkedDay wdd = workedDays.get(index);
				if (null == wdd) {
					wd = getWorkedDayOrNew(cc.getTime());
				} else {
					wd = wdd.copy();
				}

				cc.add(Calendar.DAY_OF_YEAR, -1);
				key--;
				index = dayIndex(iYear, key);
			}
		}
		return wd;
	}

	public WorkedYear getWorkedYearOf(Date dtDateInYear) {
		Log.d("DataManager", String.format("getWorkedMonth() [date=%s]", dtDateInYear.toString()));
		return this.getWorkedYear(CalendarHelper.getYear(dtDateInYear));
	}

	/**
	 * Writes all stored days, then projects, then wifi zones into workedData.xml under the lock,
	 * replacing the file; returns true only when the write finished and both managers report
	 * success.
	 */
	public boolean saveData() {
		boolean rtn = false;
		Log.d("DataManager", "saveToXmlData() ");
		synchronized(lock) 
		{			
			FileOutputStream fos2 = null;
			try 
			{
				File dst2 = new File(Environment.getExternalStorageDirectory(), "workedData.xml");
				fos2 = new FileOutputStream(dst2, false);

				XmlSerializer serializer = Xml.newSerializer();			
				serializer.setOutput(fos2, "UTF-8");
				serializer.startDocument("UTF-8", true);
				// The text nodes only add line breaks to make the file readable.
				serializer.text("\n"); 
				serializer.startTag("", "WorkedTimeData");
				serializer.text("\n\n"); 
				serializer.startTag("", "WorkedTime");
				serializer.text("\n\n"); 

				for (WorkedDay wd : workedDays.values()) {
					if (null != wd) {
						wd.writeXml(serializer);
						serializer.text("\n"); 
					}
				}
				serializer.text("\n\n"); 
				serializer.endTag("", "WorkedTime");
				serializer.text("\n\n"); 
				boolean bProjectsSaved = ProjectManager.getInstance().saveToXml(serializer);
				boolean bZonesSaved = WifiZoneManager.getInstance().saveToXml(serializer); 
				serializer.text("\n\n"); 
				serializer.endTag("", "WorkedTimeData");				
				serializer.endDocument();
				fos2.close();
				rtn = bProjectsSaved && bZonesSaved;
			} catch (Exception e) {
				Log.e("DataManager", String.format("saveToXmlData(WorkedDay wd): Excepcion: %s", e.getMessage()));
				if (null != fos2) {
					try {
						fos2.close();
					} catch (IOException eClose) {
						// the save has already failed
					}
				}
			}

			// After a successful save, the day stored for the current date, if any, becomes
			// today's day and observers are notified.
			if (rtn) {
				Calendar c2 = Calendar.getInstance();
				int index = dayIndex(c2.get(Calendar.YEAR), c2.get(Calendar.DAY_OF_YEAR));
				WorkedDay wdd = workedDays.get(index);

				if (null != wdd) {
					setNewTodayWorkedDay(wdd);
				}
			}
			return rtn;
		}
	}

	/**
	 * Scans forward from the day after, no further than today's key, returning a copy of the
	 * nearest stored day or a fresh day for an empty slot; null if the start is already past
	 * today.
	 */
	public WorkedDay getNextWorkedDay(int iYear, int iDayNumber) {
		Log.d("DataManager", String.format("getWorkedDayCloneNextTo()[iYear=%d, iDayNumber=%d]", iYear, iDayNumber));
		WorkedDay wd = null;
		int key = iDayNumber + 1;
		int index = dayIndex(iYear, key);
		Calendar c1 = Calendar.getInstance();		
		int indexEnd = dayIndex(c1.get(Calendar.YEAR), c1.get(Calendar.DAY_OF_YEAR));
		if (index <= indexEnd) {
			Calendar cc = Calendar.getInstance();
			cc.set(Calendar.YEAR, iYear);
			cc.set(Calendar.DAY_OF_YEAR, key);
			while (index <= indexEnd && wd == null) {
				WorkedDay wdd = workedDays.get(index);

				if (null == wdd){
					wd = getWorkedDayOrNew(cc.getTime());
				}else {
					wd = wdd.copy();
				}
				cc.add(Calendar.DAY_OF_YEAR, 1);
				key++;
				index = dayIndex(iYear, key);
			}
		}
		return (null == wd) ? null : wd.copy();				
	}

	public WorkedMonth getWorkedMonthClosestTo(Date dtDate) {
		Log.d("DataManager", String.format("GetWorkedMonthCloserTo() [date=%s]", dtDate.toString()));
		Calendar c = Calendar.getInstance();
		c.setTime(dtDate);
		return this.getWorkedMonthCloserTo(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1);
	}

	/**
	 * True when at least one day is stored.
	 */
	public boolean hasWorkedDays() {
		return workedDays.size()>0;
	}
	
	/**
	 * Returns -1 when workedData.xml is absent; if opening fails the null stream makes loadFromXml
	 * return -1 as well.
	 */
	public int loadDataFromFile() {
		Log.d("DataManager", String.format("loadDataFromXml():"));
		File dst2 = new File(Environment.getExternalStorageDirectory(), "workedData.xml");
		int rtn = -1;
		if (null != dst2 && dst2.exists()) 
		{
			InputStream xmlFile = null;
			try {
				xmlFile = new FileInputStream(dst2);
			} catch (FileNotFoundException e) {
				Log.e("DataManager", String.format("loadDataFromXml(String): Excepcion: %s \n %s", e.getMessage(), e.getStackTrace()));
			}		
			rtn = loadFromXml(xmlFile);
		}
		return rtn;
	}

	/**
	 * Collects the seven days starting at the week's first day from settings. A week starting on
	 * day 362 of a 365-day year ends at day 368, which dayIndex folds to day 3 of the next year;
	 * the unused slot 366 between them is simply empty.
	 */
	public WorkedWeek getWorkedWeek(Date dtFirstDateInWeek) {
		Log.d("DataManager", String.format("getWorkedWeek() [date=%s]", dtFirstDateInWeek.toString()));
		WorkedWeek wk = new WorkedWeek(dtFirstDateInWeek);
		//Recoger los días que componen la semana
		int iFirstDayOfWeek = AppSettings.getInstance().getFirstDayOfWeek();
		Calendar firstDay = CalendarHelper.getFirstDayOfWeek(dtFirstDateInWeek, iFirstDayOfWeek); //comprobar si el día es del mismo año o puede incrementarse		
		int iYear = firstDay.get(Calendar.YEAR);
		int iStartNumDay = firstDay.get(Calendar.DAY_OF_YEAR);
		int iEndNumDay = iStartNumDay+6;
		int dayi = dayIndex(iYear, iStartNumDay);
		int dayend = dayIndex(iYear, iEndNumDay);
		for (int i = dayi; i < dayend + 1; i++) {
			WorkedDay wd = workedDays.get(i);
			if (null != wd)
				wk.addDay(wd);
		}
		return wk;
	}

	/**
	 * Rejects day numbers outside 1..366 and years before 1900; subtracts the stored day's share
	 * of both totals before removing it, and returns whether a day was removed.
	 */
	public boolean removeWorkedDay(int iYear, int iDayNumber){
		Log.d("DataManager", String.format("removeWorkedDay(): [iDayNumber = %d]", iDayNumber));
		boolean bRemoved = false;
		if (iDayNumber<1 || iDayNumber>daysPerYear || iYear < baseYear)
			return bRemoved;
		int idayIndex = dayIndex(iYear, iDayNumber);

		WorkedDay wdd = workedDays.get(idayIndex);
		if (null != wdd) {
			sumOfTimes -= wdd.getCoffeeMillis();
			totalTime -= wdd.getWorkingMillis();
		}
		if (null != workedDays.remove(idayIndex))
			bRemoved = true;
		return bRemoved;
	}

	/**
	 * Divides the sum over every stored day by the count of days isNormalDay accepts; three
	 * counted days summing 90 minutes give 30 minutes, and no counted days give 0.
	 */
	public long getAverageTime() {
		long nDayNumber = countFinishedDays();
		
		if (nDayNumber > 0)
			return  sumOfTimes / nDayNumber;
		return 0;
	}

	/**
	 * Returns the stored object itself, not a copy as getWorkedDay does; null for a null date or
	 * an empty slot.
	 */
	public WorkedDay getWorkedDayOn(Date date) {
		WorkedDay rtn = null;
		if (null != date) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int nYear = c.get(Calendar.YEAR);
			int iNumDay = c.get(Calendar.DAY_OF_YEAR);
			int idayIndex = dayIndex(nYear, iNumDay);
			rtn = workedDays.get(idayIndex);
		}
		return rtn;
	}

	public int getWorkedDaysCount() {
		return workedDays.size();
	}

 	public boolean removeWorkedDayOn(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return removeWorkedDay(c.get(Calendar.YEAR), c.get(Calendar.DAY_OF_YEAR));
	}

	/**
	 * Counts stored days for which isNormalDay is true.
	 */
	public int countFinishedDays() {
		int counter = 0;
		for (Integer key :workedDays.keySet()) {
			WorkedDay wdd = workedDays.get(key);
			if (null != wdd) {
				if (wdd.isNormalDay())
					counter++;
			}
		}
		return counter;
	}

	/**
	 * Resets the target time of every stored day from the date through now, and of today's day,
	 * from the settings for each weekday, then saves; a null date returns false without saving.
	 */
	public boolean updateWorkedDaysFrom(Date date) {
		boolean bRtn;
		if (date == null)
			bRtn = false;
		else {
			AppSettings settings = AppSettings.getInstance();
			Calendar c1 = Calendar.getInstance();
			c1.setTime(date);
			Date now = new Date();
			while (c1.getTime().compareTo(now) <= 0) {
				int index = dayIndex(c1.get(Calendar.YEAR), c1.get(Calendar.DAY_OF_YEAR));
				WorkedDay wd = workedDays.get(index);
				if (null != wd) 
					wd.setTargetMillis(settings.getTargetWorkTime(c1.get(Calendar.DAY_OF_WEEK)));
				c1.add(Calendar.DAY_OF_YEAR, 1);
			}
			c1.setTime(now);
			if (null != todayWorkedDay)
				todayWorkedDay.setTargetMillis(settings.getTargetWorkTime(c1.get(Calendar.DAY_OF_WEEK)));
			bRtn = saveData();
		}
		return bRtn;
	}

	/**
	 * Recomputed on each call from getNetWorkedMillis, unlike totalTime, which caches
	 * getWorkingMillis.
	 */
	public long getTotalWorkedTime() {
		long nSumTotal = 0L;
		for (WorkedDay dayWorked : workedDays.values())
			if (null != dayWorked) 
				nSumTotal += dayWorked.getNetWorkedMillis();
		return nSumTotal;
	}

	/**
	 * Averages getFirstActionMillis over up to nine stored days with a positive value, scanning
	 * keys back from today, and returns tomorrow at 00:00 plus that mean; with no such days it
	 * returns tomorrow at 12:00.
	 */
	public Calendar getTimeEstimated() {
		Log.d("DataManager", "getTimeEstimated()");
		Calendar cc = Calendar.getInstance();
		int index = dayIndex(cc.get(Calendar.YEAR), cc.get(Calendar.DAY_OF_YEAR));
		int count = 0;
		long nsum = 0;
		while (index >= 0 && count < 9) {
			WorkedDay wdd = workedDays.get(index);
			if (null != wdd){
				long l = wdd.getFirstActionMillis();
				if (l >0) {
					count++;
					nsum += l;
				}
			}
			index--;
		}
		cc.add(Calendar.DAY_OF_YEAR, 1);
		cc.set(Calendar.HOUR_OF_DAY, 0);
		cc.set(Calendar.MINUTE, 0);
		cc.set(Calendar.SECOND, 0);
		if (count > 0)
			cc.add(Calendar.MILLISECOND, (int)(nsum / count));
		else
			cc.add(Calendar.MILLISECOND, (int)(1000*60*60*12/* 12 horas */));

		return cc;
	}

	/**
	 * Merges every day's per-project summaries into one entry per project name; all summaries must
	 * be WorkedProject, since the merge casts them.
	 */
	public HashMap<String, WorkedSummary> getProjectsMap() {
		HashMap<String, WorkedSummary> rtn = new HashMap<String, WorkedSummary>();
		for (int key : this.workedDays.keySet()) {
			WorkedDay wd = workedDays.get(key);
			if (null != wd)
			{
				Collection<? extends WorkedSummary> lsts = wd.getSummariesByProject().values();
				for (WorkedSummary s : lsts)
				{
					String sName = s.getName();
					WorkedProject s2 = (WorkedProject) rtn.get(sName);
					if (null == s2) {
						// The first summary seen for a name is stored as it is, and later ones are
						// merged into that same object.
						rtn.put(sName, s);
					} else {
						s2.mergeProject((WorkedProject)s);
					}
				}
			}
		}

		return rtn;
	}

	/**
	 * Sums getEarnings over the merged project summaries.
	 */
	public float getProjectsTotal() {
		Collection<WorkedSummary> lSources = getProjectsMap().values();
		float fTotal = 0;
		for (WorkedSummary s : lSources) {
			fTotal += s.getEarnings();
		}
		return fTotal;
	}

	/**
	 * False when no day is tracked.
	 */
	public boolean isTodayFinished() {
		if (null == todayWorkedDay)
			return false;
		return todayWorkedDay.isFinished();		
	}

	/**
	 * Sums getPay over the merged project summaries, skipping null entries.
	 */
	public float getProjectsPay() {
		Collection<WorkedSummary> lSources = getProjectsMap().values();
		float fTotal = 0;
		for (WorkedSummary s : lSources) {
			if (null != s) 
				fTotal += ((WorkedProject)s).getPay();
		}
		return fTotal;
	}

	/**
	 * Like updateWorkedDaysFrom over every stored day, using each day's own start weekday; today's
	 * target uses the current weekday, then everything is saved.
	 */
	public boolean refreshWeekdays() {		
		AppSettings settings = AppSettings.getInstance();
		Calendar c1 = Calendar.getInstance();

		if (null != todayWorkedDay) 
			this.todayWorkedDay.setTargetMillis(settings.getTargetWorkTime(c1.get(Calendar.DAY_OF_WEEK)));

		for (WorkedDay wd : workedDays.values())
			if (null != wd) {
				c1.setTime(wd.getEffectiveStartDate());
				wd.setTargetMillis(settings.getTargetWorkTime(c1.get(Calendar.DAY_OF_WEEK)));
			}
		return saveData();
	}

}
