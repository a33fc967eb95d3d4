/*
 * Base activity for screens that show worked time one week, month or year at a time, keeping the
 * three periods for one date loaded together. onCreate restores the mode and date from saved state
 * or the launching intent, and setContentView then lets the subclass build its views, loads the
 * animations and draws the current period. Arrow clicks and swipes start slide-out animations, and
 * their end listeners load the neighbouring, wider or narrower period and slide the new content
 * in. A move that is not allowed shakes the content instead, and hasNext keeps the screen from
 * moving past today.
 */
package jaldanor.timeWorkedPro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.DataManager;
import jaldanor.timeWorkedPro.data.WorkedMonth;
import jaldanor.timeWorkedPro.data.WorkedWeek;
import jaldanor.timeWorkedPro.data.WorkedYear;
import jaldanor.util.CalendarHelper;
import jaldanor.util.SwipeGestureDetector;

public abstract class GenericInformActivity extends ThemedActivity
{
	/**
	 * The week, month and year around the current date. Each is kept even while another mode is
	 * shown, so switching modes can reuse it.
	 */
	protected WorkedWeek weekInfo;
	protected WorkedMonth monthInfo;
	protected WorkedYear yearInfo;
	protected ViewMode viewMode;
	/**
	 * Set by the update methods. hasNext is false when the next period starts after today;
	 * hasPrevious is always set to true.
	 */
	protected boolean hasPrevious;
	protected boolean hasNext;
	/**
	 * Fed by onTouchEvent and by InformTouchListener, and built in onCreate so it exists before
	 * any touch arrives.
	 */
	protected GestureDetector gestureDetector;
	/**
	 * The animated container, which initLayoutViews must assign before the animations are loaded.
	 */
	protected View contentView;
	protected DataManager dataManager;
	protected AppSettings settings;
	protected ThemeResources themeResources;
	/**
	 * Package-private so the period animation listeners can slide the new content in once a
	 * slide-out ends.
	 */
	Animation slideInLeft;
	Animation slideInRight;
	Animation slideInUp;
	Animation slideInDown;
	/**
	 * Each slide-out gets a listener in loadAnimations that switches the period when the animation
	 * ends.
	 */
	private Animation slideOutRight;
	private Animation slideOutLeft;
	private Animation slideOutUp;
	private Animation slideOutDown;
	/**
	 * Played instead of a slide when the requested move is not allowed.
	 */
	private Animation shakeLeft;
	private Animation shakeUp;
	private Animation shakeDown;
	
	private void setDateTitle(String dateTitle)
	{
		// Assumes the layout holds a view with id textViewDateTitle.
		TextView textView = (TextView) findViewById(R.id.textViewDateTitle);
		textView.setText(dateTitle);
	}
	
	private void initGestureDetector()
	{
		// Gesture detector.
		gestureDetector = new GestureDetector(this, new SwipeGestureDetector(this, new InformSwipeListener(this)));
	}
	
	void animatePrevious()
	{
		// Going back has no limit. The period changes only in the slide-out's end listener, so
		// without a content view nothing changes at all.
		if (contentView != null)
		{
			contentView.startAnimation(slideOutRight); // Slide content of
														// layout
		}
	}
	
	
	void animateNext()
	{
		// When hasNext is false, the content shakes and onNoNextPeriod lets subclasses react.
		// Without a content view the slide never runs, so the period stays the same.
		if (hasNext)
		{
			if (contentView != null)
				contentView.startAnimation(slideOutLeft); // Slide content of
															// layout
		} else
		{
			if (contentView != null)
				contentView.startAnimation(shakeLeft); // Shake content of layout
			onNoNextPeriod();
		}
	}
	
