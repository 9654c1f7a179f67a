package app.brilator.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

	/**
	 * Returns the value of the int field called name in c, such as R.drawable, or 0 when there is
	 * none.
	 */
	public static int getResId(String name, Class<?> c) {
		try {
			// The field must be a static int. A missing, non-static or non-int field gives 0.
			return c.getField(name).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Decodes the image file, scaled down with its proportions kept so that it fits in width x
	 * height. An image that fits already keeps its size.
	 */
	public static Bitmap getBitmapByPath(String path, float width, float height) {
		// path must name an image that decodes. decodeFile gives null otherwise, and the next line
		// then fails.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// For example, 300 x 300 into 320 x 470 gives 1.07, so the bitmap comes back unscaled.
		float scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		// The int casts round sizes down.
		return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
				(int) (bitmap.getHeight() * scale), true);
	}

	/**
	 * Saves what the view shows, its background and its image as placed by its matrix, to
	 * Constants.WORK_PHOTO_PATH.
	 */
	public static void savePhoto(ImageView view) {
		// The view must be laid out; a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		savePhoto(bitmap, Constants.WORK_PHOTO_PATH);
	}

	/**
	 * Writes the bitmap as PNG to path, creating its folder.
	 */
	public static void savePhoto(Bitmap bitmap, String path) {
		File file = new File(path);
		// path needs a parent folder, or getParentFile gives null.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The angle in degrees of the line through the first two pointers.
	 */
	public static float rotation(MotionEvent event) {
		// This needs two pointers. For (100,100) and (200,100) it gives 180; for (100,100) and
		// (100,300) it gives -90. The result lies in -180..180.
		double deltaX = event.getX(0) - event.getX(1);
		double deltaY = event.getY(0) - event.getY(1);
		return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
	}
}
