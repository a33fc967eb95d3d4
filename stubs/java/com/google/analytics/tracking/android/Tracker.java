/*
 * Stand-in for Google Analytics v2's Tracker, which no registry serves.
 * A plain stand-in: events are dropped.
 */
package com.google.analytics.tracking.android;

public class Tracker {

	/**
	 * The event is dropped; Analytics would send it.
	 */
	public void sendEvent(String category, String action, String label, Long value) {
	}
}
