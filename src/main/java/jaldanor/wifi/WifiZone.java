/*
 * Models one place, recognised by the set of access points visible there. While the zone is
 * enabled, processScan feeds each strong enough scan result into a MonitoredWifi profile.
 * Disabling the zone prunes unreliable profiles and fixes the maximum score. On every scan,
 * calculateScore asks each profile whether its current reading is in zone and sums the resulting
 * scores; the zone is inside when that sum exceeds 75 percent of maxDetectionScore. A change of
 * state starts a ZoneStateNotifier thread. Zones are saved and loaded as XML, and converting to or
 * from BigWifiZone reuses the same MonitoredWifi objects.
 */
package jaldanor.wifi;

import android.net.wifi.ScanResult;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import jaldanor.timeWorkedPro.data.ActionType;
import jaldanor.timeWorkedPro.data.UserAction;

public class WifiZone 
{
	//============================================= Class Variables 
	private final
	String             tag = "WifiZone";
	private final
    String			dateFormat = "yyyy-MM-dd HH:mm:ss";

	String             zoneId;
	protected ZoneMode         zoneType = ZoneMode.normal;

	/**
	 * Keyed by BSSID; every entry contributes to each scan's score.
	 */
	protected HashMap<String, MonitoredWifi> monitoredWifis;
	
	private ZoneState			state;
	/**
	 * Sum of per-wifi scores from the latest scan. It may be negative, because a weak wifi judged
	 * outside scores -2.
	 */
	protected int					detectionScore;
	/**
	 * Best possible score: 1 per weak wifi plus 2 per other wifi in a normal zone, 10 otherwise.
	 * Zero makes getInsideRatio return 0.
	 */
	protected int					maxDetectionScore;
	private Date 				date;
	private UserAction          onInAction;
	private UserAction          onOutAction;
	/**
	 * Window that ZoneStateNotifier checks the event time against; events outside it are only
	 * logged.
	 */
	int                         activationFrom;
	int                         activationUntil;
	private boolean             enabled;		
	/**
	 * Scans seen while enabled, whereas totalScans counts every processScan call.
	 */
	private int 			    scanCount;
	private int 			    totalScans;
    ZoneListener listener;
	//=============================================  Class Methods 
	public WifiZone(String zoneId) 
	{		
	    this.zoneId = zoneId;
	    initialize();
	}

	/**
	 * A missing typeZone leaves the zone normal, and missing or unreadable activation times fall
	 * back to the whole day. A zone without a WifisMonitored child is rejected with
	 * ExceptionInInitializerError.
	 */
	public WifiZone(Node wifiZoneNode) throws ParseException
	{
	    initialize();
	    zoneId = wifiZoneNode.getAttributes().getNamedItem("id").getNodeValue();
	    Node nodeTypeZone =  wifiZoneNode.getAttributes().getNamedItem("typeZone");
	    if (nodeTypeZone != null)
	    {
	    	zoneType = ZoneMode.valueOf(nodeTypeZone.getNodeValue());
	    }
	    
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
    	date = sdf.parse(wifiZoneNode.getAttributes().getNamedItem("date").getNodeValue());
    	
    	try
    	{
    		activationFrom =  Integer.parseInt( wifiZoneNode.getAttributes().getNamedItem("iTimeActivationFrom").getNodeValue());
    		activationUntil =  Integer.parseInt( wifiZoneNode.getAttributes().getNamedItem("iTimeActivationUntil").getNodeValue());
    	}
    	catch(Exception e)
    	{
    		activationFrom = 0;
        	activationUntil = 86400000;
        	Log.e(tag, "WifiZone() ActivationTimes not found");
    	}
    	Node nodeWifisMonitored = null;
    	NodeList nodeList = wifiZoneNode.getChildNodes();
    	for(int iDex=0; iDex<nodeList.getLength(); iDex++)
    	{
    		Node tempNode = nodeList.item(iDex);
    		if(tempNode.getNodeName().equals("UserActionOnIn"))
    		{
    			// item(1) skips the leading text node, since writeToXml writes blank text before
    			// each action element.
    			onInAction = new UserAction(tempNode.getChildNodes().item(1));
    		}
    		else if(tempNode.getNodeName().equals("UserActionOnOut"))
    		{
    			onOutAction = new UserAction(tempNode.getChildNodes().item(1));
    		}
    		else if(tempNode.getNodeName().equals("WifisMonitored"))
    		{
    			nodeWifisMonitored = tempNode;
    		}
    	}
    	
    	if(nodeWifisMonitored == null)
    	{
    		throw new ExceptionInInitializerError("Not Wifis Monitored for this zone");
    	}
    	
    	// Big zones use one less than the configured limit, e.g. 5 becomes 4. Their wifis then
    	// need a counter above 2 rather than above 3 to count as inside.
    	int iCounterLimit = WifiThresholds.counterLimit();
    	if (zoneType == ZoneMode.big)
    	{
    		iCounterLimit--;
    	}
    	NodeList wifiNodes = nodeWifisMonitored.getChildNodes();
    	for(int iDex=0; iDex<wifiNodes.getLength(); iDex++)
    	{
    		Node tempNode = wifiNodes.item(iDex);
    		if(tempNode.getNodeName().equals("Wifi"))
    		{
		  		MonitoredWifi wifi = new MonitoredWifi(tempNode, iCounterLimit);
		  		monitoredWifis.put(wifi.getBssid(), wifi);
    		}
    	}
    	
    	updateMaxScore();
	}


