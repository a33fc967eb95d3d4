/*
 * Draws worked hours or earnings as a circle chart, either per project or, when the project field
 * is set, per task of that one project. The week, month and year update methods each take the
 * grouped map for their period and pass it to updateChart. When a project is selected, they look
 * it up again by name and chart its task map instead. updateChart sorts the summaries, turns the
 * positive ones into slices and legend entries, and sums them for the center label. Back clears
 * the selected project and redraws before it ever leaves the activity.
 */
package jaldanor.timeWorkedPro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.WorkedSummary;
import jaldanor.timeWorkedPro.data.WorkedProject;
import jaldanor.timeWorkedPro.controls.charts.CircleChartListener;
import jaldanor.timeWorkedPro.controls.charts.CircleChartView;
import jaldanor.timeWorkedPro.controls.charts.SliceData;

public class ProjectActivity  extends GenericInformActivity {
	/**
	 * When non-null, the period updates chart this project's task map instead of the per-project
	 * map; each update swaps in the instance found in the fresh period data, so its tasks are
	 * current.
	 */
	WorkedProject project;
	/**
	 * Chooses hours or earnings for every slice and for the center label; onCreate starts it at
	 * time.
	 */
	DisplayUnit displayMode;
	private View.OnTouchListener touchListener = new ProjectTouchListener(this);
	private CircleChartListener elementClickListener= new ProjectChartListener(this);

