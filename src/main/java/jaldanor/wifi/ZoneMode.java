/*
 * Zone kinds; BigWifiZone is the big kind, which scores by SSID.
 */
package jaldanor.wifi;

public enum ZoneMode {
    normal,
    big
}
