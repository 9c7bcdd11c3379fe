/*
 * Queues timestamped events with string parameters, and sets how many events are kept and how
 * often they are stored and dispatched.
 */
package com.ralravel.zalo.devicetrackingsdk.abstracts;

import java.util.Map;

public interface IEventTracker {
	void addEvent(String action, long timestamp, Map<String, String> params);

	void setMaxEventsStored(int num);

	void setDispatchEventsInterval(long ms);

	void setStoreEventsInterval(long ms);

	void dispatchEvents();

	void storeEvents();
}
