/*
 * Holds the known zones keyed by id and passes each Wi-Fi scan to all of them. The single instance
 * loads zones from an XML file in external storage when it is first requested, turning big-mode
 * entries into BigWifiZone objects. Scans then arrive through updateScanResults, and the latest
 * one is kept for BSSID lookups. saveToXml writes back only the zones that have outside networks.
 * The load methods return 1 on success, -1 when the file or stream is missing and -2 on parse
 * errors.
 */
package jaldanor.wifi;

import android.net.wifi.ScanResult;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class WifiZoneManager {
	private final String tag = "WifiZonesManager";
    private HashMap<String, WifiZone> zones = new HashMap<String, WifiZone>();

    private List<ScanResult> scanResults = new ArrayList<ScanResult>();
    
	private static WifiZoneManager instance = null;

	private WifiZoneManager() {
		// The file name is resolved under the external storage directory by loadFromFile.
		loadFromFile("workedData.xml");
	}

	private int loadFromFile(String pathXML) {
        Log.d(tag, String.format("loadDataFromXml(): [pathXML=%s]",pathXML));
        InputStream stream = null;
        
        File xmlFile = new File(Environment.getExternalStorageDirectory(), pathXML);
        
        try {
        	stream = new FileInputStream(xmlFile);
        }
        catch (Exception ex) {
            Log.e(tag, String.format("loadDataFromXml(String): Excepcion: %s \n %s", ex.getMessage(),ex.getStackTrace()));
            // A file that cannot be opened returns -1 before any parsing.
            return -1;
          }
        
        return loadFromStream(stream);
	}
	
	public static WifiZoneManager getInstance() {
		if (instance == null)
			instance = new WifiZoneManager();
		return instance;
	}
	
	public int loadFromStream(InputStream stream) {
        Log.d(tag, String.format("loadDataFromXml(): Init from file"));

        int res = -2;

		if (stream == null) {
		  Log.d(tag, String.format("loadDataFromXml(): xmlFile is null"));
		  return -1;
		}
		
	    try{
	          Document document = DocumentBuilderFactory.newInstance()
	                  .newDocumentBuilder()
	                  .parse(stream);

	          if (document != null) {res = loadFromDocument(document);}
	          else
	          { Log.e(tag, String.format("loadDataFromXml(): problem parsing xml data"));
	            res = -2;}
	      }
	      catch (Exception ex) { 
	          Log.e(tag, String.format("loadDataFromXml(): Excepcion: %s \n %s \n %s", ex.getMessage(),ex.getStackTrace(),ex.getLocalizedMessage()));
	          res = -2;
	      }
	      finally {
	          // Closes the stream whether or not parsing succeeded; errors from closing are
	          // ignored.
	          try { stream.close(); } catch (Exception ex) {}
	      }

	      return res;
	}
	
	public int loadFromDocument(Document document) {
	    NodeList xmlWiFis;
		
	      // Stays -2 if the document has no WifiZone elements.
	      int res = -2;

	      xmlWiFis = document.getElementsByTagName("WifiZone");
	      
	      for (int i = 0; i < xmlWiFis.getLength(); i++)
	      {
	          try{
	            WifiZone wifiZone = new WifiZone(xmlWiFis.item(i));
	            
	            if (wifiZone.zoneType == ZoneMode.big) {
	            	// Each entry is first read as a plain WifiZone, then converted so that big
	            	// zones get SSID-based scoring.
	            	wifiZone = wifiZone.toBigZone();
	            }
	            
	            // A zone whose id is already present replaces the earlier one.
	            this.addZone(wifiZone);
	            
	            // Only the last element decides the result: with three zones where the second
	            // fails it ends as 1, and if the third fails it ends as -2, though the zones
	            // loaded before it stay added.
	            res = 1;
	          }
	          catch (Exception ex) { 
	              Log.e(tag, String.format("loadDataFromXml(): Excepcion: %s \n %s \n %s", ex.getMessage(),ex.getStackTrace(),ex.getLocalizedMessage()));
	              res = -2;
	          }
	      }

	      return res;
	}
	
	public WifiZone getZone(String zoneID) {
		WifiZone result = null;
		for (WifiZone zone : zones.values()) {
			// Compares each zone's own id rather than looking up the map key, and returns null if
			// nothing matches.
			if (zone.getZoneId().equals(zoneID)) {
				result = zone;
				break;
			}
		}
		return result;
	}
	
	public synchronized void updateScanResults(List<ScanResult> detectedWifis) {
		// A null scan is ignored and the previous results are kept.
		if(detectedWifis != null){
            this.scanResults = detectedWifis;
            for(WifiZone zone : zones.values()){
		    	if(zone != null)
		    		zone.processScan(detectedWifis);
		    }
        }
	}

	public synchronized void addZone(WifiZone zone) {
		zones.put(zone.getZoneId(), zone);
	}

    public synchronized boolean saveToXml(XmlSerializer serializer) {
    	boolean res = true;

    	try {
    	    serializer.text("\n");
    		serializer.startTag("", "WifiZonesData");
    	    serializer.text("\n\n");

    		for (WifiZone wZone : zones.values()) {
    			if (wZone == null) continue;
    			if (wZone.getOutsideWifiCount() > 0) {
    				// Any failed zone makes the result false, but the remaining zones are still
    				// written.
    				res &= wZone.writeToXml(serializer);
        		    serializer.text("\n");
    			}
    		}
    	    serializer.text("\n\n");
    		serializer.endTag("", "WifiZonesData");
    	}
    	catch (Exception ex) {
            Log.e(tag, String.format("saveToXmlData(XmlSerializer serializer): Excepcion: %s", ex.getMessage()));
            res = false;
    	}
    			
        return res;
    }
    
    public synchronized List<WifiZone> getZones() {
        // Returns a new list, so adding to or removing from it leaves the map unchanged.
        return new ArrayList<WifiZone>(zones.values());
    }
    
    public synchronized boolean deleteZone(String id) {
    	boolean res = true;
    	if (zones.remove(id) == null) {
    		Log.d(tag, "deleteZone() returns false for zone id " + id);
    		res = false;
    	}
    	return res;
    }
    
    public synchronized int getZoneCount() {
    	return zones.size();
    }
    
    
    public ScanResult getScanResult(String bssid){
        // Linear search of the most recent scan; returns null if the BSSID is absent.
        for(ScanResult sr : this.scanResults){
            if(sr.BSSID.equals(bssid)){
                return sr;
            }
        }
        return null;
    }
}
