/*
 * Links a stored Google account to Gmail learning: an account chooser picks the user,
 * AccountManager supplies an OAuth2 token for Gmail, and a received token starts the learn service
 * for the Gmail learn id. The account name and token live in AuthPreferences. readSentMail is
 * static and does not use that state: it signs in to IMAP and returns the plain text of sent mails
 * newer than a date.
 */
package app.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.code.oauth2.OAuth2Authenticator;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTATXLearnManagerService;
import com.priroto.adaptxt.premium.settings.KPTSocialAccountSettings;
import com.priroto.adaptxt.premium.util.AccountType;
import com.sun.mail.imap.IMAPStore;

import java.io.IOException;
import java.util.Date;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.search.SearchTerm;
import javax.mail.search.SentDateTerm;

public class GmailAccountManager {

	private final String GMAIL_SCOPE = "https://mail.google.com/";
	/** The IMAP server sent mail is read from; the learn service sets it from the settings. */
	public static String imapHost = "imap.gmail.com";
	/**
	 * Standard IMAPS port; readSentMail reads it and imapHost on each call.
	 */
	public static int imapPort = 993;
	/**
	 * setLearnChecker must be called before startLearning, which reads this without a null check.
	 */
	private LearnAccountDb learnChecker;
	private boolean showSocialSettings;
	private Context context;
	private AuthPreferences accountStore;
	private AccountManager accountManager;


	public GmailAccountManager(Context context) {
		this.context = context;
		this.accountStore = new AuthPreferences(context);
		this.accountManager = AccountManager.get(context);
	}


	/**
	 * If the result bundle carries an intent, the user must still grant access, so that intent is
	 * started for result with code 1993; otherwise the token is stored and learning begins.
	 */
	class TokenCallback implements AccountManagerCallback<Bundle> {

		private TokenCallback() {

		}

		public void run(AccountManagerFuture<Bundle> future) {
			try {
				Bundle bundle = future.getResult();
				Intent intent = (Intent) bundle.get(AccountManager.KEY_INTENT);
				if (intent != null) {
					((Activity) context).startActivityForResult(intent, 1993);
				} else {
					String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
					Log.e("acme", "OnTokenAcquired");
					accountStore.setToken(token);
					startLearning();
				}
			} catch (Exception e) {

			}


		}
	}


	/**
	 * Requests a token for the stored user's Google account; the oauth2: prefix makes
	 * AccountManager return an OAuth2 token for that scope, and the result is delivered to
	 * TokenCallback.
	 */
	public void requestAuthToken() {
		String accountName = this.accountStore.getUser();
		Account[] accounts = this.accountManager.getAccountsByType("com.google"); 
		Account account = null;
		for(Account acc : accounts) {

			if(acc.name.equals(accountName)) {
				account = acc;
				break;
			}
		}
		Log.e("acme", "gmail account name-->" + account.name);
		this.accountManager.getAuthToken(account, "oauth2:" + GMAIL_SCOPE, null, (Activity) context, new TokenCallback(), null); 
	}



	public void setAccountName(String accountName) {
		accountStore.setUser(accountName);
	}

	public String getAccountName() {
		return accountStore.getUser();
	}

	/**
	 * The chooser result returns to the Activity under request code 1601.
	 */
	public void startAccountPicker() {
		boolean allowPickingExisting = hasAccount();
		Intent intent = AccountChooserIntents.newAccountChooserIntent(null, null, new String[] {"com.google"}, !allowPickingExisting, null, null, null, null, context);
		((Activity) context).startActivityForResult(intent, 1601);
	}

	/**
	 * Clears the token from AccountManager's cache and from the store, so hasAccount turns false
	 * and the next request gets a fresh token.
	 */
	public void invalidateToken() {
		this.accountManager.invalidateAuthToken("com.google", accountStore.getToken());
		accountStore.setToken(null);       
	}

	public boolean hasAccount() {
		return accountStore.getUser() != null && accountStore.getToken() != null;
	}


	public void clearAccount() {
		if(accountStore != null) {
			accountStore.setToken(null);
			accountStore.setUser(null);
		}
	}

