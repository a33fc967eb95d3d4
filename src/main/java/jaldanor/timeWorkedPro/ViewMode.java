/*
 * The three period sizes an inform screen can show, narrowest first.
 */
package jaldanor.timeWorkedPro;

enum ViewMode
{
	week, month, year
}
