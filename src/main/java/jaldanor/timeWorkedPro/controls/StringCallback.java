/*
 * Single-method callback that delivers one string result.
 */
package jaldanor.timeWorkedPro.controls;

public interface StringCallback {
	
	public void onResult (String value);
	
}
