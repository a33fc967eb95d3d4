package jaldanor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

/**
 * Helper for handling display resolutions
 *
 */
public class DisplayCompatibility {
	
	/**
	 * DENSITY_DEFAULT is 160 and integer division truncates. Example: 10 dp at 240 dpi gives 15
	 * px.
	 */
	public static int dpToPx(int dp, DisplayMetrics displayMetrics) {
	    return displayMetrics.densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT;
	}

	public static int getDisplayWidth(Activity activity) {
        return getDisplaySize(activity.getWindowManager().getDefaultDisplay()).x;
    }

	/**
	 * getSize exists from API 13; before that width and height are read separately.
	 */
	@SuppressLint("NewApi")
	public static Point getDisplaySize(Display display) {
		Point returnPoint = new Point();
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				display.getSize(returnPoint);
			}
			else
			{
				@SuppressWarnings("deprecation")
				int width = display.getWidth();
				@SuppressWarnings("deprecation")
				int height = display.getHeight();
	
				returnPoint.x = width;
				returnPoint.y = height;
			}
		}
		catch (NoSuchMethodError e)
		{
			// The point stays at (0, 0).
			Log.d("DisplayCompatibility", String.format("GetDisplaySize() No such method for this version(%d)", Build.VERSION.SDK_INT));
		}
		return returnPoint;
	}

	/**
	 * Verify if screen resolution is small (or condensed)
	 * @return {@code true} if screen could be condensed, {@code false} otherwise.
	 */
	public static boolean isSmallScreen(DisplayMetrics metrics) {
		// These thresholds lie within those of isMediumScreen, so every small screen is also
		// medium.
		final int currentDensity = metrics.densityDpi;
		return (metrics.heightPixels < 600 && DisplayMetrics.DENSITY_LOW == currentDensity) ||
						(metrics.heightPixels < 400 && DisplayMetrics.DENSITY_MEDIUM == currentDensity);
	}

	public static int getDisplayHeight(Activity activity) {
		return getDisplaySize(activity.getWindowManager().getDefaultDisplay()).y;
	}

	public static int getDisplayWidth(Display display) {
		return getDisplaySize(display).x;
	}
	
	/**
	 * Verify if screen resolution is medium
	 * @return {@code true} if screen is medium, {@code false} otherwise.
	 */
	public static boolean isMediumScreen(DisplayMetrics metrics) {
		final int currentDensity = metrics.densityDpi;
		return (metrics.heightPixels < 700 && DisplayMetrics.DENSITY_LOW == currentDensity) ||
						(metrics.heightPixels < 600 && DisplayMetrics.DENSITY_MEDIUM == currentDensity);
	}

	public static int getDisplayHeight(Display display) {
		return getDisplaySize(display).y;
	}

	/**
	 * Verify if screen resolution is small (or condensed)
	 * @return {@code true} if screen could be condensed, {@code false} otherwise.
	 */
	public static boolean isSmallScreen(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return isSmallScreen(metrics);
	}

	/**
	 * Only high-density screens can qualify.
	 */
	public static boolean isLargeScreen(DisplayMetrics metrics) {
		return metrics.heightPixels > 850 &&
						DisplayMetrics.DENSITY_HIGH == metrics.densityDpi;
	}
}
