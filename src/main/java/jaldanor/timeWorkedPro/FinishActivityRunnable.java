/*
 * When run, finishes the activity held by the given NfcStartThread; that thread posts it to the UI
 * thread.
 */
package jaldanor.timeWorkedPro;

class FinishActivityRunnable implements Runnable
{
	final NfcStartThread thread;
	
	FinishActivityRunnable(NfcStartThread thread)
	{
		this.thread = thread;
	}
	
	@Override
	public void run()
	{
		thread.activity.finish();
	}
}
