/*
 * Shows a message and one confirm button, with both texts read from the arguments Bundle that
 * toBundle builds. That Bundle must be set as the fragment's arguments before the view is built,
 * because initView reads it directly. A confirm click runs the optional listener first and then
 * dismisses the dialog.
 */
package com.xt3011.h5gamedemo.permissions;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xt3011.h5gamedemo.ui.BaseDialogFragment;

/**
 * Explains a refused permission; confirm calls the listener and closes.
 */
public class RationaleDialogFragment extends BaseDialogFragment {

    private static final String MESSAGE = "message";
    private static final String CONFIRM_TEXT = "confirm_text";
    private View.OnClickListener onConfirmClickListener;

    /**
     * Writes the same two keys that initView reads back.
     */
    public static Bundle toBundle(String message, String confirmText) {
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE, message);
        bundle.putString(CONFIRM_TEXT, confirmText);
        return bundle;
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    @Override
    protected void initView(View rootView) {
        Bundle arguments = getArguments();
        TextView message = findViewById(rootView, "xt_rationale_message");
        message.setText(arguments.getString(MESSAGE));
        TextView confirm = findViewById(rootView, "xt_rationale_confirm");
        confirm.setText(arguments.getString(CONFIRM_TEXT));
        confirm.setSelected(true);
        confirm.setOnClickListener(view -> {
            // The listener is optional; without one, confirm only closes the dialog.
            if (onConfirmClickListener != null) { onConfirmClickListener.onClick(view); }
            // Allowing state loss means the dismiss does not throw if the host has already saved
            // its instance state.
            dismissAllowingStateLoss();
        });
    }

    @Override
    protected String getLayoutResName() { return "xt_dialog_rationale"; }
}
