/*
 * Callback contract for receiving a zone's state together with a time.
 */
package jaldanor.wifi;

import java.util.Date;

public interface ZoneListener {
    public void onZoneEvent(ZoneState state,Date time);
}
