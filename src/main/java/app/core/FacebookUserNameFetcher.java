/*
 * Runnable that looks up a display name for the account type given by accountTypeId and posts it,
 * as the obj of the supplied Message, to the activity's UI handler. For eFACEBOOK it fetches the
 * Graph "me" object through GraphRequest and builds the name from its fields, using fallbackName
 * when the lookup fails. For eTWITTER and eGMAIL it reads the name from the activity's helpers. An
 * id that matches none of the three sends nothing.
 */
package app.core;

import android.os.Message;

import com.facebook.HttpMethod;
import com.facebook.Session;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.priroto.adaptxt.premium.settings.KPTLearnFromActivity;
import com.priroto.adaptxt.premium.util.AccountType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookUserNameFetcher implements Runnable {
	final KPTLearnFromActivity activity;
	final int accountTypeId;
	final Message message;
	final String fallbackName;

	public FacebookUserNameFetcher(KPTLearnFromActivity activity, int accountTypeId, Message message, String fallbackName) {
		this.activity = activity;
		this.accountTypeId = accountTypeId;
		this.message = message;
		this.fallbackName = fallbackName;
	}

	@Override
	public void run() {
		if (this.accountTypeId == AccountType.eFACEBOOK.learnId) {
			Object objectToReturn = null;
			StringBuffer nameBuf = new StringBuffer();
			try {
				Session session = Session.ͺ();
				GraphRequest request = new GraphRequest(session, "me", null, HttpMethod.GET, null);
				List<GraphResponse> response = GraphRequest.entriesFor(new TaskList(request));
				// A missing graph object is turned into a JSONException so that it takes the same
				// fallback path as a parse failure.
				if (response.get(0).getGraphObject() == null) {
					throw new JSONException("No graph object in response");
				}
				String jsonString = response.get(0).getGraphObject().getInnerJSONObject().toString();
				JSONObject mFbJsonObj = Util.parseJson(jsonString);
				String[] strArr = new String[]{"name", "first_name", "middle_name", "last_name", "email"};
				// A full name or e-mail ends the search; name parts are concatenated
				for (String str : strArr) {
					if (mFbJsonObj.opt(str) != null) {
						if ("email".equalsIgnoreCase(str) || "name".equalsIgnoreCase(str)) {
							nameBuf.append(mFbJsonObj.getString(str));
							break;
						} else if ("first_name".equalsIgnoreCase(str) || "middle_name".equalsIgnoreCase(str) || "last_name".equalsIgnoreCase(str)) {
							// Parts are joined with no separator: first_name "Ann" and last_name
							// "Lee", with no name or email, give "AnnLee".
							nameBuf.append(mFbJsonObj.getString(str));
						}
					}
				}
				// Reached only when parsing succeeded, so the buffer is sent even if no key
				// matched and it is empty.
				objectToReturn = nameBuf;
			} catch (JSONException e) {
			} catch (FacebookError e2) {
			}
			if (objectToReturn == null) {
				this.message.obj = this.fallbackName;
			} else {
				this.message.obj = objectToReturn.toString();
			}
			KPTLearnFromActivity.getUiHandler(this.activity).sendMessage(this.message);
		} else if (this.accountTypeId == AccountType.eTWITTER.learnId) {
			this.message.obj = KPTLearnFromActivity.getTwitter(this.activity).getUserName();
			KPTLearnFromActivity.getUiHandler(this.activity).sendMessage(this.message);
		} else if (this.accountTypeId == AccountType.eGMAIL.learnId) {
			this.message.obj = KPTLearnFromActivity.getGmailHelper(this.activity).getAccountName();
			KPTLearnFromActivity.getUiHandler(this.activity).sendMessage(this.message);
		}
	}
}