	//============================================ Private Methods
    private void notifyNewState (ZoneState newState)
    {
    	WifiService.log.logInfo("WifiZone", "notifyNewState() zoneId: " + zoneId + ", newState: " + newState  );
    	// Read before updateState assigns the new state, so the notifier receives the real
    	// previous value.
    	ZoneState oldState = state;
    	new Thread(new ZoneStateNotifier(this, oldState, newState)).start();
    }
    
    
    /**
     * Synchronized so that concurrent scans cannot interleave the comparison and the assignment of
     * state.
     */
    private synchronized void updateState (List<ScanResult> scanResults )
    {
    	ZoneState newState = calculateState(scanResults);
    	if (newState != state)
    	{
    		notifyNewState(newState);
    	}
    	state = newState;
    }
    
    

    private ZoneState calculateState(List<ScanResult> scanResults) 
	{
		Log.d(tag, "calculateNewState()");
		ZoneState currentState = ZoneState.outside;
		detectionScore = calculateScore(scanResults);
		
		boolean bIsInside = isInsideZone ();
		if (bIsInside)
		{
			currentState = ZoneState.inside;
		}
		else
		{
			currentState = ZoneState.outside;
		}
		
		return currentState;
	}

	


	private void initialize() 
	{
		listener = null;
		monitoredWifis = new HashMap<String, MonitoredWifi>();
		detectionScore = 0;
		maxDetectionScore = 0;
		scanCount = 0;
		totalScans = 0;
		date = Calendar.getInstance().getTime();
		state = ZoneState.outside;
		zoneType = ZoneMode.normal;
		
		activationFrom = 0;
    	activationUntil = 86399000;
    	
    	onInAction = new UserAction(new Date(), ActionType.coffeTime);
    	onOutAction = new UserAction(new Date(),ActionType.working);
	}

	/**
	 * Example: three wifis of which one is weak give 1+2+2=5 in a normal zone.
	 */
	private void updateMaxScore()
	{
	    if (zoneType == ZoneMode.normal)
	    {
			maxDetectionScore = 0;
			for (MonitoredWifi wifi : monitoredWifis.values()) {
				if(wifi.isWeak()) {
					maxDetectionScore++;
				}
				else
				{
					maxDetectionScore+=2;
				}
			}
	    }
	    else
	    {
	    	maxDetectionScore = 10;
	    }
	}


