/*
 * Wraps one untitled Dialog whose only content is a ProgressBar, built once per wrapper through
 * create. show and dismiss each check isShowing first, so a repeated call in either direction does
 * nothing.
 */
package com.xt3011.h5gamedemo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Loading indicator: a small dialog holding a spinning ProgressBar.
 */
public class LoadingDialogWrapper {

    private final Dialog dialog;

    private LoadingDialogWrapper(Activity activity) {
        this.dialog = new Dialog(activity);
        // The platform requires requestWindowFeature to run before any content is set, so this
        // call must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
    }

    public static LoadingDialogWrapper create(Activity activity) {
        return new LoadingDialogWrapper(activity);
    }

    public void show() {
        if (dialog.isShowing()) { return; }
        dialog.show();
    }

    /**
     * Harmless when nothing shows.
     */
    public void dismiss() {
        if (!dialog.isShowing()) { return; }
        dialog.dismiss();
    }
}
