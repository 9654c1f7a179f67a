/*
 * Drives Facebook login and logout for one activity, and init must run before either. Login opens
 * the authorize dialog, and LoginDialogListener passes its outcome to SessionEvents. On success,
 * the AuthListener registered there optionally shows a waiting dialog and requests "me", and
 * MeRequestListener parses the profile and reports it, with the access token, to the
 * FBLoginDialogListener. Logout sets the given token and, for a valid session, shows the waiting
 * dialog and logs out asynchronously. LogoutRequestListener then signals the finish, which
 * dismisses the dialog, and notifies onLogoutSuccess.
 */
package app.brilator.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginManager
{
	Activity parentActivity;
	
	/*
	 * Facebook Login
	 */
	public Facebook mFacebook;
	AsyncFacebookRunner mAsyncRunner;
	
	ProgressDialog mProgressDlg;
	
	FBLoginDialogListener fbDialogListner;
	
	SessionEvents.AuthListener authListener;
	
	/**
	 * Set on each login and read both where the waiting dialog is shown and in MeRequestListener,
	 * so a dialog is dismissed only when one was shown.
	 */
	private boolean isShowWaiting = false;
	
	public interface FBLoginDialogListener{
		void onLoginSuccess(String name, String userId, String email, String gender, String accessToken);
		void onLoginFailed();
		void onLogoutSuccess();
		void onLogoutFailed();
	}
	
	public void setFBLoginDialogListener(FBLoginDialogListener fbListener){
		fbDialogListner = fbListener;
	}
	
	public void init(Activity activity, String appID, FBLoginDialogListener listener)
	{
		parentActivity = activity;
		
		fbDialogListner = listener;
		mFacebook = new Facebook(appID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		
	}
	
	/**
	 * Log in to Facebook.
	 */
	public void loginToFacebook(boolean isShow) {
		isShowWaiting = isShow;
		mFacebook.authorize(parentActivity, new String[] { "publish_stream" },
				new LoginDialogListener());
		SessionStore.restore(mFacebook, parentActivity);
        // One auth listener per manager: a new login replaces the one that is still waiting.
        SessionEvents.removeAuthListener(authListener);
        authListener = new SessionEvents.AuthListener() {
            public void onAuthSucceed() {
            	// Each auth listener removes itself on its first callback, so it fires at most
            	// once.
            	SessionEvents.removeAuthListener(this);
            	if(isShowWaiting) {
					parentActivity.runOnUiThread(new Runnable() {
						public void run() {
							showWaitingDlg();
						}
					});
				}
            	
				// Runs asynchronously, and its result arrives in MeRequestListener.onComplete.
				mAsyncRunner.request("me", new MeRequestListener());
            }

            public void onAuthFail(String error) {
            	SessionEvents.removeAuthListener(this);
				Toast.makeText(parentActivity,
						"Can't connect to Facebook.", Toast.LENGTH_SHORT).show();
				if(fbDialogListner != null) {
					fbDialogListner.onLoginFailed();
				}
            }
        };
        SessionEvents.addAuthListener(authListener);
	}

	/**
	 * Log out from Facebook.
	 */
	public void logoutFromFacebook(String accessToken) {
		mFacebook.setAccessToken(accessToken);
		// Only a valid session triggers the logout request and the waiting dialog.
		if(mFacebook.isSessionValid())
		{
			SessionEvents.onLogoutBegin();
			showWaitingDlg();
			AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFacebook);
			asyncRunner.logout(parentActivity, new LogoutRequestListener());
		}
        
        SessionStore.restore(mFacebook, parentActivity);
        // This one-shot listener removes itself when logout finishes and dismisses the waiting
        // dialog shown above.
        SessionEvents.addLogoutListener(new SessionEvents.LogoutListener() {

			@Override
			public void onLogoutBegin() {
				
			}

			@Override
			public void onLogoutFinish() {
				SessionEvents.removeLogoutListener(this);
				mProgressDlg.dismiss();
			}
		});
	}
	

    /*
         * Show waiting dialog
         */
     protected void showWaitingDlg() {
     mProgressDlg = new ProgressDialog(parentActivity);
     mProgressDlg.setMessage("Please wait...");
     mProgressDlg.setIndeterminate(true);
     mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
     mProgressDlg.setCancelable(true);
     mProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			// Back dismisses the dialog, and returning false leaves the key event to the default
			// handling too.
			if (keyCode == KeyEvent.KEYCODE_BACK)
				mProgressDlg.dismiss();        		  	
		  return false;
		}
	 });
     mProgressDlg.show();
     
     }
	

	/**
	 * The Callback for notifying the application when authorization succeeds or
	 * fails.
	 */

	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
            SessionEvents.onLoginSuccess();
		}

		public void onFacebookError(FacebookError error) {
            SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
            SessionEvents.onLoginError(error.getMessage());
		}

		/**
		 * A cancel is reported as a login error with the message "Action Canceled", the same way
		 * as the two error callbacks above.
		 */
		public void onCancel() {
            SessionEvents.onLoginError("Action Canceled");
		}
	}
 
	public class MeRequestListener extends BaseRequestListener {
		public void onComplete(final String response) {
			
			if(isShowWaiting) {
				mProgressDlg.dismiss();
			}
			try {
				// process the response here: (executed in background thread)
				JSONObject json = Util.parseJson(response);
				// If any of id, name, email or gender is absent, getString throws JSONException,
				// and control falls through to onLoginFailed below.
				final String userId = json.getString("id");
				final String userName = json.getString("name");
				final String userEmail = json.getString("email");
				final String gender   = json.getString("gender");
				
				if(fbDialogListner != null) {
					fbDialogListner.onLoginSuccess(userName, userId, userEmail, gender, mFacebook.getAccessToken());
				}
				// Returning here skips the failure callback, so the listener gets exactly one of
				// success or failure.
				return;
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			} 
			
			
			if(fbDialogListner != null) {
				fbDialogListner.onLoginFailed();
			}
		}
	}
	
private class LogoutRequestListener extends BaseRequestListener {
	public void onComplete(String response) {
        // Signals logout finish before notifying the listener, so the waiting dialog is dismissed
        // first.
        SessionEvents.onLogoutFinish();
        
        if(fbDialogListner != null) {
			fbDialogListner.onLogoutSuccess();
		}
	}
 };

}
