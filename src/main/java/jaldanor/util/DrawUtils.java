package jaldanor.util;

import android.graphics.Color;
import android.graphics.RectF;

import java.util.Random;

/**
 * Utils for help with drawing
 *
 */
public class DrawUtils {
	/** Degrees to Radians conversion*/
    public static float toRadians(float angle){ 
        return (float) ((Math.PI*2)*(angle/360));
    }   
    /** Degrees from Radians conversion*/
    public static float toDegrees(float angle){ 
        return (float) ((360*angle)/(Math.PI*2));
    }
    
    /** Calculates the angle between the vertex (in which the coordinates are) and the point 0.0*/ 
    public static float getAngle(float x, float y){
    	// Angle measured from the positive y axis toward positive x, in the range 0 to 2π.
    	// Example: (1, 0) gives π/2; (0, 0) gives NaN.
    	float angle = (float) Math.atan(x/y);
    	if (y < 0){ 
    		angle = (float) (Math.PI + angle); 
    	} else {
    		if (x < 0) angle = (float) (2 * Math.PI + angle);
    	}
    return angle;
    }	
    
    /** Calculates the distance between two points in pixels*/
    public static float getDistance(float x1, float y1, float x2, float y2){
    	float x  = x2-x1 ;
    	float y  = y2-y1 ;
    	return (float) Math.sqrt(x*x+y*y);
    }
    
    public static int randomColor()
    {
		Random rand = new Random();
		// Results run from 0 to -16777215; negatives have alpha 0xFF, and 0 is fully transparent.
		return -rand.nextInt(16777216);
	}

	/**
	 * Inverts a color. If the color given is between gray spectrum considers some specific values...
	 * @param iColor The color to invert
	 * @return The resulting color
	 */
	public static int invertColor(int iColor)
	{
		int iRes;
		if (Color.GRAY == iColor)
			iRes = Color.WHITE;
		else if (Color.DKGRAY == iColor)
			iRes = Color.LTGRAY;
		else
			iRes = iColor ^ 0x00FFFFFF;
		return iRes;
	}
		
	public static String truncateText(String sText, float sourceTextWidth, float targetTextWidth)
	{
		String sResult = "";
		// Estimates capacity from the average character width; empty text ends up as "...".
		int iMaxChars =  (int) (targetTextWidth / (sourceTextWidth / sText.length()) );
		int iTruncated = sText.length() - iMaxChars - 2;
		if (iTruncated > 0)
			sResult = sText.substring(0, iTruncated) + ".";
		else
			sResult = "...";
		return sResult;
	}

	public static boolean containsPoint(RectF rect, float x, float y) {
		// Edges count as inside.
		return !(x < rect.left ||
				x > rect.right ||
				y < rect.top ||
				y > rect.bottom);
	}

}
