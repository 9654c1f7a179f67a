/*
 * Stand-in for the Facebook SDK's FacebookError (Facebook sign-in is not rebuilt here): an error
 * that the Graph API answered.
 */
package app.brilator.facebook;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