	private boolean  isInsideZone()
	{
		// Strictly greater: with a maximum of 8, a score of 6 gives 75 and stays outside, while 7
		// gives 87 and counts as inside.
		return getInsideRatio() > WifiThresholds.insideRatioThreshold();
	}

	
	/**
	 * Every monitored wifi is scored exactly once per scan. Its in-zone flag starts as isWeak(),
	 * so a weak wifi missing from the scan counts as present and a stronger one as absent. A
	 * matching scan result replaces the flag with isLevelInZone, and when a BSSID appears more
	 * than once the last reading wins.
	 */
	protected int calculateScore(List<ScanResult> scanResults) 
	{
		Log.d(tag, "calculateInsideRatio()");
		int score = 0; 
		
		HashMap<String, Boolean> hashmapWifiInZone = new HashMap<String, Boolean>(monitoredWifis.size());
		
		for (MonitoredWifi wifi : monitoredWifis.values()) {
			hashmapWifiInZone.put(wifi.getBssid(), wifi.isWeak());
		}
		
		for (ScanResult scanResult : scanResults) {
			if (scanResult != null) {
				MonitoredWifi wifi = monitoredWifis.get(scanResult.BSSID);
				if (wifi != null)
				{
					boolean bInZone = wifi.isLevelInZone(scanResult.level);
					hashmapWifiInZone.put(wifi.getBssid(), bInZone);
				}
			}
		}
		

		for (MonitoredWifi wifi : monitoredWifis.values()) {
			boolean bInZone = hashmapWifiInZone.get(wifi.getBssid());
			score+= wifi.recordResult(bInZone);
		}
		return score;
	}
	
	
	public String getZoneId() 
	{
		return zoneId;
	}
	
	
	public synchronized void setActivationFrom(int iTimeMs)
	{
		this.activationFrom = iTimeMs;
	}

	
	public void addScanResult(ScanResult result) 
	{
		// An unknown BSSID gets a new profile, using the same counter-limit rule as loading.
		MonitoredWifi wifi = monitoredWifis.get(result.BSSID);
		if(wifi == null) 
		{
			int iCounterLimit = WifiThresholds.counterLimit();
			if (zoneType == ZoneMode.big)
			{
				iCounterLimit--;
			}
			
			wifi = new MonitoredWifi(result.BSSID, result.SSID, iCounterLimit);
			monitoredWifis.put(result.BSSID, wifi);
		}
		wifi.addSignal(result.level);
		// Example: 9 in-zone results over 10 scans gives 90. When called from processScan,
		// totalScans has already been incremented, so it is at least 1.
		wifi.setInsideScanPercent(wifi.getScansInsideZone()*100/totalScans);
	}

	
	public synchronized void setZoneId(String zoneId)
	{
		// Re-registers under the trimmed id, so the manager's key matches the zone.
		WifiZoneManager.getInstance().deleteZone(this.zoneId);
		this.zoneId = zoneId.trim();	
		WifiZoneManager.getInstance().addZone(this);
	}

	
	public synchronized void setOnInAction (UserAction userAction)
	{
		this.onInAction = userAction;
	}

	
	public synchronized void setListener(ZoneListener listener)
	{
		this.listener = listener;
	}


	/**
	 * Turning the zone off ends sample collection and prunes it in order. First go wifis with few
	 * samples or a low in-zone percent, then the size-based cuts run. Only then is
	 * maxDetectionScore recomputed from what remains.
	 */
	public synchronized void setEnabled(boolean enabled) 
	{
		this.enabled = enabled;
		if(enabled == false) 
		{
			removeUnreliableWifis();
			applyFinalRestrictions();
			updateMaxScore();
		}		
	}


