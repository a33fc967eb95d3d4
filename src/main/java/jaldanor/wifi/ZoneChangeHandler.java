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

		UserAction onInUserAction;
		UserAction onOutUserAction;
		if(ZoneState.inside == newZoneState)
		{
			 onInUserAction = _zone.getOnInAction();
			 onOutUserAction = _zone.getOnOutAction();
		}
		else
		{
			 onInUserAction = _zone.getOnOutAction();
			 onOutUserAction = _zone.getOnInAction();   
		}
 
         if (onInUserAction.getType() != ActionType.unknown)
         {
         	onInUserAction.setTime(timeOfEvent);
         	String szComment = onInUserAction.getComment();
         	if (szComment.equals(""))
         	{
         		onInUserAction.setComment(_svc.getString(R.string.autodetected));
         	}
         	else
         	{
	         	if (!szComment.startsWith("*"))
	         	{
	         		onInUserAction.setComment("*"+onInUserAction.getComment());
	         	}
         	}
         	_svc.recordUserAction(onInUserAction, onOutUserAction);
         }         
         
     }
 }
