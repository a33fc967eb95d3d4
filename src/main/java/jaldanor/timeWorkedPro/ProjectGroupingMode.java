/*
 * The two project grouping modes, grouped and specific_projects.
 */
package jaldanor.timeWorkedPro;

enum ProjectGroupingMode
{
	grouped, specific_projects
}
