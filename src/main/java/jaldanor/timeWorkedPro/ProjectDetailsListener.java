package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.controls.DetailsClickListener;
import jaldanor.timeWorkedPro.controls.charts.CircleChartView;

class ProjectDetailsListener implements DetailsClickListener
{
	final ProjectActivity activity;
	final CircleChartView chartView;

	ProjectDetailsListener(ProjectActivity activity, CircleChartView chartView) {
		this.activity = activity;
		this.chartView = chartView;
	}
	
	@Override
	public void onClickDetailsLess()
	{
		// Hide detail less view and show detail plus view.
		chartView.setDetailsLessVisible(false);
		chartView.setDetailsPlusVisible(true);

		// Both buttons flip between time and money; they differ only in which button stays shown.
		// Any unit other than time becomes time.
		if( DisplayUnit.time == activity.displayMode )
			activity.displayMode = DisplayUnit.money;
		else
			activity.displayMode = DisplayUnit.time;

		// Update view.
		activity.updateView();
	}
	
	@Override
	public void onClickDetailsPlus()
	{
		// Hide detail plus view and show detail less view.
		chartView.setDetailsLessVisible(true);
		chartView.setDetailsPlusVisible(false);

        // This is the same toggle as onClickDetailsLess.
        if( DisplayUnit.time == activity.displayMode )
            activity.displayMode = DisplayUnit.money;
        else
            activity.displayMode = DisplayUnit.time;

		// Update view.
		activity.updateView();
	}
}
