/*
 * UI helpers that skip showing anything on an activity that is finishing or, from API 17 where
 * isDestroyed exists, destroyed. showToast silently drops the message in that case.
 * createLoadingDialog builds a white rounded panel with a spinner and "Loading…" text entirely in
 * code. It returns the dialog whether or not it was shown.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class DialogHelper {

    public static void showToast(Activity activity, String msg) {

        // isDestroyed exists only from API 17, so older devices can test only isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        } else {
            if (activity.isFinishing()) {
                return;
            }
        }

        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }


    @SuppressLint("SetTextI18n")
    public static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, 0);
        layout.setLayoutParams(layoutParams);
        // Padding, corner radius and the text margin are raw pixels rather than dp; only the
        // window width is converted from dp.
        layout.setPadding(16, 20, 16, 20);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(8);
        gradientDrawable.setColor(Color.parseColor("#ffffff"));
        layout.setBackground(gradientDrawable);

        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(progressParams);
        TextView textView = new TextView(activity);
        // Weight 1 lets the text take the row width left over after the spinner.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.leftMargin = 24;
        textView.setLayoutParams(textParams);
        textView.setText("Loading\u2026");

        layout.addView(progressBar);
        layout.addView(textView);

        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        assert window != null;

        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is fixed at 280dp wide through PrefsStore.dpToPx. Its own background is then
        // made transparent, so only the rounded panel shows.
        lp.width = PrefsStore.dpToPx(activity, 280);
        window.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Same finishing and destroyed guard as showToast; in that case the caller gets back a
        // dialog that was never shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dialog.show();
            }
        } else {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }

        return dialog;
    }
}
