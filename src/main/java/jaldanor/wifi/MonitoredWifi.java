/*
 * Tracks one access point's learned signal profile and its presence state from scan to scan.
 * Samples enter through addSignal, which keeps min, max, mean and standard deviation current.
 * isLevelInZone tests a live reading against that profile, and recordResult feeds the outcome into
 * a clamped counter. computeState applies hysteresis to that counter and returns a score of -2, 0,
 * 1 or 2. The profile round-trips through XML: writeToXml emits the attributes that the Node
 * constructor reads back, and that constructor rebuilds the statistics from the saved sample list.
 */
package jaldanor.wifi;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class MonitoredWifi
{
	//============================================= Class Variables 
	private final String		tag = "WifiMonitored";
	
	private String        		bssid;
	private String        		ssid;
	private List <Integer> 		signals;
	private int				insideScanPercent;
	private int				scansInsideZone;
	private int				minLevel;
	private int				maxLevel;
	/**
	 * Hysteresis counter, kept within 0..counterLimit by recordResult.
	 */
	private int				stateCounter;
	private double				stdDeviation;
	private double				mean;
	private int				counterLimit;
	/**
	 * Last presence decision; computeState keeps it while the counter sits in its middle band.
	 */
	private boolean			inside;
	
	
	//=============================================  Class Methods 
	public MonitoredWifi (String bssid, String ssid, int counterLimit) 
	{
		this.bssid = bssid;
		this.ssid = ssid;
		this.counterLimit = counterLimit;
		initialize();
	}
	
	
	public MonitoredWifi(Node wifiNode, int iCounterLimit) 
	{
		this.counterLimit = iCounterLimit;
		initialize();
		NamedNodeMap attr = wifiNode.getAttributes();
		// Attribute names must match those written by writeToXml.
		bssid = attr.getNamedItem("id").getNodeValue();
		ssid = attr.getNamedItem("name").getNodeValue();
		insideScanPercent =  Integer.parseInt( attr.getNamedItem("scansInsideZonePercent").getNodeValue());
		scansInsideZone =  Integer.parseInt( attr.getNamedItem("numWifiScansInsideZone").getNodeValue());
		stdDeviation = Double.parseDouble( attr.getNamedItem("tipicDesviation").getNodeValue());
		mean = Double.parseDouble( attr.getNamedItem("mean").getNodeValue());
		minLevel = Integer.parseInt( attr.getNamedItem("min").getNodeValue());
		maxLevel = Integer.parseInt( attr.getNamedItem("max").getNodeValue());
		String szScanSignals = attr.getNamedItem("scanSignals").getNodeValue();
		
		// The saved samples are replayed through addSignal, so mean and deviation are recomputed
		// and replace the saved mean and tipicDesviation; min and max can only widen from their
		// saved values.
		String[] ssScanSignals = szScanSignals.split(",");
		
		for (int i=0; i < ssScanSignals.length; i++)
		{
			addSignal(Integer.parseInt(ssScanSignals[i]));
		}

		updateStatistics();
	}


	private void initialize() 
	{
		signals = new ArrayList<Integer>();
		// Sentinels so that, for readings between -120 and 0, the first addSignal replaces both,
		// e.g. -70 sets min and max to -70.
		minLevel = 0;
		maxLevel = -120;
		mean = 0;
		stdDeviation = 0;
		scansInsideZone = 0;
		insideScanPercent = 0;
		inside = false;
		stateCounter = 0;

	}

	
	/**
	 * Population deviation as sqrt(mean of squares minus square of mean). Example: samples -70 and
	 * -74 give mean -72 and mean of squares 5188; 5188-5184=4, so the deviation is 2.
	 */
	private void updateStatistics ()
	{
		int meanSum = 0;
		int sumValuesSquare = 0;
		
		for (Integer level : signals) 
		{
			meanSum += level;
			sumValuesSquare += Math.pow(level, 2);
		}
		
		mean = (double) meanSum/signals.size();

		double squaredMean = Math.pow(mean, 2);
		double meanOfSquares = (double)sumValuesSquare/signals.size();
		
		stdDeviation = Math.sqrt(meanOfSquares - squaredMean);
	}


	/**
	 * scansInsideZone counts in-zone results without limit and feeds insideScanPercent.
	 * stateCounter moves by one per call within 0..counterLimit, so presence flips only after
	 * several consistent scans.
	 */
	public int recordResult(boolean isLevelInZone) 
	{
		if(isLevelInZone)	
		{
			scansInsideZone++;
			stateCounter++;
			stateCounter = Math.min(stateCounter, counterLimit);
		}
		else
		{
			stateCounter--;
			stateCounter = Math.max(stateCounter, 0);
		}
		
		return computeState();
	}


	public String getBssid() 
	{
		return bssid;
	}

	
	public void setInsideScanPercent(int percent) 
	{
		this.insideScanPercent =  percent;
	}

	
	public boolean writeToXml(XmlSerializer serializer) 
	{
		Log.d(tag, "toXmlFile()");
		boolean bOk= false;
		try 
		{
			serializer.startTag("", "Wifi");
				serializer.attribute("", "id", bssid);
				serializer.attribute("", "name", ssid);
				serializer.attribute("", "scansInsideZonePercent", Integer.toString(insideScanPercent));
				serializer.attribute("", "numWifiScansInsideZone", Integer.toString(scansInsideZone));
				serializer.attribute("", "min", Integer.toString(minLevel));
				serializer.attribute("", "max", Integer.toString(maxLevel));
				serializer.attribute("", "tipicDesviation", Double.toString(stdDeviation));
				serializer.attribute("", "mean", Double.toString(mean));
				
				String szSignals="";
				Iterator<Integer> iteratorInt=signals.iterator();
				while (iteratorInt.hasNext())
				{
					szSignals += iteratorInt.next() +",";
				}
				// Drops the trailing comma; Math.max keeps an empty list from calling
				// substring(0,-1).
				szSignals = szSignals.substring(0, Math.max(szSignals.length()-1, 0));
				serializer.attribute("", "scanSignals", szSignals);
				serializer.text("\n");
			serializer.endTag("", "Wifi");
			serializer.text("\n");
			bOk = true;
		} 
		catch (Exception e) 
		{
			Log.e(tag, String.format("toXmlFile(): %s\n %s", e.getMessage(), e.getStackTrace()));
		}
		return bOk;
	}

	
	public String getSsid() {
		return ssid;
	}

	
	public void addSignal(int level) 
	{
		signals.add(level);
		
		if(level < minLevel) 
		{
			minLevel = level;
		}
		if(level > maxLevel)
		{
			maxLevel = level;
		}
		
		updateStatistics();
	}

	
	public int getMinLevel() {
		return minLevel;
	}


	
	/**
	 * Tolerance is deviation plus a weight indexed by the tens of the mean: mean -70.4 casts to
	 * -70, /10 gives -7, so weight 7. Readings above the cap are clamped first. With mean -70 and
	 * deviation 3, a reading of -75 is 5 away, under 10, so it is in zone. A weak profile also
	 * accepts any reading below its mean, and a strong one accepts readings at or above the cap.
	 */
	public  boolean isLevelInZone (int level) 
	{
		boolean inside;

		inside = isWeak(); 
		int weight =  WifiThresholds.getWeight(Math.abs((int)mean/10));
		
		int iLevel = Math.min(level, WifiThresholds.maxLevelCap());
		
		if((Math.abs(iLevel - mean)) < (stdDeviation +weight))
		{
			inside = true;
		}
		else if((inside == true ) && (iLevel < mean))
		{
			inside = true;
		}
		else if(isStrong() && (iLevel >= WifiThresholds.maxLevelCap()))
		{
			inside = true;
		}
		else
		{
			inside = false;
		}
		return inside;
	}

	
	public int getMaxLevel() {
		return maxLevel;
	}


	public double getMean() 
	{
		return mean;
	}


	public double getStdDeviation() 
	{
		return stdDeviation;
	}


	public int getScansInsideZone() 
	{
		return scansInsideZone;
	}


	public int getInsideScanPercent() {
		return insideScanPercent;
	}
	
	public int getSignalCount() {
		return signals!=null ? signals.size() : 0;
	}

	/**
	 * Weak when the lower edge, mean minus deviation, falls below the weak limit of -84.
	 */
	public boolean isWeak() 
	{
		return (mean-stdDeviation) < WifiThresholds.weakLevelLimit();
	}


	public boolean isStrong() 
	{
		return (mean+stdDeviation) > WifiThresholds.maxLevelCap();
	}
	
	
	/**
	 * With counterLimit 5, a counter above 3 means inside and one below 2 means outside, while 2
	 * or 3 keep the previous decision. Inside scores 2, or 1 if weak; outside scores 0, or -2 if
	 * weak. The counter is not changed here, so repeated calls give the same value.
	 */
	protected int computeState() 
	{
		int iState = 0;
		boolean state = inside;
		
		if(stateCounter > (counterLimit+1)/2) 
		{
			state = true;
		}
		if(stateCounter < (counterLimit-1)/2)
		{
			state = false;
		}
		
		inside = state;
		if(inside)
		{
			iState = isWeak() ? 1 : 2;
		}
		else 
		{
			iState = isWeak() ? -2 : 0;
		}

		return iState;	
	}

	public int getStateCounter() {
		return stateCounter;
	}

	public int getCounterLimit() {
		return counterLimit;
	}
}
