/*
 * Stand-in for TedPermission of the TedPermission library (com.gun0912.tedpermission), which no
 * registry serves. check() asks the Android permission API: if every permission is granted the
 * listener hears onPermissionGranted at once; otherwise the missing ones are requested from the
 * user (when the context is an Activity), the denied message is shown, and the listener hears
 * onPermissionDenied with the missing ones. There is no helper activity to wait for the user's
 * answer, so a later grant shows only on the next check().
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {

    /** Request code of the permission request; within the 16 bits FragmentActivity allows. */
    private static final int REQUEST_CODE = 0x7ED0;

    private TedPermission() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private CharSequence deniedMessage;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(CharSequence deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            List<String> denied = new ArrayList<String>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                if (listener != null) {
                    listener.onPermissionGranted();
                }
                return;
            }
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context,
                        denied.toArray(new String[denied.size()]), REQUEST_CODE);
            }
            if (deniedMessage != null) {
                Toast.makeText(context, deniedMessage, Toast.LENGTH_LONG).show();
            }
            if (listener != null) {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
