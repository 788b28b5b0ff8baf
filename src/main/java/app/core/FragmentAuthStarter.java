/*
 * Lets a Session authorization start from a support Fragment. Launches go through the fragment, so
 * the result reaches that fragment's onActivityResult, and the context is the fragment's host
 * activity.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.Session;

public final class FragmentAuthStarter
implements Session.StartActivityDelegate {
    final Session.AuthorizationRequest request;
    final Fragment fragment;

    public FragmentAuthStarter(Session.AuthorizationRequest authorizationRequest, Fragment fragment) {
        this.request = authorizationRequest;
        this.fragment = fragment;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        this.fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public Activity getActivityContext() {
        // Returns null while the fragment is not attached to an activity.
        return this.fragment.getActivity();
    }
}
