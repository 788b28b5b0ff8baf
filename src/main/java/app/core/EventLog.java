/*
 * Keeps one process-wide log that appends each message, in call order, to an in-memory list as an
 * entry stamped with the current epoch milliseconds.
 */
package app.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventLog {
	/**
	 * Created eagerly at class load, so getInstance returns this same object on each call.
	 */
	private static EventLog instance = new EventLog();
	List<EventLogEntry>entries = new ArrayList<EventLogEntry>();
	
	private EventLog() {
		// Singleton constructor
	}
	
	public static EventLog getInstance() {
		return instance;
	}

	public static class EventLogEntry{
		private long timestamp;
		private String message;
		public EventLogEntry(String message){
			this.message = message ;
			timestamp = new Date().getTime();
		}
	}
	
	public void add(String message) {
		entries.add(new EventLogEntry(message));
	}
}
