/*
 * Runs when a TaskList reports a change and checks that the two collected user ids match. On a
 * match it builds a successful Result from the earlier result's token and the permission list;
 * otherwise it builds a Result carrying a different-user message. That Result, or one carrying the
 * exception message if anything throws, goes to client.ˊ, and AuthorizationClient.___4(client)
 * runs afterward in every case.
 */
package app.core;

import com.facebook.AccessToken;
import com.facebook.AuthorizationClient;

import java.util.ArrayList;

public final class AuthCompletionCallback2 implements TaskList.Listener {
    final AuthorizationClient client;
    /**
     * Read as a pair: any size other than two counts as a mismatch.
     */
    final ArrayList userIds;
    final AuthorizationClient.Result result;
    final ArrayList permissions;

    public AuthCompletionCallback2(AuthorizationClient authorizationClient, ArrayList ids, AuthorizationClient.Result result, ArrayList permissions) {
        this.client = authorizationClient;
        this.userIds = ids;
        this.result = result;
        this.permissions = permissions;
    }

    @Override
    public void onChanged(TaskList requests) {
        // For example, ids ["42","42"] give true, while ["42","7"], ["42",null] or a single entry
        // give false.
        boolean same_user;
        AuthorizationClient.Result outcome;

        try {
            // both lookups must have returned the same user id
            same_user=userIds.size() == 2
                    && userIds.get(0) != null
                    && userIds.get(1) != null
                    && ((String) userIds.get(0)).equals(userIds.get(1));
            AccessToken expandAt;
            if (same_user) {
                expandAt =
                        AccessToken.___10(
                                result.token,
                                permissions);
                outcome = AuthorizationClient.Result.___4(client.pendingRequest, expandAt);
            } else {
                outcome = AuthorizationClient.Result.___7(
                        client.pendingRequest,
                        "User logged in as different Facebook user.",
                        null);
            }
            client.ˊ(outcome);
        } catch (Exception ex) {
            client.ˊ(
                    AuthorizationClient.Result.___7(
                            client.pendingRequest, "Caught exception",
                            ex.getMessage()));
        } finally {
            AuthorizationClient.___4(client);
        }
    }

}
