/*
 * Builds MainActivity through Robolectric's full setup and runs the main looper for a simulated
 * second. It then finds the prompt fragment by tag and prints whether its dialog shows. Finally it
 * prints an indented tree of the dialog window's visible views, each with its resource name, text
 * and selected mark.
 */
package com.xt3011.h5gamedemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Robolectric, as the host, launches MainActivity the way Android does and this
 * prints what the permissions prompt shows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment transactions commit on the main looper, so without this idle the tag lookup
        // below may find nothing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Dialog dialog = ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("PermissionsPromptDialog")).getDialog();
        System.out.println("Prompt showing: " + dialog.isShowing());
        print(dialog.getWindow().getDecorView(), "");
    }

    /**
     * Walks the tree depth first, indenting each level two spaces deeper. A hidden view is not
     * printed, but its children are still visited, so a visible child of a hidden parent still
     * appears.
     */
    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only positive ids are named; View.NO_ID is -1, and getResourceEntryName throws for an id
        // with no resource.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        if (view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text
                    + (view.isSelected() ? " [selected]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                print(((ViewGroup) view).getChildAt(index), indent + "  ");
            }
        }
    }
}
