package app.core;

import android.os.Bundle;

import com.facebook.AuthorizationClient;
import com.facebook.FacebookException;

/**
 * Completion listener that forwards the result to a
 * {@link AuthorizationClient.WebViewAuthHandler}.
 *
 */
public final class WebAuthCompletionListener
    implements CancelableDialog.AuthCompletionListener {

  /**
   * Is the AuthorizationRequest request.
   */
  final AuthorizationClient.AuthorizationRequest request;
  /**
   * Is the WebViewAuthHandler handler for auth request.
   */
  final AuthorizationClient.WebViewAuthHandler handler;

  /**
   * Initializes a new instance of the WebAuthCompletionListener.
   *
   * @param handler Is the WebViewAuthHandler handler.
   * @param request Is the AuthorizationRequest request.
   */
  public WebAuthCompletionListener(AuthorizationClient.WebViewAuthHandler handler,
      AuthorizationClient.AuthorizationRequest request) {
    this.handler = handler;
    this.request = request;
  }

  /**
   * Passes the result on to the auth handler.
   *
   * @param vBundle Is the Bundle.
   * @param e Is the FacebookException.
   */
  @Override
  public void onComplete(Bundle vBundle, FacebookException e) {
    // The request captured at construction goes with every result, so each listener serves one
    // request. The bundle and exception are passed through unchanged.
    handler.onWebDialogComplete(request, vBundle, e);
  }
}
