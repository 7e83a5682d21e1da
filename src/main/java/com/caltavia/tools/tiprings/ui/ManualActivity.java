/*
 * Shows a four-image manual under a transparent status bar, with an on-screen back control that
 * behaves like the system back key.
 */
package com.caltavia.tools.tiprings.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.caltavia.tools.tiprings.R;

public class ManualActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Delegates to onBackPressed so the on-screen arrow and the hardware key close the screen
        // the same way.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed ();

            }
        });

        // Glide loads each bundled drawable into its ImageView and ties the load to this
        // activity's lifecycle, so loads stop when the activity is destroyed.
        Glide.with(this).load(R.drawable.manual_1).into((ImageView)findViewById(R.id.manual_1));
        Glide.with(this).load(R.drawable.manual_2).into((ImageView)findViewById(R.id.manual_2));
        Glide.with(this).load(R.drawable.manual_3).into((ImageView)findViewById(R.id.manual_3));
        Glide.with(this).load(R.drawable.manual_4).into((ImageView)findViewById(R.id.manual_4));
    }
}
