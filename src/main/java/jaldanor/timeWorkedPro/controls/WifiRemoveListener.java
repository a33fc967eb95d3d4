package jaldanor.timeWorkedPro.controls;

/** Interface with the action showed when the user wants to remove a monitored wifi network. */
public interface WifiRemoveListener
{
	/** Action executed when a user tries to remove a monitored wifi network from the list.
	  * @param bssid BSSID identifier of the wifi monitored network to remove.
	  * @param position Position index of the wifi monitored to remove in the whole list.
	  */
	void onRemoveRequested(String bssid, int position);
}
