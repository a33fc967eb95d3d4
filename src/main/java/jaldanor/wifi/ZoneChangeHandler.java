/*
 * Reacts to a zone's state change by logging it and broadcasting a Wifi_Zone_Detected intent with
 * the zone id, state name and event time in epoch milliseconds. It then records the zone's
 * configured action. Entering uses the on-in action with the on-out action as the alternative;
 * leaving uses the reverse pair.
 */
package jaldanor.wifi;

import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.UserAction;

class ZoneChangeHandler implements ZoneListener
 {
     final WifiService _svc;   
     final WifiZone    _zone;

	 ZoneChangeHandler(WifiService svc, WifiZone zone)
	 {
		 _svc = svc;
		 _zone = zone;
	 }
     
     //----------------------------------------------------------------------------
     @Override
     public void onZoneEvent(ZoneState newZoneState, Date timeOfEvent)
     { 
         WifiService.log.logInfo("WifiService", "onZoneStateChanged() " + newZoneState + ", " + timeOfEvent);  
        
         String sZoneId = _zone.getZoneId(); 
         SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd/MM/yyy", Locale.getDefault());
         String sDate = sdf.format(timeOfEvent);
         
         String szLine = "Zone:" + sZoneId + " " + newZoneState + " at " + sDate;
         WifiService.resultsLog.logInfo("WifiService", szLine);                    
         
         Intent intent = new Intent("Wifi_Zone_Detected");

         intent.putExtra("sId", sZoneId);
         intent.putExtra("sNewState", newZoneState.toString());
 		 intent.putExtra("lDtTime", timeOfEvent.getTime());
         
		_svc.sendBroadcast(intent);

		UserAction userAction;
		UserAction alternativeUserAction;
		if(ZoneState.inside == newZoneState)
		{
			 userAction = _zone.getOnInAction();
			 alternativeUserAction = _zone.getOnOutAction();
		}
		else
		{
			 userAction = _zone.getOnOutAction();
			 alternativeUserAction = _zone.getOnInAction();   
		}
 
         // Actions of unknown type are skipped. An empty comment becomes the autodetected text;
         // any other comment gets a single leading asterisk, so repeated events do not stack
         // asterisks.
         if (userAction.getType() != ActionType.unknown)
         {
         	userAction.setTime(timeOfEvent);
         	String szComment = userAction.getComment();
         	if (szComment.equals(""))
         	{
         		userAction.setComment(_svc.getString(R.string.autodetected));
         	}
         	else
         	{
	         	if (!szComment.startsWith("*"))
	         	{
	         		userAction.setComment("*"+userAction.getComment());
	         	}
         	}
         	_svc.recordUserAction(userAction, alternativeUserAction);
         }         
         
     }
 }
