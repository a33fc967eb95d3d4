/*
 * Timer task that asks the service for a new Wi-Fi scan on every tick.
 */
package jaldanor.wifi;

import java.util.TimerTask;

class WifiPollTask extends TimerTask
 {
     final WifiService _svc;   
     
	 WifiPollTask(WifiService svc) { _svc = svc; }
     
     @Override
     public void run() 
     {
    	 _svc.scanWifi();                 
     }
 }
