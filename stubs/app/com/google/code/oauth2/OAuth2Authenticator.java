package com.google.code.oauth2;

import com.sun.mail.imap.IMAPStore;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;

/**
 * Stand-in for Google's OAuth2 IMAP sample class (no registry serves it): signs in to an IMAP
 * server with an OAuth2 access token through JavaMail's own XOAUTH2 mechanism. Port 993 is IMAP
 * over TLS; any other port is plain IMAP.
 */
public class OAuth2Authenticator {

    /** JavaMail brings XOAUTH2 itself, so there is no SASL provider to install. */
    public static void initialize() {
    }

    public static IMAPStore connectToImap(String host, int port, String userEmail, String oauthToken,
            boolean debug) throws MessagingException {
        // The sample always uses TLS through its own SASL provider; here only port 993 does.
        String protocol = port == 993 ? "imaps" : "imap";
        Properties props = new Properties();
        props.put("mail." + protocol + ".auth.mechanisms", "XOAUTH2");
        Session session = Session.getInstance(props);
        session.setDebug(debug);
        IMAPStore store = (IMAPStore) session.getStore(protocol);
        store.connect(host, port, userEmail, oauthToken);
        return store;
    }
}
