package jaldanor.wifi;

/**
 * Global tuning values read through static getters. Levels are in dBm and percentages run 0..100.
 */
public class WifiThresholds 
{
	private final static int [] _basWeights = {11,10,9,8,9,8,8,7,7,4,4,2,2};
	private static int []_bWeights = _basWeights ;
	private static double _dMinSpreadRatio = 0.75;
	private static double _dMinScanRatio = 0.90;  //porcentaje de scans de una WiFi en una zona sobre el total de scans para form parte de la zona
	private static int _iMinScanSamples = 5;
	private static int _iWeakLevelLimit = -84;
	private static int _iMinAcceptLevel = -86;
	private static int _iWeakMeanLevel = -81;
	/**
	 * Big zones use one less than this.
	 */
	private static int _iCounterLimit = 5;
	private static int _iMaxWifisPerZone = 8;
	private static int _iMaxStdDeviation = 8;
	private static int _iOutsideScanThreshold = 85;  //porcentaje de scans de una Wifi sobre el total de scans
	private static int _iInsideScanThreshold = 25;  //porcentaje de scans de una Wifi sobre el total de scans
	private static int _iMinScanLevel = -90;
	private static int _iMaxLevelCap = -60;
	private static int _iInsideRatioThreshold = 75;  //75%
	

	public static double minScanRatio() 
	{
		return _dMinScanRatio;
	}

	/**
	 * An index outside the table yields weight 0. The index is |mean|/10, so a mean of -45 gives
	 * index 4 and weight 9.
	 */
	public static int getWeight(int index )
	{
		if (index >= 0  &&  index < _bWeights.length)
		{
			return _bWeights[index];
		}
		else
		{
			return 0;
		}
	}


	public static int weakLevelLimit() 
	{
		return _iWeakLevelLimit;
	}


	public static int weakMeanLevel() {
		return _iWeakMeanLevel;
	}


	public static int counterLimit() {
		return _iCounterLimit;
	}

	public static int maxWifisPerZone() 
	{
		return _iMaxWifisPerZone;
	}
	
	
	public static int maxStdDeviation() 
	{
		return _iMaxStdDeviation;
	}

	public static int outsideScanThreshold() 
	{
		return _iOutsideScanThreshold;
	}

	public static int insideScanThreshold() 
	{
		return _iInsideScanThreshold;
	}

	public static int minScanLevel() 
	{
		return _iMinScanLevel;
	}
	
	public static int maxLevelCap()
	{
		return _iMaxLevelCap;
	}


	public static int insideRatioThreshold() 
	{
		return _iInsideRatioThreshold;
	}

}
