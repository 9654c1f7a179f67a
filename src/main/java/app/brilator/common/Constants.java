/*
 * Holds app-wide values: service keys and IDs, photo file paths and integer dialog IDs.
 * TAKEN_PHOTO_PATH, WORK_PHOTO_PATH and the two dialog numbers that are not final can be
 * reassigned, and every reader sees the change.
 */
package app.brilator.common;

public class Constants {
	public static final String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	public static final String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String twitter_secret_key = "YOUR_TWITTER_SECRET_KEY";
	
	public static final String twitpic_api_key = "YOUR_TWITPIC_API_KEY";
	
	public static String TAKEN_PHOTO_PATH = "";
	public static String WORK_PHOTO_PATH = "/sdcard/football/temp.png";
	
	// Dialogs
    public static final int CONNECT_DIALOG_ID 		       = 101;
    public static       int TITLE_INPUT_DIALOG     		   = 0;
    public static       int FONT_SELECT_DIALOG             = 1;    
    public static final int FB_FAIL_DIALOG_ID              = 201;
    public static final int SAVE_PHOTO_DIALOG_ID           = 301;
}
