/*
 * Base for a request to a platform service. It holds the context, the request and reply message
 * codes, the protocol version and the application id, and subclasses read the service's reply in
 * parseResult.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

/**
 * A request to the Facebook app's platform service (a sign-in service, not present here), with
 * the message codes and protocol version of its exchange.
 */
public abstract class AuthFlow {

    /** Told of the service's reply. */
    public interface Callback {
        void onComplete(Bundle result);
    }

    final Context context;
    final int requestMessage;
    final int replyMessage;
    final int protocolVersion;
    final String applicationId;

    protected AuthFlow(Context context, int requestMessage, int replyMessage, int protocolVersion, String applicationId) {
        // The application context is kept when there is one, so the flow does not hold a
        // shorter-lived context such as an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.requestMessage = requestMessage;
        this.replyMessage = replyMessage;
        this.protocolVersion = protocolVersion;
        this.applicationId = applicationId;
    }

    /** Reads the service's reply. */
    protected abstract void parseResult(Bundle result);
}
