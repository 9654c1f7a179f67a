/*
 * Stand-in for the Facebook SDK's Util (Facebook sign-in is not rebuilt here): parses a Graph API
 * answer.
 */
package app.brilator.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	/**
	 * Returns the answer as JSON, or throws FacebookError when it carries an error.
	 */
	public static JSONObject parseJson(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			throw new FacebookError(json.getJSONObject("error").getString("message"));
		}
		return json;
	}
}
