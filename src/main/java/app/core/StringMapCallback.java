/*
 * Receives a text message or a map of header names to values.
 */
package app.core;

import java.util.Map;

public interface StringMapCallback {
		void onMessage( final String message );
		void onHeaders( final Map<String, String> headers );
}
