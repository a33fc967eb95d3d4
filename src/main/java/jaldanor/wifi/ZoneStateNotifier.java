/*
 * Delivers one zone state change on its own thread, started from the zone's synchronized update,
 * and reports it to the zone's listener.
 */
package jaldanor.wifi;

import java.util.Calendar;

import jaldanor.util.CalendarHelper;

class ZoneStateNotifier implements Runnable {

	final WifiZone zone;
	final ZoneState oldState, newState;
	ZoneStateNotifier(WifiZone zone, ZoneState oldState, ZoneState newState) {
		this.zone = zone;
		this.oldState = oldState;
		this.newState = newState;
	}

	@Override
	public void run() {

		Calendar cal = Calendar.getInstance();
		// Backdates the event by one minute, or by two when a big zone's previous state was
		// outside.
		cal.add(Calendar.MINUTE, oldState==ZoneState.outside && zone.zoneType == ZoneMode.big ? -2 : -1);
		long iMillisecondsTimeActual;
		iMillisecondsTimeActual = CalendarHelper.getMillisOfDay(cal);
		// Only times inside activationFrom..activationUntil reach the listener; others are only
		// written to the results log.
		if(zone.activationFrom <= iMillisecondsTimeActual && zone.activationUntil >= iMillisecondsTimeActual)
		{
			// The listener is fetched lazily from WifiService and cached on the zone. If it is
			// still null, the event is dropped with a debug log.
			if(zone.listener == null) {
				WifiService.log.logDebug("WifiZone", "notifyNewState() getting listener for zone " + zone.zoneId );
				zone.listener = WifiService.getZoneMonitor(zone);
			}
			if(zone.listener != null) {
				zone.listener.onZoneEvent(newState, cal.getTime());					            								            				            						
			} 
			else
			{
				WifiService.log.logDebug("WifiZone", "notifyNewState() listener is null for zone " + zone.zoneId );
			}
		}
		else
		{
			WifiService.resultsLog.logInfo("WifiZone", "notifyNewState() not in period of time " + zone.zoneId + " and state "+ newState.toString()+ ", milisecondsTimeActual: " + iMillisecondsTimeActual + " from:" + zone.activationFrom + ", until:" + zone.activationUntil);
		}
	}
}
