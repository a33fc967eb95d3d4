/*
 * Runs the app initialization in MainActivity.initApp on a separate thread.
 */
package jaldanor.timeWorkedPro;

class MainInitThread extends Thread
{
	final MainActivity activity;

	MainInitThread(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		MainActivity.initApp(activity);
	}
}
