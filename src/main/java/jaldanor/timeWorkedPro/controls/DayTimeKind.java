/*
 * Kinds of day time span that a DayTimeSummary can be tagged with.
 */
package jaldanor.timeWorkedPro.controls;

public enum DayTimeKind {
	working,
	resting,
	target,
	actualTime,
	endDay
}
