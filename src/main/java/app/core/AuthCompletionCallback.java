/*
 * Bridges AuthFlow completion to the token handler: onComplete passes the result bundle, together
 * with the request captured at construction, to the handler's ___9 method.
 */
package app.core;

import android.os.Bundle;

import com.facebook.AuthorizationClient;

public final class AuthCompletionCallback implements AuthFlow.Callback {
	final AuthorizationClient.GetTokenAuthHandler handler;
	final AuthorizationClient.AuthorizationRequest request;

	public AuthCompletionCallback(AuthorizationClient.GetTokenAuthHandler handler, AuthorizationClient.AuthorizationRequest request) {
		this.handler = handler;
		this.request = request;
	}

	@Override
	public void onComplete(Bundle parameters) {
		this.handler.___9(this.request, parameters);
	}
}
