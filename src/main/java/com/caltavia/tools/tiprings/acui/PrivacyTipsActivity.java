/*
 * Shows a raw text resource chosen by name through the "tostr" extra, with a back arrow and a
 * transparent status bar.
 */
package com.caltavia.tools.tiprings.acui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavia.tools.tiprings.R;
import com.caltavia.tools.tiprings.util.RawTextHelper;

/**
 * Shows the raw text named by the extra "tostr" ("ysxy": the privacy policy).
 */
public class PrivacyTipsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdd_ac_privacy_tips);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // The back arrow calls onBackPressed, so it closes the screen exactly as the system back
        // key does.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The name is resolved at run time; getIdentifier returns 0 when no raw resource has that
        // name, and then the text view is left empty instead of opening a resource that does not
        // exist.
        int rawId = getResources().getIdentifier(getIntent().getStringExtra("tostr"), "raw", getPackageName());
        if (rawId != 0)
            ((TextView) findViewById(R.id.privacy_tv)).setText(RawTextHelper.getString(getResources().openRawResource(rawId)));
    }
}
