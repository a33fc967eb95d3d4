package jaldanor.timeWorkedPro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;

import jaldanor.timeWorkedPro.data.AppSettings;
import jaldanor.timeWorkedPro.data.DataManager;
import jaldanor.util.InAppBillingManager;

/** Actividad de arranque que muestra el splash
 * 
 */
public class MainActivity extends Activity {
    
	/** Momento en que se mostró el splash*/
	long splashStartTime;
	
	/** Thread de inicialización de la aplicación	 
	 */
	Thread initThread; 

	/** Método estático que carga los datos básicos de la aplicación en memoria.*/
	public static void initApp(Activity activity) {
		Log.d("MainActivity", "onCreate() init initialization");
		
		// Lanzamos el IAB interno
		InAppBillingManager iab = InAppBillingManager.getInstance();
		// The billing manager is set up only once per process; later calls reuse it.
		if (!iab.isSetUp()) {
			String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY"; 
			iab.initialize(activity, base64EncodedPublicKey);
	    }
		
		// Cargo si no lo ha hecho previamente los datos de opciones de la app
		if (!AppSettings.getInstance().isAttached())
			AppSettings.getInstance().load(activity.getApplicationContext());

		//Cargo el Xml si no lo ha hecho algún componente de la app con anterioridad
		DataManager data = DataManager.getInstance();

		// The file is read only when no worked days are in memory yet. Only result -2 is reported
		// to the user.
		int result = data.hasWorkedDays() ? 0 : data.loadDataFromFile();
		if (result == -2) {
			String messageToUser = activity.getString(R.string.xmlFileIncorrect) + " - workedData.xml";
			// Toasts must be shown on the UI thread, and initApp can run on a worker thread.
			activity.runOnUiThread(new ToastRunnable(activity, messageToUser));
		}	
		Log.d("MainActivity", "onCreate() FINISH initialization");
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.d("MainActivity", "onCreate()");

    	super.onCreate(savedInstanceState);
    	//Fijamos el xml layout para nuestro splash
    	setContentView(R.layout.splash_layout);

    	splashStartTime = System.currentTimeMillis();

    	EasyTracker.getInstance().activityStart(this);
    	
    	// Initialization runs off the UI thread so the splash can draw.
    	initThread = new MainInitThread(this);
    	initThread.start();
    }

    @Override
    protected void onResume() {
    	Log.d("MainActivity", "onResume");

    	super.onResume();

    	Intent intent = getIntent();  
    	// A new NFC thread is started on every resume, using the current intent.
    	new NfcStartThread(this, intent).start();    		

    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	// onCreate is not called again after a stop, so tracking restarts here to stay paired with
    	// activityStop in onStop.
    	EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
    	EasyTracker.getInstance().activityStop(this);
    	super.onStop();
    }
    
}