	/**
	 * Element and attribute names must match the Node constructor. The result is false if any wifi
	 * fails to write or an exception is thrown.
	 */
	protected boolean writeToXml(XmlSerializer serializer) 
	{
		Log.d(tag, "toXmlFile(XmlSerializer)");
		boolean bOk= false;
		try 
		{
			serializer.text("\n");
			serializer.startTag("", "WifiZone");
				serializer.attribute("", "id", zoneId);
				serializer.attribute("", "typeZone", getZoneType().toString());
			    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
				serializer.attribute("", "date", sdf.format(date));
				serializer.attribute("", "iTimeActivationFrom", ""+activationFrom);
				serializer.attribute("", "iTimeActivationUntil", ""+activationUntil);
				serializer.text("\n");
				serializer.startTag("", "UserActionOnIn");
					serializer.text("\n\n");
					onInAction.saveToXml(serializer);  // le digo a UserAction que me de su descripition
					serializer.text("\n\n");
				serializer.endTag("", "UserActionOnIn");
				serializer.text("\n");
				serializer.startTag("", "UserActionOnOut");   
					serializer.text("\n\n");
					onOutAction.saveToXml(serializer);
					serializer.text("\n\n");
				serializer.endTag("", "UserActionOnOut");
				serializer.text("\n");
				serializer.startTag("", "WifisMonitored");
					serializer.text("\n\n");
					Iterator<MonitoredWifi> iterator = monitoredWifis.values().iterator();
					// the result fails if any wifi fails to be written
					bOk = true;
					while (iterator.hasNext())
					{
						MonitoredWifi monitoredWifi =  iterator.next();
						if (monitoredWifi != null)
						{
							bOk &= monitoredWifi.writeToXml(serializer);
							serializer.text("\n");
						}						
					}
					serializer.text("\n\n");
				serializer.endTag("", "WifisMonitored");
				serializer.text("\n\n");
			serializer.endTag("", "WifiZone");
		}
		catch(Exception e) 
		{
			Log.e(tag, String.format("toXmlFile(): %s\n %s", e.getMessage(), e.getStackTrace()));
			bOk = false;
		}
		return bOk;
	}


	public MonitoredWifi getWifi(String bssid) {
		return monitoredWifis.get(bssid);
	}


	public synchronized void setActivationUntil(int iTimeMs) 
	{
		this.activationUntil = iTimeMs;
	}


	public void processScan(List<ScanResult> scanResults)
	{		
		// Counted even when disabled, so insideScanPercent divides by all scans.
		totalScans++;
		if (enabled)
		{
			scanCount++;
			for (ScanResult scanResult : scanResults) 
			{
				if (scanResult != null) 
				{					
					// Readings at or below -90 are not learned.
					if(scanResult.level > WifiThresholds.minScanLevel())
					{
						addScanResult(scanResult);
					}
				}
			}
		}
		// State is evaluated on every scan, whether or not the zone is enabled.
		updateState(scanResults);
	}


	public synchronized void setOnOutAction(UserAction onOutAction) 
	{
		this.onOutAction = onOutAction;
	}


	public boolean isEnabled() 
	{
		return enabled;
	}

	
	public int getScanCount() 
	{
		return scanCount;
	}


	public boolean removeWifi(String sBssid) 
	{
		return (monitoredWifis.remove(sBssid) != null) ;
	}


	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The clone shares the same MonitoredWifi objects, so sample changes on either side are
		// seen by both. Only the date and the two actions are copied.
		WifiZone clone = new WifiZone(new String(zoneId));
		for (MonitoredWifi monitoredWifi : monitoredWifis.values())
		{
			clone.monitoredWifis.put(monitoredWifi.getBssid(), monitoredWifi);
		}
		
