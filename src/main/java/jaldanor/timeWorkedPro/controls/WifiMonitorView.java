package jaldanor.timeWorkedPro.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import jaldanor.timeWorkedPro.R;
import jaldanor.timeWorkedPro.ThemeResources;
import jaldanor.wifi.MonitoredWifi;

/** View to show the information of a monitored wifi network. */
public class WifiMonitorView extends RelativeLayout
{
	// Label to show the data of the monitored network.
	TextView nameView, detailsView;
	// Action button to remove the monitored network.
	ImageButton removeButton;
	// Statistics information of the monitored network.
	MonitoredWifi monitorData;
  // Will receive notifications about relevant events in the view.
  WifiRemoveListener listener;

  /** Creates a new instance of the specified class.
    * @param context Android context in which will be created the control. */
  public WifiMonitorView(Context context) 
  { 
    super(context); 
    initViews();
  }

  // Initializes all the views that are included in the content of the control.
  @SuppressLint("NewApi")
	private void initViews()
  {
  	LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  	// Inflating with attach set to true adds the layout as children here, so the findViewById
  	// calls below find them.
  	inflater.inflate(R.layout.wifi_monitor_control, this, true);

  	// In the control is assigned as a resource the round border, used in other elements of the app.
  	int borderResource = ThemeResources.getInstance().getRoundBorderBackground();
  	// Background for the control is assigned, only if it exists.
  	View mainLayout = findViewById(R.id.wmc_RelativeLayoutMain);
  	if (mainLayout != null)
  		mainLayout.setBackgroundResource(borderResource);
  	// The remove button gets the same round border as the main layout. The name, details and
  	// remove views are used without null checks, unlike the main layout.
  	removeButton = (ImageButton)findViewById(R.id.wmc_imageButtonRemoveWifi);
  	removeButton.setBackgroundResource(borderResource);
  	nameView = (TextView)findViewById(R.id.wmc_TextViewName);
  	detailsView = (TextView)findViewById(R.id.wmc_TextViewDetails);

  	// Long texts are truncated at the end.
  	nameView.setEllipsize(TextUtils.TruncateAt.END); 
  	detailsView.setEllipsize(TextUtils.TruncateAt.END);
  	// Listeners are bound only after the view fields are assigned, because the listeners use them.
  	bindListeners();
  }

  // Assigns the needed listeners to the views of the control.
  private void bindListeners()
  {
  	// A click in the name or the details will show its full text in a toast.
  	OnClickListener textListener = new WifiTextClickListener(this);
  	nameView.setOnClickListener(textListener);
  	detailsView.setOnClickListener(textListener);
  	// Callback for the pressed of the remove button.
  	removeButton.setOnClickListener(new WifiRemoveClickListener(this));
  }

  // Refreshes the text shown in the view with the monitored wifi data.
  private void refreshText()
  {
  	// monitorData must be set before this runs; only setWifiMonitorData calls it.
  	nameView.setText(monitorData.getSsid());
  	// The mean gets one decimal in the default locale and %% prints a literal percent. A mean of
  	// 3.46 and 80 gives "Level Signal: 3.5, Presence:80%", or "3,5" in comma locales.
  	String details = String.format(Locale.getDefault(), "Level Signal: %.01f, Presence:%d%%", 
  			monitorData.getMean(), monitorData.getInsideScanPercent());
  	// Each marker is checked on its own, so (O) and then (H) can both be appended.
  	if (monitorData.isWeak()) details += " (O)";
  	if (monitorData.isStrong()) details += " (H)";
  	detailsView.setText(details);
  }
  
  // Returns the position of the control in their containing control.
  final int getPositionInParent()
  {
  	ViewGroup content = (ViewGroup)getParent();
  	// Returns -1 while the view is not attached to a parent.
  	return (content != null) ? content.indexOfChild(this) : -1;
  }
  
  /** Sets the listener to notify when the user wants to remove the monitor of the wifi
    * network that is showed.
    * @param newListener Listener that will be notified. */
  public void setOnWifiMonitorListener(WifiRemoveListener newListener){ listener = newListener; } 
  
  /** Sets the monitor data that will be shown in the view.
    * @param newData Monitor data to configure to be represented in the control.
	*/
  public void setWifiMonitorData(MonitoredWifi newData){ monitorData = newData; refreshText(); }
}
