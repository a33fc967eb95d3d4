/*
 * Three ways a chart can present its values: gaps, time or money.
 */
package jaldanor.timeWorkedPro;

enum ChartDisplayMode
{
	gaps, time, money
}
