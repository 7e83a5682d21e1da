/*
 * Shows the app name with its installed version and the user agreement read from the yhxy raw
 * resource, under a transparent status bar.
 */
package com.caltavia.tools.tiprings.acui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavia.publics.util.PdtLog;
import com.caltavia.tools.tiprings.R;
import com.caltavia.tools.tiprings.util.RawTextHelper;

/**
 * The app's name and version, and the user agreement.
 */
public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdd_ac_about);
        // The fullscreen and stable layout flags let the content extend under the status bar, and
        // the next two calls make the window paint that bar transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String name = getString(R.string.app_name);
        try {
            // If the package info cannot be read, the exception is only logged and the title keeps
            // the bare app name without a version.
            name = name + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            PdtLog.d(e.toString());
        }
        ((TextView) findViewById(R.id.about_name_tv)).setText(name);
        ((TextView) findViewById(R.id.about_xy_tv)).setText(RawTextHelper.getString(getResources().openRawResource(R.raw.yhxy)));
    }
}
