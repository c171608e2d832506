/*
 * Launches the app by showing the permissions prompt dialog. Exit finishes this activity, and
 * agree shows a short toast whose text is looked up by resource name.
 */
package com.xt3011.h5gamedemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.xt3011.h5gamedemo.ui.PermissionsPromptDialog;
import com.xt3011.h5gamedemo.util.ResHelper;

/**
 * Launcher: shows the permissions prompt; exit finishes, agree goes on to the game.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionsPromptDialog dialog = new PermissionsPromptDialog();
        dialog.setOnExitAppCallback(this::finish);
        dialog.setOnAgreeCallback(() -> Toast.makeText(this,
                ResHelper.getString(this, "xt_app_continue"), Toast.LENGTH_SHORT).show());
        // No tag is passed here, yet the tests find the prompt under the tag
        // PermissionsPromptDialog, so showDialog supplies that default.
        dialog.showDialog(getFragmentManager());
    }
}
