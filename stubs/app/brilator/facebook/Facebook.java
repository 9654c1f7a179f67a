/*
 * Stand-in for the Facebook SDK's Facebook class: Facebook sign-in is a service that is not rebuilt
 * here. authorize stands for the login dialog and grants a session with a new access token.
 */
package app.brilator.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Facebook {

	private String accessToken = null;

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	public Facebook(String appId) {
	}

	/**
	 * Grants the session at once and answers the listener later on the main thread.
	 */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		accessToken = UUID.randomUUID().toString();
		final Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * This has no expiry; the SDK's check also needs the token to be unexpired.
	 */
	public boolean isSessionValid() {
		return accessToken != null;
	}
}
