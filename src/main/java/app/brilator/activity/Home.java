/*
 * Starts the photo flow. The button makes sure the work photo's folder exists and records
 * taken.jpg in that folder as Constants.TAKEN_PHOTO_PATH. It then asks a camera app to write its
 * photo to that file. On an OK result, onActivityResult reads the same shared path back, saves the
 * photo fitted to the screen as a PNG at the work photo path, and opens Booth_2.
 */
package app.brilator.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import app.brilator.common.Constants;
import app.brilator.common.Utils;

import java.io.File;

public class Home extends Activity {

	/**
	 * The request code that onActivityResult checks, so results of other requests are ignored.
	 */
	static final int TAKE_PHOTO = 1;

	Button btnTakePhoto = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);

		btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
		btnTakePhoto.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				takePhoto();
			}

		});
	}

	/**
	 * Asks the camera for a photo, written to TAKEN_PHOTO_PATH beside the work photo.
	 */
	private void takePhoto() {
		File folder = new File(Constants.WORK_PHOTO_PATH).getParentFile();
		// mkdirs is needed so the camera can write into a folder that may not exist yet. Its false
		// result when the folder already exists does no harm.
		folder.mkdirs();
		// The name is fixed, so each new shot overwrites the last one.
		Constants.TAKEN_PHOTO_PATH = new File(folder, "taken.jpg").getPath();

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.TAKEN_PHOTO_PATH)));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/**
	 * Turns the taken photo, fitted to the screen, into the work photo and opens Booth_2.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera leaves the work photo unwritten and stays on this screen.
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
			Display display = getWindowManager().getDefaultDisplay();
			// For a 640 x 480 shot on a 320 x 470 display, scale = min(0.5, 0.98) = 0.5, which
			// gives 320 x 240.
			Bitmap photo = Utils.getBitmapByPath(Constants.TAKEN_PHOTO_PATH, display.getWidth(), display.getHeight());
			Utils.savePhoto(photo, Constants.WORK_PHOTO_PATH);
			startActivity(new Intent(this, Booth_2.class));
		}
	}
}
