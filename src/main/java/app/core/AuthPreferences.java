/*
 * Stores and reads a user name and a token in a private SharedPreferences file named "auth",
 * writing each value through its own editor.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthPreferences {
    private SharedPreferences prefs;

    public AuthPreferences(Context context) {
        prefs = context.getSharedPreferences("auth", Context.MODE_PRIVATE);
    }

    public void setUser(String user) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user", user);
        // commit writes synchronously, so a later getUser or getToken call sees the new value at
        // once.
        editor.commit();
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token", token);
        editor.commit();
    }

    public String getUser() {
        // Returns null until setUser has stored a value.
        return prefs.getString("user", null);
    }

    public String getToken() {
        return prefs.getString("token", null);
    }
}
