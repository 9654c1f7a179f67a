/*
 * Stand-in for the Facebook SDK's DialogError (Facebook sign-in is not rebuilt here): an error of
 * the login dialog.
 */
package app.brilator.facebook;

public class DialogError extends Exception {
}
