/*
 * Checks Splash and Home under Robolectric, with the work photo path moved into a temporary
 * folder. Splash must change its cover, blink its tap image, open Home on a tap and leave nothing
 * queued after it is destroyed. Home must turn an OK camera answer into a screen-fitted work photo
 * and open Booth_2, and do nothing on a cancel.
 */
package app.brilator.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import app.brilator.common.Constants;
import app.brilator.common.Utils;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashHomeTest {

	/**
	 * The expected corner pixel of cover_anim_1.
	 */
	static final int COVER_1 = 0xFF2E7D32;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void pointWorkPhotoAtTemporaryFolder() {
		Constants.WORK_PHOTO_PATH = folder.getRoot() + "/football/temp.png";
	}

	@Test
	public void splashTurnsCoverBlinksTabOpensHomeOnTapAndStopsTimers() throws Exception {
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
		Splash splash = controller.get();
		int cover = 0;
		boolean tabHidden = false;
		// The first tick shows cover_anim_0 again, the second cover_anim_1.
		for (int i = 0; i < 140 && (cover != COVER_1 || !tabHidden); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
			cover = ((BitmapDrawable) splash.imgAnimation.getBackground()).getBitmap().getPixel(5, 5);
			tabHidden |= splash.imgTab.getVisibility() == View.INVISIBLE;
		}
		assertEquals(COVER_1, cover);
		assertTrue(tabHidden);

		splash.content.performClick();
		assertTrue(splash.isFinishing());
		assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		controller.destroy();
		shadowOf(getMainLooper()).idle();
		// The looper still being idle 1.2 s after destroy proves nothing more was posted, which
		// means the timers stopped.
		Thread.sleep(1200);
		assertTrue(shadowOf(getMainLooper()).isIdle());
	}

	@Test
	public void homeTurnsCameraAnswerIntoWorkPhotoAndOpensBooth2() {
		Home home = Robolectric.setupActivity(Home.class);
		ShadowActivity shadow = shadowOf(home);
		Intent camera = takePhoto(home);
		Bitmap taken = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		taken.eraseColor(0xFF00FF00);
		// The test writes the 640 x 480 shot where the intent's EXTRA_OUTPUT points, as a camera
		// app would.
		Utils.savePhoto(taken, ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());

		shadow.receiveResult(camera, Activity.RESULT_OK, null);

		// Fitted to the 320 x 470 screen with its proportions kept.
		Bitmap work = BitmapFactory.decodeFile(Constants.WORK_PHOTO_PATH);
		assertEquals(320, work.getWidth());
		assertEquals(240, work.getHeight());
		assertEquals(0xFF00FF00, work.getPixel(160, 120));
		assertEquals(Booth_2.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeStaysWhenCameraIsCancelled() {
		Home home = Robolectric.setupActivity(Home.class);
		shadowOf(home).receiveResult(takePhoto(home), Activity.RESULT_CANCELED, null);

		assertNull(shadowOf(home).getNextStartedActivity());
		// The temporary folder is new, so a missing file proves nothing was written.
		assertFalse(new File(Constants.WORK_PHOTO_PATH).exists());
	}

	private Intent takePhoto(Home home) {
		home.btnTakePhoto.performClick();
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		return camera;
	}
}
