/*
 * AuthFlow subclass built with fixed numeric arguments and an app id; its parseResult ignores the
 * result bundle.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

public final class OAuthDialog extends AuthFlow {


	public OAuthDialog(Context context, String appId) {
		super(context, 65536, 65537, 20121101, appId);
	}

	@Override
	protected void parseResult(Bundle result) {

	}

}
