package com.xt3011.h5gamedemo.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests for android.app fragments.
 */
public class PermissionHelper {

    /**
     * @return true when every permission is held; below Android M they are granted at install
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below M this is always true. An empty permission list also gives true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { return true; }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * From M on, the answer arrives later through the fragment's own onRequestPermissionsResult.
     * Below M the fragment receives the callbacks at once, before this method returns.
     */
    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(permissions, requestCode);
            return;
        }
        // Below Android M there is nothing to ask: all are reported granted.
        int[] grantResults = new int[permissions.length];
        Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
        onRequestPermissionsResult(fragment, requestCode, permissions, grantResults);
    }

    /**
     * Splits the results and hands each non-empty list to the receiver's PermissionCallbacks.
     */
    public static void onRequestPermissionsResult(Object receiver, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults must be at least as long as permissions, or this throws
        // ArrayIndexOutOfBoundsException. Extra results are ignored.
        for (int index = 0; index < permissions.length; index++) {
            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[index]);
            } else {
                denied.add(permissions[index]);
            }
        }
        // A null receiver, or one without PermissionCallbacks, gets nothing.
        if (!(receiver instanceof PermissionCallbacks)) { return; }
        PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
        // An empty list is never passed on, so an empty request reports nothing at all.
        if (!granted.isEmpty()) { callbacks.onPermissionsGranted(requestCode, granted); }
        if (!denied.isEmpty()) { callbacks.onPermissionsDenied(requestCode, denied); }
    }

    /**
     * @return true when the system will no longer ask for one of the denied permissions
     */
    public static boolean somePermissionPermanentlyDenied(Fragment fragment, List<String> permissions) {
        // Below M nothing is ever denied, so nothing can be denied for good.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { return false; }
        for (String permission : permissions) {
            // The rationale flag is also false for a permission that was never asked, so pass only
            // permissions that were just denied. An empty list gives false.
            if (!fragment.shouldShowRequestPermissionRationale(permission)) { return true; }
        }
        return false;
    }

    /**
     * Opens this application's details page in the system settings.
     */
    public static void startCurrentApplicationSettingActivity(Activity activity) {
        // The package: URI selects this application's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
