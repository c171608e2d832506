package com.xt3011.h5gamedemo.permissions;

import java.util.List;

/**
 * Receives the outcome of a permission request, split by PermissionHelper.
 */
public interface PermissionCallbacks {

    /**
     * Each list is non-empty, and one request may call both methods, granted first.
     */
    void onPermissionsGranted(int requestCode, List<String> permissions);

    void onPermissionsDenied(int requestCode, List<String> permissions);
}
