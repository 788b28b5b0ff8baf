package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the sign-in SDK's authorization client (a sign-in service; not rebuilt). Every
 * sign-in attempt ends in an error result, as no sign-in service is reachable here.
 */
public class AuthorizationClient {

    static final String UNAVAILABLE = "Facebook sign-in is not available";

    /** Told of the result of an authorization. */
    public interface OnCompletedListener {
        void onCompleted(Result result);
    }

    /** Starts the sign-in screen for a result. */
    public interface StartActivityDelegate {
        void startActivityForResult(Intent intent, int requestCode);

        Activity getActivityContext();
    }

    /** One authorization in progress. */
    public static class AuthorizationRequest {
    }

    /** The outcome of an authorization: a token, or an error. */
    public static class Result {
        public final AccessToken token;
        public final String errorMessage;

        private Result(AccessToken token, String errorMessage) {
            this.token = token;
            this.errorMessage = errorMessage;
        }

        /** Success with the token. */
        public static Result ___4(AuthorizationRequest request, AccessToken token) {
            return new Result(token, null);
        }

        /** Failure with an error message and code. */
        public static Result ___7(AuthorizationRequest request, String errorType, String errorDescription) {
            return new Result(null, errorDescription == null ? errorType : errorType + ": " + errorDescription);
        }
    }

    /** Sign-in through the platform token service. */
    public class GetTokenAuthHandler {
        public void ___9(AuthorizationRequest request, Bundle result) {
            // The result bundle is ignored and the attempt always fails, whereas the SDK's handler
            // builds a token from a non-null bundle.
            ˊ(Result.___7(request, UNAVAILABLE, null));
        }
    }

    /** Sign-in through a web dialog. */
    public class WebViewAuthHandler {
        public void onWebDialogComplete(AuthorizationRequest request, Bundle values, FacebookException error) {
            // The values bundle is ignored, so even a completed dialog fails here, unlike the SDK.
            ˊ(Result.___7(request, UNAVAILABLE, error == null ? null : error.getMessage()));
        }
    }

    public AuthorizationRequest pendingRequest;
    private Result lastResult;
    private boolean backgroundProcessing;

    /** Ends the pending request with the result. */
    public void ˊ(Result outcome) {
        pendingRequest = null;
        lastResult = outcome;
    }

    /** Background work of the client has stopped. */
    public static void ___4(AuthorizationClient client) {
        client.backgroundProcessing = false;
    }
}
