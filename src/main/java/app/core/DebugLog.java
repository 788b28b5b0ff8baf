/*
 * Provides info and warning logging calls whose bodies are empty, so they record nothing.
 */
package app.core;

public class DebugLog {

	public static void logInfo(String string, String message) {
	}

	public static void logWarning(String string, String message) {
	}
	
}
