package jaldanor.timeWorkedPro.data;

/**
 * Represent the kind of day.
 */
public enum DayType {
	/**
	 * Constants are kept in declaration order, which fixes each ordinal value.
	 */
	normalDay,
	Festive,
	Holiday,
	extraFestive,
	compensationDay,
}
