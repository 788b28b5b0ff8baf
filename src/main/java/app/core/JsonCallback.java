/*
 * Single-method callback that is handed a JSONObject result.
 */
package app.core;

import org.json.JSONObject;

public interface JsonCallback {

	public void onResult(JSONObject json);

}
