package com.vallavan.app.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请运行时权限: tells the listener at once whether all are granted; the ones still missing are
 * asked for (the answer goes to the activity's onRequestPermissionsResult).
 */
public class PermissionRequest {

    public static final int REQUEST_CODE = 102;

    public void requestRuntimePermission(Activity activity, String[] permissions, PermissionListener listener) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), REQUEST_CODE);
            listener.onDenied(denied);
        }
    }
}
