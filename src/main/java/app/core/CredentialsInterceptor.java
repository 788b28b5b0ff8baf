package app.core;

import com.priroto.adaptxt.premium.settings.KPTAdaptxtIMESettings;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

/**
 * Binds basic-auth credentials to each request sent with the http client.
 */
public final class CredentialsInterceptor implements HttpRequestInterceptor {

final KPTAdaptxtIMESettings.ServerRequest settings;
  
  public CredentialsInterceptor(KPTAdaptxtIMESettings.ServerRequest settings) {
    super();
    
    this.settings = settings;
  }
	
  /**
   * Expects the context to hold a target auth state; without one, the call below throws
   * NullPointerException.
   */
  public void process(final HttpRequest request, final HttpContext context) {
      
    // get the authentication state object from an internal context
      
    AuthState authState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
        
    // If no auth scheme available yet, create & initialize it
    if (authState.getAuthScheme() == null) {
      
      // Runs only while no scheme is set, so a scheme and credentials already in place are kept.
      UsernamePasswordCredentials creds = new UsernamePasswordCredentials("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
        
      authState.setAuthScheme(new BasicScheme());
      // AuthScope.ANY matches any host, port and realm.
      authState.setAuthScope(AuthScope.ANY);
      authState.setCredentials(creds);
    }
  }
}
