/*
 * Light or dark theme; ThemeResources treats every value except light as dark.
 */
package jaldanor.timeWorkedPro;

public enum ThemeMode {
    dark, light
}