	/**
	 * Swiped up
	 */
	void zoomOut()
	{
		// Outside week mode, the slide-up's listener calls onMonthViewButtonClick, turning a month
		// into a week or a year into a month. Week is the narrowest mode, so it shakes and calls
		// onZoomChanged(false).
		if (ViewMode.week != viewMode)
		{
			if (contentView != null)
				contentView.startAnimation(slideOutUp); // Slide content up of layout
		} else
		{
			if (contentView != null)
				contentView.startAnimation(shakeUp); // Shake content of layout
			onZoomChanged(false);
		}
	}
	
	/**
	 * Swiped down
	 */
	void zoomIn()
	{
		// Outside year mode, the slide-down's listener calls reloadPeriod, turning a week into its
		// month or a month into its year. Year is the widest mode, so it shakes and calls
		// onZoomChanged(true).
		if (ViewMode.year != viewMode)
		{
			if (contentView != null)
				contentView.startAnimation(slideOutDown); // Slide down content of
															// layout
		} else
		{
			if (contentView != null)
				contentView.startAnimation(shakeDown); // Shake content of layout
			onZoomChanged(true);
		}
	}
	
	private void loadAnimations()
	{
		// initLayoutViews runs first because every animation plays on contentView; a layout
		// without it fails here with an error.
		this.initLayoutViews();
		if (contentView == null)
			throw new ExceptionInInitializerError("lytData is null");

		// Animations
		slideInLeft = AnimationUtils.loadAnimation(this, R.animator.slide_in_left);
		slideInRight = AnimationUtils.loadAnimation(this, R.animator.slide_in_right);
		slideInUp = AnimationUtils.loadAnimation(this, R.animator.slide_in_up);
		slideInDown = AnimationUtils.loadAnimation(this, R.animator.slide_in_down);
		shakeLeft = AnimationUtils.loadAnimation(this, R.animator.shake_left);
		shakeUp = AnimationUtils.loadAnimation(this, R.animator.shake_up);
		shakeDown = AnimationUtils.loadAnimation(this, R.animator.shake_down);
		// Only the slide-outs get listeners: their ends switch the period, while slide-ins and
		// shakes need no follow-up.
		slideOutRight = AnimationUtils.loadAnimation(this, R.animator.slide_out_right);
		slideOutRight.setAnimationListener(new PreviousPeriodAnimationListener(this));
		slideOutLeft = AnimationUtils.loadAnimation(this, R.animator.slide_out_left);
		slideOutLeft.setAnimationListener(new NextPeriodAnimationListener(this));
		slideOutUp = AnimationUtils.loadAnimation(this, R.animator.slide_out_up);
		slideOutUp.setAnimationListener(new SlideOutUpListener(this));
		slideOutDown = AnimationUtils.loadAnimation(this, R.animator.slide_out_down);
		slideOutDown.setAnimationListener(new SlideOutDownListener(this));
	}
	
	// ////////////////////////////////////////////////
	// ////////////side methods/////////////////
	// ///////////////////////////////////////////////
	protected abstract void initLayoutViews();
	
	protected void putViewStateExtras(Intent intent)
	{
		// Writes the same three keys that onCreate reads, so the started activity opens at the
		// same mode and date. In year mode the day stays 1, which points at the first day of that
		// year.
		int dayNumber = 1;
		int yearNumber = 0;

		switch (viewMode)
		{
			case week:
				dayNumber = weekInfo.getDayOfYear();
				yearNumber = weekInfo.getYear();
				break;
			case month:
				dayNumber = monthInfo.getMonthCalendar().get(Calendar.DAY_OF_YEAR);
				yearNumber = monthInfo.getYear();
				break;
			case year:
				yearNumber = yearInfo.getYear();
				break;
			default:
				Calendar calendar = Calendar.getInstance();
				yearNumber = calendar.get(Calendar.YEAR);
				dayNumber = calendar.get(Calendar.DAY_OF_YEAR);
		}

		// The enum name is stored so that onCreate can turn it back with ViewMode.valueOf.
		intent.putExtra("enumViewMode", viewMode.toString());
		intent.putExtra("iDayNumber", dayNumber);
		intent.putExtra("iYearNumber", yearNumber);
	}
	
