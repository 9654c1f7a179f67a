/*
 * Checks Booth_4 under Robolectric. Before each test, a 300 x 300 green PNG is written as the work
 * photo in a temporary folder, and the facebook.graph property points the Facebook classes at a
 * graph folder there. In that folder a GET of me reads me.json and each POST to me/photos adds a
 * file. Each test then clicks buttons and idles the main looper so the posted Facebook answers run
 * before it asserts.
 */
package app.brilator.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.brilator.common.Constants;
import app.brilator.common.Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booth_4 on a green photo, with the Facebook stand-in answering from a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public class Booth4Test {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	File graph;
	Booth_4 booth;

	@Before
	public void openBooth4() {
		// WORK_PHOTO_PATH is static, so each test sets it again before Booth_4's onCreate reads
		// it.
		Constants.WORK_PHOTO_PATH = folder.getRoot() + "/football/temp.png";
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF00FF00);
		Utils.savePhoto(photo, Constants.WORK_PHOTO_PATH);
		graph = new File(folder.getRoot(), "graph");
		graph.mkdirs();
		System.setProperty("facebook.graph", graph.getPath());
		// setupActivity runs onCreate, which decodes the work photo, so the file must already
		// exist.
		booth = Robolectric.setupActivity(Booth_4.class);
	}

	@Test
	public void saveKeepsEachPhotoAndTellsWhere() {
		booth.btnSave.performClick();
		String first = booth.savedPath;
		booth.btnSave.performClick();

		// The count of 3 is temp.png plus the two saves, each under its own createTempFile name.
		assertEquals(3, new File(Constants.WORK_PHOTO_PATH).getParentFile().list().length);
		// The first file still holds the photo, so the second save did not overwrite it.
		assertEquals(0xFF00FF00, BitmapFactory.decodeFile(first).getPixel(150, 150));
		AlertDialog dialog = (AlertDialog) shadowOf(booth).getDialogById(Constants.SAVE_PHOTO_DIALOG_ID);
		assertTrue(dialog.isShowing());
		// The message shows the second path because Booth_4 removes the cached dialog before
		// showing it.
		assertEquals("Photo saved to " + booth.savedPath, shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void facebookPostsThePhotoOncePerShare() throws Exception {
		// me.json is the answer to a GET of me. The name Ann in it shows up in the toast checked
		// below.
		writeMe("{\"id\": \"7\", \"name\": \"Ann\", \"email\": \"ann@example.com\", \"gender\": \"female\"}");
		File photos = new File(graph, "me/photos");

		booth.btnFacebook.performClick();
		// idle runs every answer posted to the main looper, so the login and the post finish
		// before the asserts.
		shadowOf(getMainLooper()).idle();
		// Each POST stores the picture bytes as one new file.
		assertEquals(1, photos.list().length);
		assertEquals("Ann, your photo is on Facebook.", ShadowToast.getTextOfLatestToast());
		assertEquals(0xFF00FF00, BitmapFactory.decodeFile(photos.listFiles()[0].getPath()).getPixel(150, 150));

		booth.btnFacebook.performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(2, photos.list().length);

		// A second tap while the first login still waits makes no second post.
		booth.btnFacebook.performClick();
		booth.btnFacebook.performClick();
		shadowOf(getMainLooper()).idle();
		// 3 is the two earlier posts plus one for the double tap.
		assertEquals(3, photos.list().length);
	}

	@Test
	public void graphErrorOrAnswerWithoutEmailShowsFailDialog() throws Exception {
		// Without me.json the GET answers with an error, which gives the fail dialog.
		booth.btnFacebook.performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(shadowOf(booth).getDialogById(Constants.FB_FAIL_DIALOG_ID).isShowing());
		// Dismissing the dialog means the next isShowing check proves it was shown again, not left
		// open from before.
		booth.dismissDialog(Constants.FB_FAIL_DIALOG_ID);

		writeMe("{\"id\": \"7\", \"name\": \"Ann\", \"gender\": \"female\"}");
		booth.btnFacebook.performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(shadowOf(booth).getDialogById(Constants.FB_FAIL_DIALOG_ID).isShowing());
		// Only a POST creates me/photos, so this shows nothing was posted.
		assertFalse(new File(graph, "me/photos").exists());
	}

	@Test
	public void logoutEndsTheSessionOnlyAfterAShare() throws Exception {
		booth.btnLogout.performClick();
		shadowOf(getMainLooper()).idle();
		// No login has happened yet, so the token is null and the tap shows nothing.
		assertNull(ShadowDialog.getLatestDialog());

		writeMe("{\"id\": \"7\", \"name\": \"Ann\", \"email\": \"ann@example.com\", \"gender\": \"female\"}");
		booth.btnFacebook.performClick();
		shadowOf(getMainLooper()).idle();
		// A session is valid while the Facebook object holds a non-null token.
		assertTrue(booth.fbManager.mFacebook.isSessionValid());

		booth.btnLogout.performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(booth.fbManager.mFacebook.isSessionValid());
		assertEquals("Logged out of Facebook.", ShadowToast.getTextOfLatestToast());
	}

	private void writeMe(String json) throws Exception {
		Files.write(new File(graph, "me.json").toPath(), json.getBytes("UTF-8"));
	}
}
