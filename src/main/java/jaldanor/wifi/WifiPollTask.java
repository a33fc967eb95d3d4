package jaldanor.wifi;

import java.util.TimerTask;

class WifiPollTask extends TimerTask
 {
     final WifiService _rec;   
     
	 WifiPollTask(WifiService rec) { _rec = rec; }
     
     @Override
     public void run() 
     {
    	 _rec.scanWifi();                 
     }
 }
