/*
 * Stand-in for the Facebook SDK's SessionStore (Facebook sign-in is not rebuilt here): restores a
 * session saved in the app's preferences.
 */
package app.brilator.facebook;

import android.content.Context;

public class SessionStore {

	public static void restore(Facebook session, Context context) {
		String token = context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE)
				.getString("access_token", null);
		if (token != null) {
			session.setAccessToken(token);
		}
	}
}
