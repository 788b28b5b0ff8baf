/*
 * Starts a Facebook session for a screen. The two permission setters exclude each other, so
 * whichever ran last decides whether open asks for publish or for read permissions. login calls ʽ
 * on an active session that is already open, and otherwise opens one.
 */
package app.core;

import android.app.Activity;

import com.facebook.Session;

import java.util.List;

/**
 * Facebook sign-in for the account screens: opens the active session with the read or the publish
 * permissions that were set last; login signs an open session out instead.
 */
public class FacebookLoginDialog {
    private final Activity activity;
    private List<String> readPermissions;
    private List<String> publishPermissions;

    public FacebookLoginDialog(Activity activity) {
        this.activity = activity;
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
        // With neither setter called, open asks for read permissions with a null list.
        publishPermissions = null;
    }

    public void setPublishPermissions(List<String> permissions) {
        publishPermissions = permissions;
        readPermissions = null;
    }

    public void login(Activity activity) {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            session.ʽ();
        } else {
            open(activity);
        }
    }

    public void open(Activity activity) {
        Session session = Session.getActiveSession();
        // A missing or closed session is replaced by a new one built for the constructor's
        // activity and made active, while the open request itself uses the activity passed in.
        if (session == null || session.isClosed()) {
            session = new Session(this.activity);
            Session.setActiveSession(session);
        }
        Session.OpenRequest request = new Session.OpenRequest(activity);
        if (publishPermissions != null) {
            session.openForPublish(request.setPermissions(publishPermissions));
        } else {
            session.openForRead(request.setPermissions(readPermissions));
        }
    }
}
