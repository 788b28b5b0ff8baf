/*
 * Looks up a linked account's display name and posts it back through the activity's handler in the
 * supplied Message. Facebook names come from a Graph request for the current user. Twitter and
 * Gmail names come from their helper objects. Any other account type sends nothing.
 */
package app.core;

import android.os.Message;

import com.facebook.HttpMethod;
import com.facebook.Session;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.priroto.adaptxt.premium.settings.KPTSocialAccountManagerActivity;
import com.priroto.adaptxt.premium.util.AccountType;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountNameFetcher implements Runnable {
    final KPTSocialAccountManagerActivity activity;
    final int accountType;
    final Message reply;
    /**
     * Used only when the Facebook response cannot be parsed or raises a Facebook error.
     */
    final String fallbackName;

    public AccountNameFetcher(KPTSocialAccountManagerActivity activity, int accountType, final Message msg, final String acctName) {
        this.activity = activity;
        this.accountType = accountType;
        this.reply = msg;
        this.fallbackName = acctName;
    }

    @Override
    public void run() {
        if (accountType == AccountType.eFACEBOOK.learnId) {
            StringBuffer result = new StringBuffer();
            try {
                Session appSess = Session.ͺ();
                GraphRequest userRequest = new GraphRequest(appSess, "me", null, HttpMethod.GET, null);
                JSONObject userJSON = Util.parseJson(GraphRequest.entriesFor(new TaskList(userRequest)).get(0).getGraphObject().getInnerJSONObject().toString());
                // Keys are checked in this order: if name is present it is used alone; otherwise
                // first, middle and last names are joined with no separator, and email, if
                // present, is appended and ends the loop. For example first_name X, last_name Y
                // and email Z give XYZ.
                String[] keyNames = { "name", "first_name", "middle_name", "last_name", "email" };
                for (String keyName : keyNames) {
                    if (userJSON.opt(keyName) != null) {
                        if ("email".equalsIgnoreCase(keyName) || "name".equalsIgnoreCase(keyName)) {
                            result.append(userJSON.getString(keyName));
                            break;
                        } else if ("first_name".equalsIgnoreCase(keyName) || "middle_name".equalsIgnoreCase(keyName)
                                || "last_name".equalsIgnoreCase(keyName)) {
                            result.append(userJSON.getString(keyName));
                        }
                    }
                }
            }catch (JSONException fle) {
                result = null;
            }catch (FacebookError fle) {
                result = null;
            } catch (Exception ex) {}

            if (result == null) {
                reply.obj = fallbackName;
            } else {
                reply.obj = result.toString();
            }

            // The Message passed to the constructor is the one sent, so its what and arg1 come
            // from the caller.
            KPTSocialAccountManagerActivity.getHandler(activity).sendMessage(reply);

        } else if (accountType == AccountType.eTWITTER.learnId) {

            reply.obj = KPTSocialAccountManagerActivity.getTwitter(activity).getUserName();
            KPTSocialAccountManagerActivity.getHandler(activity).sendMessage(reply);

        } else if (accountType == AccountType.eGMAIL.learnId) {
            reply.obj = KPTSocialAccountManagerActivity.getGmailHelper(activity).getAccountName();
            KPTSocialAccountManagerActivity.getHandler(activity).sendMessage(reply);
        }
    }
}
