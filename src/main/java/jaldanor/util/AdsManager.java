package jaldanor.util;

import java.util.Calendar;
import java.util.Date;

/** Keeps until when the purchased "no ads" item removes the ads. */
public class AdsManager {
	private static AdsManager instance;
	private Date noAdsUntil = null;

	public static AdsManager getInstance() {
		if (instance == null)
			instance = new AdsManager();
		return instance;
	}

	public void setNoAdsDays(int days) {
		Calendar calendar = Calendar.getInstance();
		// Counted from now: setNoAdsDays(30) puts the end 30 days ahead, and each call replaces
		// the previous end rather than extending it.
		calendar.add(Calendar.DAY_OF_YEAR, days);
		noAdsUntil = calendar.getTime();
	}
}
