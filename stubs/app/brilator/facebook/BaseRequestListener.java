/*
 * Stand-in for the Facebook SDK's BaseRequestListener (Facebook sign-in is not rebuilt here): the
 * base of the project's request listeners, which answer onComplete.
 */
package app.brilator.facebook;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
