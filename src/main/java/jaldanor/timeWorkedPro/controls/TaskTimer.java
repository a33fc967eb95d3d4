/*
 * A named, colored timer holding accumulated milliseconds and formatting the total as HH:MM:SS.
 * start records the current clock time and sets running, and stop only clears running.
 * formatElapsed adds the time since start only while running is false and a start has been
 * recorded.
 */
package jaldanor.timeWorkedPro.controls;

import android.text.format.DateUtils;

import java.util.Locale;

public class TaskTimer {
	private String name;
	private long elapsedMillis;
	private int color;
	private long startMillis;
	private boolean running;
	public TaskTimer(String name, long elapsedMils, int color) {
		this.name=name;
		this.elapsedMillis=elapsedMils;
		this.color=color;
		startMillis=0;
		running=false;
	}
	
	public String getName() {
		return name;
	}
	
	
	public void setColor(int color) {
		this.color = color;
	}

	public void setElapsedMillis(long elapsedMillis) {
		this.elapsedMillis = elapsedMillis;
	}


	public void setName(String name) {
		this.name = name;
	}


	public int getColor() {
		return color;
	}


	/**
	 * Splits the total into whole hours, minutes and seconds. For example, 3,725,000 ms is 3,725
	 * s, which gives hours 1, minutes 62-60=2 and seconds 3725-3600-120=5, printed as "01:02:05".
	 */
	String formatElapsed(){
		long elapsed=elapsedMillis;
		if (!running&& startMillis >0)
			elapsed+=System.currentTimeMillis()- startMillis;
		int hours = (int) (elapsed/ DateUtils.HOUR_IN_MILLIS);
		int minutes = (int) ((elapsed/ DateUtils.MINUTE_IN_MILLIS)-(60*hours));
		int seconds = (int) ((elapsed/ DateUtils.SECOND_IN_MILLIS)-(3600*hours)-(60*minutes));
		return String.format(Locale.getDefault(),"%02d:%02d:%02d",hours,minutes,seconds);
	}


	public void start() {
		running=true;
		startMillis=System.currentTimeMillis();
	}


	public void stop() {
		running=false;
	}

	
	
	
}
