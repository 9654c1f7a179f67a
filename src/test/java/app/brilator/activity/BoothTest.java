/*
 * Drives Booth_2 and Booth_3 under Robolectric through button clicks and built touch events. It
 * checks the overlay bitmap, the image matrix, the saved work photo and the next activity started.
 * Before each test a 300 x 300 green PNG is written as the work photo in a temporary folder.
 */
package app.brilator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.brilator.common.Constants;
import app.brilator.common.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Booth_2 and Booth_3 on a 300 x 300 green photo. */
@RunWith(RobolectricTestRunner.class)
public class BoothTest {

	static final int GREEN = 0xFF00FF00;
	/**
	 * The expected centre pixel of each club's jersey, compared exactly against getPixel.
	 */
	static final int CHELSEA = 0xFF1E88E5;
	static final int ARSENAL = 0xFFEF5350;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void writePhoto() {
		Constants.WORK_PHOTO_PATH = folder.getRoot() + "/football/temp.png";
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(GREEN);
		Utils.savePhoto(photo, Constants.WORK_PHOTO_PATH);
	}

	@Test
	public void flagsSwitchTheStripAndBackCloses() {
		Booth_2 booth = Robolectric.setupActivity(Booth_2.class);
		// Seven clubs are listed before any flag is chosen.
		assertEquals(7, booth.clothes.getChildCount());
		Button[] flags = {booth.btnFlag1, booth.btnFlag2, booth.btnFlag3, booth.btnFlag4, booth.btnFlag5, booth.btnFlag6};
		// The club count expected after each flag, in the same order as flags.
		int[] clubs = {7, 4, 4, 4, 2, 4};
		for (int i = 0; i < flags.length; i++) {
			flags[i].performClick();
			assertEquals(clubs[i], booth.clothes.getChildCount());
		}
		assertSame(booth.btnceltic, booth.clothes.getChildAt(0));

		booth.btnBack.performClick();
		assertTrue(booth.isFinishing());
	}

	@Test
	public void clubDrawsItsJerseyAtTheCentreAndFingersMoveIt() {
		Booth_2 booth = Robolectric.setupActivity(Booth_2.class);
		booth.btnchelsea.performClick();
		// overlay returns the drawable's bitmap object itself, so the check after the Arsenal
		// click reads the same bitmap without fetching it again.
		Bitmap overlay = overlay(booth.imgPhoto);
		assertEquals(CHELSEA, overlay.getPixel(150, 150));
		// The corner stays transparent, so the jersey does not cover the whole image.
		assertEquals(Color.TRANSPARENT, overlay.getPixel(5, 5));
		booth.btnarsenal.performClick();
		assertEquals(ARSENAL, overlay.getPixel(150, 150));

		touch(booth.imgPhoto, MotionEvent.ACTION_DOWN, 10, 10);
		touch(booth.imgPhoto, MotionEvent.ACTION_MOVE, 60, 30);
		touch(booth.imgPhoto, MotionEvent.ACTION_UP, 60, 30);
		float[] values = new float[9];
		booth.imgPhoto.getImageMatrix().getValues(values);
		// A drag from (10, 10) to (60, 30) moves the image by (50, 20).
		assertEquals(50, values[Matrix.MTRANS_X], 0.01);
		assertEquals(20, values[Matrix.MTRANS_Y], 0.01);

		// Fingers 100 px apart, level; then 200 px apart, one below the other: twice the size,
		// turned by a quarter.
		touch(booth.imgPhoto, MotionEvent.ACTION_DOWN, 100, 100);
		// The bits above ACTION_POINTER_INDEX_SHIFT carry pointer index 1, so this is the second
		// finger going down.
		touch(booth.imgPhoto, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
		touch(booth.imgPhoto, MotionEvent.ACTION_MOVE, 100, 100, 100, 300);
		booth.imgPhoto.getImageMatrix().getValues(values);
		// A scale of 2 and a 90-degree turn give MSCALE_X = 2 cos 90° = 0 and MSKEW_Y = 2 sin 90°
		// = 2.
		assertEquals(0, values[Matrix.MSCALE_X], 0.01);
		assertEquals(2, values[Matrix.MSKEW_Y], 0.01);
	}

	@Test
	public void nextSavesPhotoWithJerseyAndOpensBooth3() {
		Booth_2 booth = Robolectric.setupActivity(Booth_2.class);
		booth.btnchelsea.performClick();
		booth.btnNext.performClick();

		Bitmap saved = BitmapFactory.decodeFile(Constants.WORK_PHOTO_PATH);
		// The saved width matches the view's width, because the whole view is drawn into the
		// bitmap rather than the photo alone.
		assertEquals(booth.imgPhoto.getWidth(), saved.getWidth());
		assertEquals(CHELSEA, saved.getPixel(150, 150));
		// The green photo shows through where the jersey is transparent.
		assertEquals(GREEN, saved.getPixel(5, 5));
		assertNext(booth, Booth_3.class);
	}

	@Test
	public void booth3PaintsWhiteDotsSizedBySeekBarAndNextSavesThem() {
		Booth_3 booth = Robolectric.setupActivity(Booth_3.class);
		Bitmap overlay = overlay(booth.imgPhoto);
		// The overlay has the photo's width.
		assertEquals(300, overlay.getWidth());

		// Radius 15, centred 7 px up and left of the finger; white, at the overlay's 4 bits a channel.
		touch(booth.imgPhoto, MotionEvent.ACTION_DOWN, 100, 100);
		// Masking with 0xFFFFFF drops alpha, so only the colour is compared.
		assertEquals(0xFFFFFF, overlay.getPixel(93 + 14, 93) & 0xFFFFFF);
		assertEquals(Color.TRANSPARENT, overlay.getPixel(93 + 16, 93));
		// The test expects radius 30 and an offset of 15, half the radius (just as 7 is 15 halved
		// and rounded down). That puts the centre at (185, 185), with x = 214 inside the dot.
		booth.seekErase.setProgress(30);
		touch(booth.imgPhoto, MotionEvent.ACTION_MOVE, 200, 200);
		assertEquals(0xFFFFFF, overlay.getPixel(185 + 29, 185) & 0xFFFFFF);

		booth.btnNext.performClick();
		Bitmap saved = BitmapFactory.decodeFile(Constants.WORK_PHOTO_PATH);
		// The dot is kept in the saved photo, over the green.
		assertEquals(0xFFFFFF, saved.getPixel(93, 93) & 0xFFFFFF);
		assertEquals(GREEN, saved.getPixel(5, 5));
		assertNext(booth, Booth_4.class);

		booth.btnBack.performClick();
		assertTrue(booth.isFinishing());
	}

	static Bitmap overlay(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static void assertNext(Activity activity, Class<?> next) {
		assertEquals(next.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Sends a touch event with one pointer for each x, y pair. */
	static void touch(View view, int action, float... xy) {
		// One pointer per x, y pair. A trailing odd value is dropped because xy.length / 2 rounds
		// down.
		PointerProperties[] properties = new PointerProperties[xy.length / 2];
		PointerCoords[] coords = new PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new PointerProperties();
			// Pointer ids equal their indexes, which ACTION_POINTER_DOWN with index 1 relies on.
			properties[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// dispatchTouchEvent runs the handler at once, so the asserts right after it see the
		// effect.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