	protected void setMonthView(WorkedMonth wm)
	{
		// Validate param.
		if (wm != null)
		{
			viewMode = ViewMode.month;
			monthInfo = wm;
			updateMonthView();
		} else
			// Show error.
			Toast.makeText(this, R.string.NoMonthInfoAvaible, Toast.LENGTH_SHORT).show();
	}
	
	protected void setWeekView(WorkedWeek ww)
	{
		Log.d("GenericInformActivity", String.format("setWeekView() [ww.dtFirstDayWeek: %s]", 
				ww != null ? ww.getWeekCalendar().getTime() : "null" ));
		// Validate param.
		if (ww != null)
		{
			viewMode = ViewMode.week;
			weekInfo = ww;
			updateWeekView();
		} else
			// Show error.
			Toast.makeText(this, R.string.NoWeekInfoAvaible, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Updates view with year mode.
	 * 
	 * @param yw
	 */
	protected void setYearView(WorkedYear yw)
	{
		// Validate param.
		if (yw != null)
		{
			viewMode = ViewMode.year;
			yearInfo = yw;
			updateYearView();
		} else
			// Show error.
			Toast.makeText(this, R.string.NoYearInfoAvaible, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Function called when user zooms in or out so view changes.
	 * 
	 * @param zoomOut Value indicating whether user zooms out or not.
	 */
	protected void onZoomChanged(boolean zoomOut)
	{
		// Is here for derived classes to do operations, if needed
	}
	
	/**
	 * Function called when activity initializes components of UI.
	 */
	protected abstract void initComponents();
	
	/**
	 * Function to open selected period of week, month or year.
	 * 
	 * @param selectedPeriod
	 *            Selected period to open.
	 */
	protected void openSelectedPeriod(int selectedPeriod)
	{
		// selectedPeriod means a different thing in each mode: a day offset from the week start, a
		// week number within the month, or a month number counted from 1.
		switch (viewMode)
		{
			case week:
				// Open the events of the selected day of the week
				int dayNumber = CalendarHelper.getDayOfYear(weekInfo.getWeekStart()) + selectedPeriod;
				Intent i = new Intent(GenericInformActivity.this, DayEventsActivity.class);
				i.putExtra("numberOfDayToShow", dayNumber);
				i.putExtra("yearOfDayToShow", weekInfo.getYear());
				startActivity(i);
				break;
			case month:
				int numberOfWeek = selectedPeriod;
				
				// The week start is worked out from the month, the week number and the configured
				// first day of the week; the week view then replaces the month view in place.
				Calendar weekStart = CalendarHelper.getWeekStart(monthInfo.getYear(), monthInfo.getMonth(), numberOfWeek, AppSettings.getInstance().getFirstDayOfWeek());
				WorkedWeek selectedWeek = dataManager.getWorkedWeek(weekStart.getTime());
				setWeekView(selectedWeek);
				break;
			case year:
				// Open selected month info view
				// numberOfMonth is month number starting with 1 for January
				int numberOfMonth = selectedPeriod;
				monthInfo = dataManager.getWorkedMonth(yearInfo.getYear(), numberOfMonth);
				setMonthView(dataManager.getWorkedMonth(yearInfo.getYear(), numberOfMonth));
				break;
			default:
				break;
		}
	}
	
	protected void updateWeekView()
	{
		Log.d("GenericInformActivity", "updateViewWeek()");
		
		if (weekInfo != null)
		{
			// Validate if next period is possible
			boolean bNextPossible = CalendarHelper.isBeforeToday(weekInfo.getYear(), weekInfo.getDayOfYear() + 7)
			|| CalendarHelper.isDayOfYearToday(weekInfo.getYear(), weekInfo.getDayOfYear() + 7);

			hasNext = bNextPossible;
			hasPrevious = true;
			updateArrowVisibility();

			// Set title.
			setDateTitle(weekInfo.getWeekLabel());
		}
	}
	
	protected void updateMonthView()
	{
		Log.d("GenericInformActivity", "UpdateTimesViewMonth()");
		
		if (monthInfo != null)
		{
			int currentMonth = monthInfo.getMonth();
			int currentYear = monthInfo.getYear();

			// First day of the next month
			Calendar checkDate = Calendar.getInstance();
			// Rolls over the year end: month 12 of year Y gives month 1 of year Y+1.
			int nextMonth = currentMonth + 1;
			int nextYear = currentYear;
			if (nextMonth > 12)
			{
				nextMonth = 1;
				nextYear++;
			}
			// Calendar months start at zero while monthInfo's start at 1, hence the minus one. The
			// date checked is the 1st of the next month.
			checkDate.set(nextYear, nextMonth - 1, 1);

			// Validate if next period is possible
			boolean bNextPossible = CalendarHelper.isBeforeToday(checkDate) || CalendarHelper.isToday(checkDate);

			// Next is allowed once the first day of the next month is today or earlier.
			hasNext = bNextPossible;
			hasPrevious = true;
			updateArrowVisibility();

			// Set title.
			setDateTitle(monthInfo.getMonthLabel());
		}
	}
	
	protected void updateYearView()
	{
		Log.d("GenericInformActivity", "UpdateTimesViewWeek()");
		
		if (yearInfo != null)
		{
			// check next button
			boolean bNextPossible = CalendarHelper.isBeforeToday(yearInfo.getYear() + 1, 1)
			|| CalendarHelper.isDayOfYearToday(yearInfo.getYear() + 1, 1);

			// Next is reachable only once day 1 of the following year is today or earlier.
			hasNext = bNextPossible;
			hasPrevious = true;
			updateArrowVisibility();

			// Set title.
			setDateTitle(yearInfo.getYearText());
		}
	}
	
	/**
	 * Function called when there's no more period to show, usually called when animating.
	 */
	protected void onNoNextPeriod()
	{
	}
	
	protected void updateView()
	{
		// setContentView calls this once the subclass has built its components.
		Log.d("GenericInformActivity", "updateView()");
		
		// Update view by mode.
		
		switch (viewMode)
		{
			case week:
				updateWeekView();
				break;
			case month:
				updateMonthView();
				break;
			case year:
				updateYearView();
				break;
			default:
				break;
		}
	}
	
	protected void updateArrowVisibility()
	{
		// The left and right arrows must exist in the layout, while up and down are optional. Up
		// is hidden in year mode and down in week mode, the cases where zoomIn and zoomOut would
		// only shake.
		View ivRight = findViewById(R.id.imageViewRightArrow);
		View ivLeft = findViewById(R.id.imageViewLeftArrow);
		View ivUp = findViewById(R.id.imageViewUpArrow);
		View ivDown = findViewById(R.id.imageViewDownArrow);
		
		ivLeft.setVisibility(hasPrevious ? View.VISIBLE : View.INVISIBLE);
		ivRight.setVisibility(hasNext ? View.VISIBLE : View.INVISIBLE);
		if (ivUp != null)
			ivUp.setVisibility(ViewMode.year == viewMode ? View.INVISIBLE : View.VISIBLE);
		if (ivDown != null)
			ivDown.setVisibility(ViewMode.week == viewMode ? View.INVISIBLE : View.VISIBLE);
	}
	
	protected void reloadPeriod()
	{
		// Widens the view by one step: a week becomes the month containing its start, a month
		// becomes its year, and a year wraps round to the stored week. When the narrower period is
		// null, the stored wider one is shown instead, and a null there ends in the setter's
		// toast.
		switch (viewMode)
		{
			case week:
				if( weekInfo != null )
				{
					WorkedMonth wmWeek = dataManager.getWorkedMonthOf(weekInfo.getWeekStart());
					setMonthView(wmWeek);
				}
				else
					setMonthView(monthInfo);
				break;
			case month:
				if( monthInfo != null )
				{
					WorkedYear wyMonth = dataManager.getWorkedYear(monthInfo.getYear());
					setYearView(wyMonth);
				}
				else
					setYearView(yearInfo);
				break;
			case year:
				setWeekView(weekInfo);
				break;
			default:
				break;
		}
	}

	/**
	 * Function called when clicking month view button.
	 */
	protected void onMonthViewButtonClick()
	{
		Log.d("GenericInformActivity", "OnClickMonthViewButton()");
		
		// Narrows the view, except in week mode, which jumps to its year. From month mode, the
		// stored week is reused only when its month number equals the shown month's; otherwise the
		// month's first worked week is used. From year mode, the stored month is reused only if it
		// lies in the shown year; otherwise month 1 of that year is loaded.
		switch (viewMode)
		{
			case week:
				// Load year view
				if( weekInfo != null )
				{
					WorkedYear wyWeek = dataManager.getWorkedYear(weekInfo.getYear());
					setYearView(wyWeek);
				}
				else
					setYearView(yearInfo);
				break;
			case month:
				// Load same month, first week in week view mode
				if( weekInfo != null && weekInfo.getMonth() == monthInfo.getMonth() )
					setWeekView(weekInfo);
				else
				{
					setWeekView(monthInfo.getFirstWorkedWeek());
				}
				break;
			case year:
				// Load first month in month view mode
				if( monthInfo != null && monthInfo.getYear() == yearInfo.getYear() )
					setMonthView(monthInfo);
				else
				{
					setMonthView(dataManager.getWorkedMonth(yearInfo.getYear(), 1));
				}
				break;
			default:
				break;
		}
	}
	
	protected void showFutureDateMessage()
	{
		Toast.makeText(this, this.getString(R.string.noDateGreaterTodayAllowed), Toast.LENGTH_SHORT).show();
	}
	
	// ////////////////////////////////////////////////
	// ////////////listeners/////////////////
	// ///////////////////////////////////////////////
	/**
	 * Click listener for down arrow.
	 * 
	 * @param v
	 */
	public void onClickDownArrow(View v)
	{
		Log.d("GenericInformActivity", "onClickDownArrow():");
		
		// The down arrow runs zoomOut, the same as an up swipe.
		zoomOut();
	}
	
	/**
	 * Click listener for left arrow.
	 * 
	 * @param v
	 */
	public void onClickLeftArrow(View v)
	{
		Log.d("GenericInformActivity", "onClickLeftArrow():");
		
		animatePrevious();
	}
	
	/**
	 * Click listener for right arrow.
	 * 
	 * @param v
	 */
	public void onClickRightArrow(View v)
	{
		Log.d("GenericInformActivity", "onClickRightArrow():");
		
		animateNext();
	}
	
	/**
	 * Click listener for up arrow.
	 * 
	 * @param v
	 */
	public void onClickUpArrow(View v)
	{
		Log.d("GenericInformActivity", "onClickUpArrow():");
		
		// The up arrow runs zoomIn, the same as a down swipe.
		zoomIn();
	}

	// ////////////////////////////////////////////
	// ///////////////overrides - activity///////////////////
	// ///////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d("GenericInformActivity", "initialize");

		super.onCreate(savedInstanceState);

		this.initGestureDetector();
		dataManager = DataManager.getInstance();
		settings = AppSettings.getInstance();
		themeResources = ThemeResources.getInstance();
		Calendar current = Calendar.getInstance();

		// Date info default init.
		viewMode = ViewMode.week;
		
		// Get view mode, from the saved state when the activity is recreated
		String sMode = savedInstanceState != null ? savedInstanceState.getString("enumViewMode") : getIntent().getStringExtra("enumViewMode");
		// Saved state wins over the intent, so a recreated activity returns to its last mode. A
		// missing mode falls back to week, and an unknown name makes valueOf throw
		// IllegalArgumentException.
		viewMode = sMode == null ? ViewMode.week : ViewMode.valueOf(sMode);
		
		// Get period
		int iDay = savedInstanceState != null ? savedInstanceState.getInt("iDayNumber") : getIntent().getIntExtra("iDayNumber", current.get(Calendar.DAY_OF_YEAR));
		// From the intent, a missing day or year defaults to today's. From saved state,
		// Bundle.getInt gives 0 for a missing key.
		int iYear = savedInstanceState != null ? savedInstanceState.getInt("iYearNumber") : getIntent().getIntExtra("iYearNumber", current.get(Calendar.YEAR));
		// Calculate initial date and load corresponding information
		current.set(Calendar.YEAR, iYear);
		// DAY_OF_YEAR is set after YEAR, so Calendar builds the date from the year plus the day of
		// year; day 32 gives 1 February.
		current.set(Calendar.DAY_OF_YEAR, iDay);

		// Load information
		weekInfo = dataManager.getWorkedWeek(current.getTime()); 
		// All three periods are loaded from the same date whatever the mode, so later mode
		// switches have data to fall back on. Drawing happens later, in setContentView.
		monthInfo = dataManager.getWorkedMonthOf(current.getTime());
		yearInfo = dataManager.getWorkedYearOf(current.getTime());
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		Log.d("GenericInformActivity", "onRestart");
		// update all the data and the view
		
		if( weekInfo != null )
		{
			// Each non-null period is read again from the data manager so the view shows the
			// stored data as it is now. The month is looked up with getWorkedMonthClosestTo from
			// its calendar time.
			weekInfo = dataManager.getWorkedWeek(weekInfo.getWeekStart());
		}
		if( monthInfo != null )
		{
			monthInfo = dataManager.getWorkedMonthClosestTo(monthInfo.getMonthCalendar().getTime());
		}
		if( yearInfo != null )
		{
			yearInfo = dataManager.getWorkedYear(yearInfo.getYear());
		}
		
		// Only the current mode's view is refreshed, with the same dispatch as updateView.
		switch( viewMode )
		{
			case week:
				updateWeekView();
				break;
			case month:
				updateMonthView();
				break;
			case year:
				updateYearView();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		Log.d("GenericInformActivity", "onSaveInstanceState()");
		super.onSaveInstanceState(outState);
		int dayNumber = 0;
		int yearNumber = 0;

		switch (viewMode)
		{
			case week:
				dayNumber = weekInfo.getDayOfYear();
				yearNumber = weekInfo.getYear();
				break;
			case month:
				dayNumber = monthInfo.getMonthCalendar().get(
						Calendar.DAY_OF_YEAR);
				yearNumber = monthInfo.getYear();
				break;
			case year:
				// Year mode stores day 1, and the keys match those onCreate reads back.
				dayNumber = 1;
				yearNumber = yearInfo.getYear();
				break;
			default:
				break;
		}

		outState.putString("enumViewMode", viewMode.toString());
		outState.putInt("iDayNumber", dayNumber);
		outState.putInt("iYearNumber", yearNumber);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent touchEvent)
	{
		// Touches on the activity go to the gesture detector, whose return value tells whether the
		// event was consumed.
		return gestureDetector.onTouchEvent(touchEvent);
	}
	
	@Override
	public void setContentView(int layoutResID)
	{
		Log.d("GenericInformActivity", "setContentView()");
		
		// Order matters here. loadAnimations needs the contentView set by initLayoutViews, and
		// updateView needs the viewMode and periods set in onCreate, so subclasses call this after
		// super.onCreate.
		super.setContentView(layoutResID);

		this.initComponents();
		this.loadAnimations();
		this.updateView();
	}
}
