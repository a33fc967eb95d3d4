package jaldanor.timeWorkedPro.data;

/*** 
 * ========================================================================
 * 		ActionTypes
 * ========================================================================
 *	@param unknown		Undefined action
 *	@param working		You're working
 *	@param coffeTime	The time for coffee
 * 	@param mealTime		The time for lunching
 * 	@param traveling	The time used in going traveling
 * 	@param doctor		The time used going for the doctor
 * 	@param sports		The time used for sports
 * 	@param endDay		The day is over, and the clock says that yet
 */
public enum ActionType {
	/**
	 * Constant names are stored as text in XML and preferences and read back with valueOf.
	 * Renaming a constant makes saved actions of that type unreadable.
	 */
	unknown,
	working,
	coffeTime,
	mealTime,
	traveling, 
	doctor,
	sports,
	endDay
};