	/**
	 * Builds all slices from scratch on each call, so it can be run again whenever the period data
	 * or the selected project changes.
	 */
	void updateChart(HashMap<String, WorkedSummary> chartData){
		CircleChartView view=(CircleChartView)findViewById(R.id.PA_CircleGraphicView);
		if(view!= null){
			view.setOnClickElementListener(elementClickListener);
			ArrayList<SliceData> dataList= new ArrayList<SliceData>();
			ArrayList<Pair<String, Integer>> legendList = new ArrayList<Pair<String, Integer>>();
			float totals = 0;
			float amount= 0;
			WorkedSummary lastsource= null;
			String currencySymbol= AppSettings.getInstance().getCurrencySymbol();
			// Only the map values are used, copied into a list so they can be sorted; the keys
			// play no part in the chart.
			ArrayList<WorkedSummary> sortedList= com.google.api.client.util.Lists.newArrayList(chartData.values());
			Collections.sort(sortedList, new TimeDescendingComparator(this));
			for(WorkedSummary source:sortedList ){
				String legend= source.getName();
				int color= source.getColor();
				String totalStr;
				float total;
				if(DisplayUnit.time==displayMode){
					// Milliseconds over 3,600,000 give hours: 5,400,000 ms becomes 1.5, shown as
					// "1.50 h" with the locale's decimal separator.
					total=source.getTimeWorked()/3600000F;//hour
					totalStr=String.format(Locale.getDefault(),"%.2f h",total);
					totals+=total;
				}
				else{//amount
					total= source.getEarnings();
					amount+=total;
					totalStr=String.format(Locale.getDefault(),"%.2f %s",total,currencySymbol);
				}
				// A zero or negative total gets no slice and no legend entry, but it was already
				// added to the center sum above.
				if(total>0){
					dataList.add(new SliceData(legend, total, 0, totalStr, color));
					legendList.add(new Pair<String, Integer>(legend, color));
				}
				// Ends as the last summary in sorted order; it is used only to pick the title
				// below.
				lastsource=source;
			}
			// An empty map leaves lastsource null, so the title falls back to the gray "total"
			// label.
			if(lastsource!= null && lastsource.isTask()){
				view.setTitle(lastsource.getProjectName(), project.getColor());
			}
			else{
				view.setTitle(getString(R.string.total), Color.GRAY);
			}
			String finalSummary=(DisplayUnit.time==displayMode)? String .format(Locale.getDefault(),"%.2f h",totals): String .format(Locale.getDefault(),"%.2f %s",amount,currencySymbol);
			view.setSlices(dataList, finalSummary);
			view.setLegend(legendList);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initChartView() {
		// Requires the layout set in onCreate to contain the chart view, because this method uses
		// it without a null check.
		CircleChartView view=(CircleChartView)findViewById(R.id.PA_CircleGraphicView);
		int background= themeResources.getControlBackground();
		view.setBackgroundResource(background);
		view.setOnTouchListener(touchListener);
		view.setNoDataMessage(getString(R.string.noProjectInfoAvailable));
		view.setColors(Color.parseColor(getString(themeResources.getDefaultTextColor())));
		view.setLessIcons(themeResources.getChartHighIcon(), themeResources.getChartPressIcon());
		view.setPlusIcons(themeResources.getChartPlusIcon(), themeResources.getChartPlusPressIcon());
		// Starts with only the "plus" details control visible; the "less" control stays hidden.
		view.setDetailsLessVisible(false);
		view.setDetailsPlusVisible(true);
		view.setOnClickDetailedControlListener(new ProjectDetailsListener(this, view));
	}

	@Override
	protected void  initLayoutViews(){
		contentView=findViewById(R.id.PA_layautChart);
	}
	@Override
	protected void initComponents(){
	}
	@Override
	protected void updateWeekView(){
		Log.d("ProjectActivity","updateViewWeek()");
		if(weekInfo != null){
			// With no project selected, every project in the week is charted.
			if(project==null){
				updateChart(weekInfo.getGroupedWorked());
			}
			else{
				// The project is looked up by name in the fresh data, because the stored instance
				// may hold figures from an earlier period.
				WorkedSummary psource=weekInfo.getGroupedWorked().get(project.getName());
				if(psource != null){
					// The cast requires entries in the grouped map to be WorkedProject instances.
					project=(WorkedProject)psource;
					updateChart(project.getTaskMap());
				}
				else{
					// If the project has no entry in this period, the selection is dropped and all
					// projects are shown instead.
					project= null;
					updateChart(weekInfo.getGroupedWorked());
				}
			}
			super.updateWeekView();
		}
	}
	@Override
	protected void updateMonthView(){
		Log.d("ProjectActivity","updateViewMonth()");
		if(monthInfo != null){
			if(project==null){
				updateChart(monthInfo.getGroupedWorked());
			}
			else{
				WorkedSummary psource=monthInfo.getGroupedWorked().get(project.getName());
				if(psource != null){
					project=(WorkedProject)psource;
					updateChart(project.getTaskMap());
				}
				else{
					project= null;
					updateChart(monthInfo.getGroupedWorked());
				}
			}
			super.updateMonthView();
		}
	}
	@Override
	protected void updateYearView(){
		Log.d("ProjectActivity","updateTimesViewYear()");
		if(yearInfo != null){
			if(project==null){
				// The year view reads getWorkedProjects where the week and month views use
				// getGroupedWorked.
				updateChart(yearInfo.getWorkedProjects());
			}
			else{
				WorkedSummary psource=yearInfo.getWorkedProjects().get(project.getName());
				if(psource != null){
					project=(WorkedProject)psource;
					updateChart(project.getTaskMap());
				}
				else{
					project= null;
					updateChart(yearInfo.getWorkedProjects());
				}
			}
			super.updateYearView();
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press leaves the task view of a project; only with no project selected
		// does back close the activity.
		if(project == null){
			super.onBackPressed();
		}
		else{
			project= null;
			updateView();
		}
	}

	public void onClickChartsButton(View view){
		Log.d("ProjectActivity","onClickInformButton()");
		// Reorders any existing ChartsActivity to the front, passes the current view state and the
		// specific_projects grouping, then finishes this activity.
		Intent intent = new Intent(this, ChartsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		putViewStateExtras(intent);
		intent.putExtra("enumChartType", ProjectGroupingMode.specific_projects.toString());
		startActivity(intent);
		finish();
	}
	public void onClickInformButton(View view){
		Log.d("ProjectActivity","onClickInformButton()");
		// Behaves exactly like back, so it first leaves a selected project.
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("ProjectActivity","onCreate");
		project=null;
		displayMode=DisplayUnit.time;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project);
		initChartView();
	}
}
