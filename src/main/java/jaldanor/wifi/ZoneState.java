/*
 * Presence result that a WifiZone computes on each scan and reports on change.
 */
package jaldanor.wifi;

public enum ZoneState 
{
	inside,
	outside
}
