/*
 * On API 23 and above, checks the write-storage and camera permissions. If either is missing, it
 * asks the system for read storage, write storage and camera under the caller's requestCode and
 * returns false, and the answer later reaches that activity's onRequestPermissionsResult. In every
 * other case, including older APIs where permissions come with installation, it returns true.
 */
package com.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 检查 相机 和 存储权限
 */
public class PermissionUtils {
    /**
     * Read storage is requested from this array but is not one of the two permissions checked.
     */
    private static String[] PERMISSIONS_CAMERA_AND_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public static boolean isCameraPermission(Activity context, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            //判断是否有相机和存储权限
            int hasStoragePermission = ContextCompat.checkSelfPermission(context, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE);
            int hasCameraPermission = ContextCompat.checkSelfPermission(context, Manifest
                    .permission.CAMERA);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED || hasCameraPermission
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, PERMISSIONS_CAMERA_AND_STORAGE,
                        requestCode);
                return false;
            }
        }
        return true;
    }
}
