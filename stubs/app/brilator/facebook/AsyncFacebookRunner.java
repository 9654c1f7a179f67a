/*
 * Stand-in for the Facebook SDK's AsyncFacebookRunner: the Graph API is a service that is not
 * rebuilt here. It answers from the folder named by the system property facebook.graph (by default
 * /sdcard/facebook): a GET of a path reads <folder>/<path>.json, a POST stores the "picture" bytes
 * as a new file in <folder>/<path>/. Every answer comes later on the main thread.
 */
package app.brilator.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class AsyncFacebookRunner {

	private final Facebook facebook;

	public interface RequestListener {
		void onComplete(String response);
	}

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener);
	}

	public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener) {
		answerLater(answer(graphPath, parameters, httpMethod), listener);
	}

	public void logout(Context context, RequestListener listener) {
		facebook.setAccessToken(null);
		answerLater("true", listener);
	}

	private String answer(String graphPath, Bundle parameters, String httpMethod) {
		if (!facebook.isSessionValid()) {
			return error("An active access token must be used.");
		}
		File folder = new File(System.getProperty("facebook.graph", "/sdcard/facebook"));
		try {
			if ("POST".equals(httpMethod)) {
				File dir = new File(folder, graphPath);
				dir.mkdirs();
				File file = File.createTempFile("photo", ".png", dir);
				FileOutputStream out = new FileOutputStream(file);
				out.write(parameters.getByteArray("picture"));
				out.close();
				return "{\"id\": " + JSONObject.quote(file.getName()) + "}";
			}
			return new String(Files.readAllBytes(new File(folder, graphPath + ".json").toPath()), "UTF-8");
		} catch (Exception e) {
			return error(e.toString());
		}
	}

	private static String error(String message) {
		return "{\"error\": {\"type\": \"OAuthException\", \"message\": " + JSONObject.quote(message) + "}}";
	}

	/**
	 * Here every answer runs on the main thread. The Facebook SDK's runner calls its listener from
	 * its own background thread.
	 */
	private static void answerLater(final String response, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