	public void setLearnChecker(LearnAccountDb learnChecker) {
		this.learnChecker = learnChecker;
	}

	/**
	 * The service starts only if the learn checker holds the Gmail learn id and a network is
	 * present; the settings screen opens regardless of that outcome.
	 */
	public void startLearning() {
		if(learnChecker.containsKey(AccountType.eGMAIL.learnId)) {
			if(new FontLoader(context).hasNetworkConnection()) {
				Intent broadCastIntent = new Intent(context, KPTATXLearnManagerService.class);
				broadCastIntent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());
				broadCastIntent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(), AccountType.eGMAIL.learnId);
				context.startService(broadCastIntent);
			} else {
				showNoNetworkToast();
			}
		}

		if(showSocialSettings) {
			Intent intent = new Intent(context, KPTSocialAccountSettings.class);
			intent.putExtra("account_id", AccountType.eGMAIL.learnId);
			context.startActivity(intent);
		}
	}


	private void showNoNetworkToast() {
		Toast.makeText(context, context.getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
	}

	/**
	 * For multipart/alternative the first text/plain part is returned with a trailing space, or
	 * null if there is none. Other multipart kinds are walked recursively; what their parts give is
	 * collected in sb, which is the result. Parts of any other type give an empty string.
	 */
	private static String extractText(Part p, StringBuffer sb) throws IOException, MessagingException {
		if (p.isMimeType("multipart/alternative")) {  
			Multipart mp = (Multipart)p.getContent(); 
			for (int i = 0; i < mp.getCount(); i++) {  
				Part bp = mp.getBodyPart(i);  
				if (bp.isMimeType("text/plain")) { 
					// The trailing space keeps the text of adjacent messages apart once
					// readSentMail concatenates them.
					return (String)bp.getContent() + " ";  
				}
			}  
			return null;
		} else if (p.isMimeType("multipart/*")) { 
			Multipart mp = (Multipart)p.getContent(); 

			for (int i = 0; i < mp.getCount(); i++) {  
				// Each child uses its own buffer; for example, multipart/mixed holding an
				// alternative with plain text Hi and an image yields Hi plus a space, with the
				// image adding an empty string.
				String text = extractText(mp.getBodyPart(i), new StringBuffer());
				if (text != null) {
					sb.append(text);
				}
			}  
		}

		return sb.toString();

	}

	public static StringBuffer readSentMail(String nameSpace, int max, String account, String token, boolean isPeek, Date fromDate) throws IOException, MessagingException {
		OAuth2Authenticator.initialize();
		// Once connected, the store is closed in the finally block even when reading fails.
		IMAPStore store = OAuth2Authenticator.connectToImap(imapHost, imapPort, account, token, false);
		Folder folder = null;
		try {
			Log.e("ACME", " is IMAP store connected  ?? " + store.isConnected());
			folder = store.getFolder("[Gmail]/Sent Mail");
			folder.open(Folder.READ_ONLY);

			// GT keeps only messages sent strictly after fromDate.
			SearchTerm fromDateTerm = new SentDateTerm(SentDateTerm.GT, fromDate);
			Message[] messages = folder.search(fromDateTerm);

			StringBuffer mailBuffer = new StringBuffer();
			Object content;
			for (Message message : messages) {
				StringBuffer sb = new StringBuffer();
				content = message.getContent();
				if (content instanceof Multipart) {
					// getParent gives the Part holding this Multipart, so extractText sees the
					// message's own multipart type; messages whose content is not multipart add
					// nothing.
					String text = extractText(((Multipart) content).getParent(), sb);
					if (text != null) {
						mailBuffer.append(text);
					}
				}
			}

			return mailBuffer;
		} finally {
			try {
				// The nested finally closes the store even if closing the folder throws;
				// close(false) expunges nothing.
				if (folder != null && folder.isOpen()) {
					folder.close(false);
				}
			} finally {
				store.close();
			}
		}
	}

	public void setShowSocialSettings(boolean showSocialSettings) {
		this.showSocialSettings = showSocialSettings;
	}

}
