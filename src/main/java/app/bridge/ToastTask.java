/*
 * Runnable that shows its text as a short toast on GameBridge.MAIN_ACTIVITY; UnityHelper.showToast
 * posts it to the UI thread.
 */
package app.bridge;

import android.widget.Toast;

public final class ToastTask implements Runnable {

  private final String text;

  public ToastTask(String text) {
    this.text = text;
  }

  @Override
  public void run() {
    Toast.makeText(GameBridge.MAIN_ACTIVITY, this.text, Toast.LENGTH_SHORT)
      .show();
  }
}
