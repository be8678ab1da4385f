/*
 * Requests runtime permissions on behalf of another activity. The static starter puts the wanted
 * permissions in an extra, and onCreate asks only for those not yet granted. The activity then
 * finishes with RESULT_OK or RESULT_CANCELED, which the caller receives in onActivityResult under
 * its own request code.
 */
package com.welleno.chm_teacher.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.welleno.chm_teacher.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请：申请缺少的权限，全部授予时返回 RESULT_OK
 */
public class PermissionsActivity extends BaseActivity {
    private static final String EXTRA_PERMISSIONS = "permissions";

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionsChecker checker = new PermissionsChecker(this);
        List<String> missing = new ArrayList<>();
        // Only missing permissions are requested. If all are already granted, the activity
        // finishes at once with RESULT_OK and no system dialog appears.
        for (String permission : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)) {
            if (checker.lacksPermissions(permission)) {
                missing.add(permission);
            }
        }
        if (missing.size() > 0) {
            // Request code 0 is used only inside this activity; onRequestPermissionsResult handles
            // the reply.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 0);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时 grantResults 为空
        int result = grantResults.length > 0 ? RESULT_OK : RESULT_CANCELED;
        // A single refusal makes the whole result RESULT_CANCELED; for example, grants {GRANTED,
        // DENIED} give CANCELED.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result = RESULT_CANCELED;
            }
        }
        setResult(result);
        finish();
    }
}
