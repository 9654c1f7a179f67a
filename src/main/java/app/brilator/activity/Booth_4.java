/*
 * Shows the work photo fitted to the screen and lets the user save a copy of it, post it to
 * Facebook, or log out. onCreate decodes Constants.WORK_PHOTO_PATH scaled to the display,
 * registers this activity with fbManager as its login listener, then wires the buttons. Saving
 * writes a new uniquely named PNG in the work photo's folder and shows a dialog naming it. A
 * successful login PNG-encodes the same bitmap and POSTs it to me/photos, then toasts with the
 * user's name. The token from that login is kept so the logout button can pass it, and a
 * successful logout clears it.
 */
package app.brilator.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import app.brilator.common.Constants;
import app.brilator.common.Utils;
import app.brilator.facebook.AsyncFacebookRunner;
import app.brilator.facebook.BaseRequestListener;
import app.brilator.facebook.FacebookLoginManager;
import app.brilator.facebook.FacebookLoginManager.FBLoginDialogListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class Booth_4 extends Activity implements FBLoginDialogListener {

	ImageView imgPhoto = null;
	Button btnBack = null;
	Button btnSave = null;
	Button btnFacebook = null;
	Button btnLogout = null;

	/**
	 * Decoded once in onCreate, so both saving and posting use this screen-fitted bitmap, not the
	 * full-size file.
	 */
	Bitmap photo = null;
	/**
	 * Path of the latest save, which onCreateDialog reads for the dialog's message.
	 */
	String savedPath = null;

	FacebookLoginManager fbManager = new FacebookLoginManager();
	// Kept from the latest login, for logging out.
	String accessToken = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features before setContentView and throws if they come after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.booth_4);

		imgPhoto = (ImageView) findViewById(R.id.imagePhoto);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnFacebook = (Button) findViewById(R.id.btnFacebook);
		btnLogout = (Button) findViewById(R.id.btnLogout);

		Display display = getWindowManager().getDefaultDisplay();
		// A 1000 x 600 image on a 320 x 470 display gets scale min(0.32, 0.78) = 0.32, so the
		// bitmap is 320 x 192.
		photo = Utils.getBitmapByPath(Constants.WORK_PHOTO_PATH, display.getWidth(), display.getHeight());
		imgPhoto.setImageBitmap(photo);

		// This activity is both the context and the listener, so the on* methods below are its
		// answers.
		fbManager.init(this, Constants.FB_APP_ID, this);
		initListener();
	}

	private void initListener() {
		btnBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});

		btnSave.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				savePhoto();
			}

		});

		btnFacebook.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				fbManager.loginToFacebook(true);
			}

		});

		btnLogout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Before any successful login the token is null, so the tap does nothing.
				if (accessToken != null) {
					fbManager.logoutFromFacebook(accessToken);
				}
			}

		});
	}

	/**
	 * Saves the finished photo as a new file beside the work photo, so an earlier save is kept.
	 */
	private void savePhoto() {
		try {
			// createTempFile puts a random part between prefix and suffix, so each save is a new
			// file and earlier saves stay.
			File file = File.createTempFile("football_", ".png", new File(Constants.WORK_PHOTO_PATH).getParentFile());
			savedPath = file.getPath();
			Utils.savePhoto(photo, savedPath);
			// removeDialog drops the cached dialog so that onCreateDialog builds it again with the
			// new savedPath, otherwise a second save would show the first path.
			removeDialog(Constants.SAVE_PHOTO_DIALOG_ID);
			showDialog(Constants.SAVE_PHOTO_DIALOG_ID);
		} catch (IOException e) {
			// Only createTempFile throws here, because Utils.savePhoto catches its own
			// IOException. In that case no dialog shows and savedPath keeps its earlier value.
			e.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case Constants.SAVE_PHOTO_DIALOG_ID:
			return new AlertDialog.Builder(this).setMessage("Photo saved to " + savedPath)
					.setPositiveButton("OK", null).create();
		case Constants.FB_FAIL_DIALOG_ID:
			return new AlertDialog.Builder(this).setMessage("Can't log in to Facebook.")
					.setPositiveButton("OK", null).create();
		}
		// Any other id gives no dialog.
		return null;
	}

	/**
	 * Posts the finished photo to the user's photos.
	 */
	public void onLoginSuccess(final String name, String userId, String email, String gender, String accessToken) {
		// Kept for the logout button.
		this.accessToken = accessToken;

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality argument of 100.
		photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		Bundle params = new Bundle();
		params.putByteArray("picture", bytes.toByteArray());

		// The name parameter is final because the anonymous listener reads it.
		new AsyncFacebookRunner(fbManager.mFacebook).request("me/photos", params, "POST", new BaseRequestListener() {
			public void onComplete(String response) {
				Toast.makeText(Booth_4.this, name + ", your photo is on Facebook.", Toast.LENGTH_LONG).show();
			}
		});
	}

	public void onLoginFailed() {
		showDialog(Constants.FB_FAIL_DIALOG_ID);
	}

	public void onLogoutSuccess() {
		// With the token cleared, the logout button does nothing until the next login.
		accessToken = null;
		Toast.makeText(this, "Logged out of Facebook.", Toast.LENGTH_SHORT).show();
	}

	public void onLogoutFailed() {
		Toast.makeText(this, "Can't log out of Facebook.", Toast.LENGTH_SHORT).show();
	}
}
