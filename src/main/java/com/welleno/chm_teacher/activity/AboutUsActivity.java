/*
 * Shows the app's label and its installed version name, both read from the package manager when
 * the screen is created.
 */
package com.welleno.chm_teacher.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.welleno.chm_teacher.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TextView name = (TextView) findViewById(R.id.about_name);
        TextView version = (TextView) findViewById(R.id.about_version);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            // Looks up this app's own package. If the lookup fails, the version text stays as the
            // layout defines it.
            version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
