/*
 * Runnable that, when run, sets EventTracker.splashFlag to true.
 */
package app.util;

public final class SplashFlagSetter implements Runnable {
  @Override
  public void run() {
    EventTracker.splashFlag = true;
  }
}
