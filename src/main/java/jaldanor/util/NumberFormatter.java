package jaldanor.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Some helpers for formatting numbers
 *
 */
public class NumberFormatter {

	/*
	 * Detect decimal separator by formatting a "float" number. This will detect standard formats 
	 * like "3.1416" and "3,1416" depending of the current locale
	 * */
	public static char getDecimalSeparator() {
		char cRes = '.';
		double dSampleValue = 1.1d;
		// "%f" of 1.1 gives "1.100000" or "1,100000". Any separator other than a comma is reported
		// as '.'.
		String sValue = String.format(Locale.getDefault(), "%f", dSampleValue);
				
		if (sValue.contains(",")) cRes = ',';
		
		return cRes;
	}

	public static String formatFloat(float fValue)
	{
		// Always two decimals with grouping, e.g. 1234.5 as "1,234.50" in an English locale.
		DecimalFormat df = new DecimalFormat("#,##0.00");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
		df.setDecimalFormatSymbols(symbols);
		return df.format(fValue);
	}

	public static String formatInteger(int iValue)
	{
		DecimalFormat df = new DecimalFormat("#,##0");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
		df.setDecimalFormatSymbols(symbols);
		return df.format(iValue);
	}

	/**
	 * Verifies if a string is numeric
	 * @param strNum The string to detect if is numeric
	 * @return {@code true} if the string represents a number. {@code false} otherwise.
	 */
	public static boolean isNumeric(String strNum) {
		// Accepts an optional minus, digits and an optional fraction after '.' or ','. No plus
		// sign, exponent or grouping; "1." fails. strNum must be non-null.
		return strNum.trim().matches("-?[0-9]+([.,][0-9]+)?");
	}
}
