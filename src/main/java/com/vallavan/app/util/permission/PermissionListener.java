/*
 * Callback for a permission request: all granted, or which were denied.
 */
package com.vallavan.app.util.permission;

import java.util.List;

/**
 * 运行时权限结果
 */
public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedList);
}
