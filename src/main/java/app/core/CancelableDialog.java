/*
 * Dialog that reports its end once to an AuthCompletionListener; its cancel listener turns a
 * cancellation into a FacebookException.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;

/**
 * The sign-in web dialog: tells its listener once, with values or an error; cancelling it is an
 * error.
 */
class CancelableDialog extends Dialog {

    /** Told how the dialog ended. */
    interface AuthCompletionListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private AuthCompletionListener listener;
    /**
     * Guards the once-only report: after the first call to sendCancelToListener goes through,
     * later cancels do nothing.
     */
    private boolean listenerCalled;

    CancelableDialog(Context context, AuthCompletionListener listener) {
        super(context);
        this.listener = listener;
        // Registered at construction, so every cancel of the dialog reaches DialogCancelHandler.
        setOnCancelListener(new DialogCancelHandler(this));
    }

    void sendCancelToListener() {
        if (listener != null && !listenerCalled) {
            listenerCalled = true;
            listener.onComplete(null, new FacebookException("User canceled log in."));
        }
    }
}
