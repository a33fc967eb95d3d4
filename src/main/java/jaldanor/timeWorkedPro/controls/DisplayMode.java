/*
 * Enumerates the two display modes, normal and projects.
 */
package jaldanor.timeWorkedPro.controls;

public enum DisplayMode {
	normal,
	projects
}
