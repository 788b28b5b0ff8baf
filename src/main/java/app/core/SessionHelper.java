/*
 * Passes a saved Bundle to the given Session through its ___12 method.
 */
package app.core;

import android.os.Bundle;

import com.facebook.Session;

public class SessionHelper {

	@Deprecated
	public static void applyState(Session session, Bundle bundle) {
		session.___12(bundle);
	}

}
