/*
 * Dialog click handler that, for any button, calls ʽ() on the Session it was built with. The
 * SessionHolder is kept alongside the Session.
 */
package app.core;

import android.content.DialogInterface;

import com.facebook.Session;

final class SessionLogoutListener implements DialogInterface.OnClickListener {
    final LoginControl.SessionHolder holder;
    final Session session;
    SessionLogoutListener(final LoginControl.SessionHolder mSessionHolder,final Session mSession){
        holder = mSessionHolder;
        session = mSession;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, int i) {
        session.ʽ();
    }

}
