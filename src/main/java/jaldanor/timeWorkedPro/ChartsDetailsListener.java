/*
 * Switches the charts screen between grouped and per-project display. Less detail goes from
 * specific projects to grouped, and more detail does the reverse.
 */
package jaldanor.timeWorkedPro;

import jaldanor.timeWorkedPro.controls.DetailsClickListener;

class ChartsDetailsListener implements DetailsClickListener
{
	final ChartsActivity activity;

	ChartsDetailsListener(ChartsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClickDetailsLess()
	{
		// Any other mode is left as it is, and so is a click that would set the mode already
		// shown.
		if( ProjectGroupingMode.specific_projects == activity.chartMode )
		{
			activity.setChartDetailsMode(ProjectGroupingMode.grouped);
		}
	}
	
	@Override
	public void onClickDetailsPlus()
	{
		if( ProjectGroupingMode.grouped == activity.chartMode )
		{
			activity.setChartDetailsMode(ProjectGroupingMode.specific_projects);
		}
	}
}
