/*
 * Base activity that applies the configured theme and background, maps menu items to preference
 * screens, passes purchase results to the billing manager, and handles share and back buttons.
 * onCreate applies the theme before super.onCreate and keeps its id in currentTheme. onResume
 * compares that id with the theme configured now and rebuilds the activity if they differ, so a
 * theme changed elsewhere takes effect on return. Analytics tracking starts in onCreate and
 * onRestart and stops in onStop, and each pause is reported to a shared notifier.
 */
package jaldanor.timeWorkedPro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

import com.google.analytics.tracking.android.EasyTracker;

import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.preferences.DeprecatedMainPreferencesActivity;
import jaldanor.timeWorkedPro.preferences.PreferencesActivity;
import jaldanor.timeWorkedPro.preferences.PreferencesManager;
import jaldanor.util.ActivityPauseNotifier;
import jaldanor.util.InAppBillingManager;
import jaldanor.util.ShareHelper;

/**
 * Contains custom Actions and UI components.
 */
public class ThemedActivity extends Activity {
	
	private final String logTag = "ActivityEx";
	/**
	 * Theme id applied in onCreate; onResume compares it with the configured theme to detect a
	 * change.
	 */
	private int currentTheme;
	
        /**
         * Open preferences activity.
         * @param requestedPreferences Layout resource id.
         */
	public void openPreferences(int requestedPreferences) {		
		// Save requested preferences view
		PreferencesManager prefsManager = PreferencesManager.getInstance();
		// The chosen layout id is stored on the shared manager; the intent built below carries no
		// extras.
		prefsManager.setSelectedPosition(requestedPreferences);		
				
		// Start activity.
		Intent intent = Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB ? 
				new Intent(this,DeprecatedMainPreferencesActivity.class) : 
			    	new Intent(this,PreferencesActivity.class);				
		// The target class depends on the API level: below Honeycomb the deprecated preferences
		// activity is started, otherwise the regular one.
		startActivity(intent);
		// Called right after startActivity so the fade replaces the default transition for this
		// launch.
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
	
	/**
	 * Handles the result of purchases.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {        
		Log.d(logTag, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The billing manager gets the first chance at each result; only results it does not
        // handle reach the base class.
        if (InAppBillingManager.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            Log.d(logTag, "onActivityResult handled by IABUtil.");
        }
        else{
        	super.onActivityResult(requestCode, resultCode, data);
        }        
    }
	
	/**
	 * Processes back button event.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so the fade applies to the finishing transition.
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
	
	/**
	 * Click handler for a layout back button; it behaves like the hardware back key, fade
	 * included.
	 */
	public void onClickBackButton(View v) {
		onBackPressed();
	}	
	
	/**
	 * Tries a generic share intent aimed at Facebook; if the helper returns null, it falls back to
	 * the Facebook-specific intent. Both share the store page URL.
	 */
	public void onClickButtonFacebook(View v){
		Log.d(logTag, "onClickButtonFacebook()");
		String appPageUrl = this.getString(R.string.urlAppGooglePlay);
		Intent shareIntent = ShareHelper.getInstance().createShareIntent(this,"facebook",appPageUrl);
		if ( shareIntent == null ){
			shareIntent = ShareHelper.getInstance().createFacebookShareIntent(this, appPageUrl);			
		}
		startActivity( shareIntent );
	}
	
	public void onClickButtonLinkedin(View v){
		Log.d(logTag, "onClickButtonLinkedin()");				
		String appPageUrl = this.getString(R.string.urlAppGooglePlay);
		Intent shareIntent = ShareHelper.getInstance().createLinkedInShareIntent(this, appPageUrl);
		startActivity( shareIntent );
	}	
	
	public void onClickButtonTwiter(View v){
		Log.d(logTag, "onClickButtonTwiter()");
		ShareHelper shareHelper = ShareHelper.getInstance();
		String appPageUrl = this.getString(R.string.urlAppGooglePlay);
		String shareComment = this.getString(R.string.shareComment);
		String hashtag = this.getString(R.string.twitterHasgTag);
		// The hashtag fills the placeholder in the share comment; the URL is then added after a
		// space for the generic intent, or passed separately to the fallback.
		shareComment = String.format(Locale.getDefault(), shareComment, hashtag);
		Intent shareIntent = ShareHelper.getInstance().createShareIntent(this,"twitter",shareComment + " " + appPageUrl);
		if ( shareIntent == null ){
			shareIntent = shareHelper.createTwitterShareIntent(this, shareComment, appPageUrl);
		}		
		startActivity( shareIntent );
	}		

        /**
         * Called when the application menu button is pressed.
         * @param view Requestor view.
         */
	public void onClickMenuButton(View view){
		// Show the menu using the base theme, then restore the app theme
		ThemeResources tr = ThemeResources.getInstance();		
		int theme = tr.getBaseTheme();
		setTheme(theme);
		openOptionsMenu();
		theme = tr.getAppTheme();
		setTheme(theme);						
	}	
	
	/**
	 * The hardware acceleration flag is set only from Jelly Bean on and only when enabled in
	 * settings.
	 */
	@SuppressLint("InlinedApi")
        @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialize application
		MainActivity.initApp(this);
		// Start activity tracking
		EasyTracker.getInstance().activityStart(this);
		// Enable hardware acceleration
		if ( AppSettings.getInstance().getHardwareAcceleration() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// Save the current theme
		ThemeResources tr = ThemeResources.getInstance();
		// setTheme has to run before super.onCreate for the theme to apply to this window; the id
		// is kept for the check in onResume.
		currentTheme = tr.getAppTheme();
		setTheme(currentTheme);
		super.onCreate(savedInstanceState);
		// Change transition effect.
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		// Set the theme background on the root view
		getWindow().getDecorView().setBackgroundResource(tr.getBackground());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}		
	
	/**
	 * Each known menu item maps to a preference layout id opened through openPreferences. Unknown
	 * items set ok to false and go to the base class, whose return value is passed back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {						
		Log.d(logTag,"onOptionsItemSelected()");
		int prefId = -1;
		boolean ok = true;
		switch (item.getItemId()) {            
            case R.id.MnuOpcPrefrences:
            	prefId = R.layout.preference_main;            
            	break;            
            case R.id.MnuOpcProjects:
            	prefId = R.layout.preference_projects;
            	break;
            case R.id.MnuOpcAlarms:            	
            	prefId	= R.layout.preference_alarms;
            	break;
            case R.id.MnuOpcBackup:
            	prefId	= R.layout.preference_backup;                
            	break;
            case R.id.MnuOpcWifiZones:
            	prefId	= R.layout.preference_wifi_zones;  
            	break;  
            case R.id.MnuOpcNfc:
            	prefId = R.layout.preference_nfc;
            	break;
            case R.id.MnuOpcInfo:
            	prefId = R.layout.preference_info;
            	break;            
            default:
            	Log.d(logTag,"onOptionsItemSelected() unknow option");
            	ok = false;
            	prefId = -1;
        }		
		boolean processed = false;
		// prefId stays -1 only for unknown items, so this test separates the two paths.
		if ( prefId > 0 ){
			openPreferences( prefId );
			processed = true;
		}
		if ( !processed )
			ok = super.onOptionsItemSelected(item);
		return ok;
	}
	
	@Override
	protected void onPause() {
		// Each pause of any subclass is reported to the shared notifier before the base class
		// pauses.
		ActivityPauseNotifier.getInstance().notifyPause();
		super.onPause();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		ThemeResources tr = ThemeResources.getInstance();		
		// Example: the user picks another theme in preferences and comes back; the stored and
		// configured ids differ, so the activity is rebuilt with the new theme.
		boolean sameTheme = currentTheme == tr.getAppTheme();
		if ( !sameTheme ){
			setTheme(tr.getAppTheme());
			// recreate() is used only above Honeycomb; otherwise the activity finishes and starts
			// a fresh instance of its own runtime class.
			if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB )
				recreate();
			else{
				Intent intent = new Intent(this,this.getClass());
				finish();
				startActivity(intent);
			}
		}
	}

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts tracking when the activity returns from stopped, pairing with activityStop in
        // onStop; onCreate covers the first start.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        EasyTracker.getInstance().activityStop(this);
        super.onStop();
    }

}
