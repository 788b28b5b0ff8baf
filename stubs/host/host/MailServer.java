package host;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Flags;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.util.Date;
import java.util.Properties;

/**
 * Plays the Gmail IMAP server for the host: a GreenMail IMAP server on 127.0.0.1 at a free port
 * with one account, which signs in with XOAUTH2 (its password is the access token), and its
 * "[Gmail]/Sent Mail" folder. Point the learn service at it with the default preferences
 * KPTATXLearnManagerService.IMAP_HOST_KEY = "127.0.0.1" and IMAP_PORT_KEY = port().
 */
public final class MailServer implements AutoCloseable {

	public static final String SENT_FOLDER = "[Gmail]/Sent Mail";

	private final GreenMail greenMail;
	private final GreenMailUser user;
	private final MailFolder sent;

	public MailServer(String account, String accessToken) throws Exception {
		// This serves plain IMAP without TLS, unlike Gmail's IMAP server, which takes connections
		// only over SSL/TLS on port 993.
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort());
		greenMail.start();
		user = greenMail.setUser(account, account, accessToken);
		sent = greenMail.getManagers().getImapHostManager().createMailbox(user, SENT_FOLDER);
	}

	public int port() {
		return greenMail.getImap().getPort();
	}

	/** Files a mail the account sent, as a mail client does: plain text with an HTML twin. */
	public void addSentMail(String to, String subject, String text, Date sentDate) throws Exception {
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
		message.setFrom(new InternetAddress(user.getEmail()));
		message.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(to));
		message.setSubject(subject);
		message.setSentDate(sentDate);
		MimeMultipart alternative = new MimeMultipart("alternative");
		MimeBodyPart plain = new MimeBodyPart();
		plain.setText(text, "UTF-8");
		alternative.addBodyPart(plain);
		MimeBodyPart html = new MimeBodyPart();
		html.setContent("<p>" + text + "</p>", "text/html; charset=UTF-8");
		alternative.addBodyPart(html);
		message.setContent(alternative);
		addSentMail(message);
	}

	/** Files a mail the account sent, of any shape; its sent date must be set. */
	public void addSentMail(MimeMessage message) throws Exception {
		message.saveChanges();
		sent.appendMessage(message, new Flags(Flags.Flag.SEEN), message.getSentDate());
	}

	@Override
	public void close() {
		greenMail.stop();
	}
}
