/*
 * Stand-in for PermissionListener of the TedPermission library (com.gun0912.tedpermission), which
 * no registry serves. Told whether the permissions TedPermission checked are all granted.
 */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