		clone.enabled = enabled;
		clone.date = new Date(date.getTime());
		clone.state = state;
		clone.zoneType = zoneType;
		clone.detectionScore = detectionScore;
		clone.maxDetectionScore = maxDetectionScore;
		clone.activationFrom = activationFrom;
		clone.activationUntil = activationUntil;
		clone.scanCount = scanCount;
		clone.totalScans = totalScans;
		clone.listener = listener;
		clone.onInAction = onInAction.copy();
		clone.onOutAction = onOutAction.copy();
		if(this instanceof BigWifiZone ) 
		{
			return clone.toBigZone();
		}
		else 
		{
			return clone;
		}
	}


	public int getTotalScans() {
		return totalScans;
	}

	
	public UserAction getOnInAction() {
		return onInAction;
	}


	public UserAction getOnOutAction() {
		return onOutAction;
	}


	public int getActivationFrom() {
		return activationFrom;		
	}


	public int getActivationUntil() {
		return activationUntil;
	}


	protected ZoneMode getZoneType()
	{
		// Returns normal here, and this value is what writeToXml stores as typeZone.
		return ZoneMode.normal;
	}


	/**
	 * Runs only while more than 8 wifis remain, in up to three passes, each checked against the
	 * limit again: weak wifis whose inside-scan percent is below minScanRatio, then wifis with
	 * deviation above 8, then weak wifis with a mean below -81. Each pass iterates a copy, so
	 * removing from the map is allowed.
	 */
	protected void applyFinalRestrictions() 
	{
		Log.d(tag, "checkFinalRestrctions()");
		double dMinRatio = WifiThresholds.minScanRatio();
		double dMaxStdDeviation = WifiThresholds.maxStdDeviation();
		double dWeakFalseLevelLimit = WifiThresholds.weakMeanLevel();
		int iMaxWifis = WifiThresholds.maxWifisPerZone();
		
 		

		List<MonitoredWifi> zoneListAux = new ArrayList<MonitoredWifi>(monitoredWifis.values());
		
		
		if (monitoredWifis.size()> iMaxWifis )
		{
			zoneListAux = new ArrayList<MonitoredWifi>(monitoredWifis.values());
			for (MonitoredWifi monitoredWifi : zoneListAux)
			{
				boolean bInside = !monitoredWifi.isWeak(); 
				if ( !bInside )
				{
			   		if(  monitoredWifi.getInsideScanPercent() < dMinRatio )
			   		{
			   			monitoredWifis.remove(monitoredWifi.getBssid());
			   		}
				}
			}
			
			if (monitoredWifis.size()> iMaxWifis )			
			{
		 		zoneListAux = new ArrayList<MonitoredWifi>(monitoredWifis.values());
		   		for (MonitoredWifi monitoredWifi : zoneListAux)
				{
					if(  monitoredWifi.getStdDeviation() > dMaxStdDeviation )
					{
						monitoredWifis.remove(monitoredWifi.getBssid());
					}
				}
		   		
		   		if (monitoredWifis.size()> iMaxWifis )			
		   		{
		   			zoneListAux = new ArrayList<MonitoredWifi>(monitoredWifis.values());
			   		for (MonitoredWifi monitoredWifi : zoneListAux)
					{
			   			boolean bInside = !monitoredWifi.isWeak(); 
						if ( !bInside )
						{
							if(  monitoredWifi.getMean() < dWeakFalseLevelLimit )
							{
								monitoredWifis.remove(monitoredWifi.getBssid());
							}
						}
					}
		   		}
		   		
			}
		}			
	}


	public List<String> describeWifis() 
	{
		List<String> wifiInfo = new ArrayList<String>();
		for (MonitoredWifi monitoredWifi : monitoredWifis.values()) 
		{
			ScanResult result = WifiZoneManager.getInstance().getScanResult(monitoredWifi.getBssid());
			// Shows -120 when the manager has no current result for this BSSID.
			int net_level = -120;
			if (result!=null) net_level = result.level;
			
			// computeState does not touch stateCounter, so describing the wifis does not change
			// later scoring.
			Boolean inZone = monitoredWifi.computeState() > 0;
			double dMean = monitoredWifi.getMean();
			double dStdDev = monitoredWifi.getStdDeviation();
			String sWifiLine = String.format(Locale.getDefault(), "%s%d/%d%s %s[%.01f+-%.01f+%d]m:%dM:%d T:%d[%d%%](%d)XXX",
					(inZone == null? "-X-" : (inZone==true ? "" : "-F-")),
					monitoredWifi.getStateCounter(),					
					monitoredWifi.getCounterLimit(),					
					(monitoredWifi.isWeak()? "-O" : ( (monitoredWifi.isStrong()? "-H" : ""))),
					monitoredWifi.getBssid(),
					dMean,
					dStdDev,
					WifiThresholds.getWeight(Math.abs((int)dMean/10)),
					monitoredWifi.getMinLevel(),
					monitoredWifi.getMaxLevel(),
					monitoredWifi.getSignalCount(),
					monitoredWifi.getInsideScanPercent(),
					net_level		
					);

			wifiInfo.add(sWifiLine);

		}
		return wifiInfo;
	}
	
	
	/**
	 * Removes wifis with five or fewer samples, then those whose in-zone percent is under the
	 * threshold for their kind: 25 for weak ones, 85 for others. It iterates a copy so that the
	 * map can shrink during the loop.
	 */
	public void removeUnreliableWifis()
	{
		
		Log.d(tag, "checkRestrictions()");
		List<MonitoredWifi> zoneListAux = new ArrayList<MonitoredWifi>(monitoredWifis.values());
		for (MonitoredWifi monitoredWifi : zoneListAux)
		{
			if(  monitoredWifi.getSignalCount() <= 5)
			{
				monitoredWifis.remove(monitoredWifi.getBssid());
			}
			else
			{
				int iInsidePercent;
				if (monitoredWifi.isWeak()) 
				{
					iInsidePercent = WifiThresholds.insideScanThreshold();
				}
				else
				{
					iInsidePercent = WifiThresholds.outsideScanThreshold();
				}
				
		   		if (monitoredWifi.getInsideScanPercent() < iInsidePercent )
		   		{
		   			monitoredWifis.remove(monitoredWifi.getBssid());
		   		}
	   		
			}			
		}
	}


	public int getInsideRatio() 
	{
		int iRatio=0;
		if (maxDetectionScore > 0)
		{
			// Integer percent, e.g. 7*100/8 = 87; it can be negative when weak wifis score -2.
			iRatio = detectionScore*100/maxDetectionScore;
		}
		else
		{
			Log.e(tag, "getInsideRatio() _iDetectionScoreMax not initializaed");
		}
		return iRatio;
	}


	public Collection<MonitoredWifi> getMonitoredWifis() 
	{
		Collection<MonitoredWifi> monitoredList = new ArrayList<MonitoredWifi>();
		if (monitoredWifis != null)
		{
			// Returns the map's live values view, so removals through it affect the zone.
			monitoredList = monitoredWifis.values();			
		}
		return monitoredList;
	}

	
	public int getOutsideWifiCount()
	{
		Log.d(tag, "getNumMonitoredWifis()");
		int iNum = 0;
		
		if (monitoredWifis != null)
		{		
			for (MonitoredWifi monitoredWifi : monitoredWifis.values())
			{
				if (!monitoredWifi.isWeak())
				{
					iNum++;
				}	
			}
		}
		
		return iNum;
	}
	
	
	public int getInsideWifiCount()
	{
		int iNum = 0;
		
		if (monitoredWifis != null)
		{		
			for (MonitoredWifi monitoredWifi : monitoredWifis.values())
			{
				if (monitoredWifi.isWeak())
				{
					iNum++;
				}	
			}
		}
		
		return iNum;
	}


	/**
	 * maxDetectionScore, state and the actions are left unchanged.
	 */
	public void reset() {
		monitoredWifis.clear();
		scanCount =0;
		totalScans =0;
	}


	/**
	 * Builds a BigWifiZone that shares this zone's MonitoredWifi objects and actions, then
	 * disables it. An object that is already a BigWifiZone is returned as is. The wifis keep the
	 * counter limit they were created with.
	 */
	public BigWifiZone toBigZone()
	{
		BigWifiZone bigZone;
		if(this instanceof BigWifiZone ) 
		{
			bigZone = (BigWifiZone)this;
		}
		else
		{
			bigZone = new BigWifiZone(this.getZoneId());
			bigZone.setListener(this.listener);
			bigZone.setActivationFrom(this.activationFrom);
			bigZone.setActivationUntil(this.activationUntil);
			bigZone.setOnInAction(this.onInAction);
			bigZone.setOnOutAction(this.onOutAction);
			for (MonitoredWifi wifi : monitoredWifis.values()) 
			{		
				bigZone.monitoredWifis.put(wifi.getBssid(), wifi);
				bigZone.ssids.add(wifi.getSsid());
			}
			bigZone.setEnabled(false);
		}
		return bigZone;
	}
	
	public WifiZone toBaseZone()
	{
		WifiZone zone;
		if(!(this instanceof BigWifiZone)) 
		{
			zone = this;
		}
		else
		{
			zone = new WifiZone(this.getZoneId());
			zone.setListener(this.listener);
			zone.setActivationFrom(this.getActivationFrom());
			zone.setActivationUntil(this.getActivationUntil());
			zone.setOnInAction(this.getOnInAction());
			zone.setOnOutAction(this.getOnOutAction());
			for (MonitoredWifi wifi : monitoredWifis.values()) 
			{
				zone.monitoredWifis.put(wifi.getBssid(), wifi);
			}
			// The new base zone has normal type, so its maximum is recomputed from wifi strength.
			zone.updateMaxScore();
		}
		return zone;
	}
}
