package app.brilator.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: runs the launcher activity, Splash, for a few seconds under Robolectric
 * and writes what its window shows to target/splash.png.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashStart {

	@Test
	public void start() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// A few seconds, ending while the blinking tap image shows.
		for (int i = 0; i < 60 || splash.imgTab.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		View window = splash.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// This path is relative to the working directory, and the target folder must already
		// exist.
		FileOutputStream out = new FileOutputStream("target/splash.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
