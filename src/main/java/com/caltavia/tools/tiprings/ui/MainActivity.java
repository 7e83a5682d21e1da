/*
 * Hosts four fragment pages behind a bottom navigation bar and plays configured tones when the
 * charger is plugged in, unplugged, or the battery reaches full. initView builds the fragment list
 * once and shows page 0. Menu selections, and a "page" extra delivered through onNewIntent, swap
 * pages by index into that list. Three receivers registered in onCreate and unregistered in
 * onDestroy look up a tone URL from ToneManager and hand it to MediaPlayerManager. Back presses
 * exit only when two arrive within two seconds.
 */
package com.caltavia.tools.tiprings.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.tools.tiprings.MediaPlayerManager;
import com.caltavia.tools.tiprings.R;
import com.caltavia.tools.tiprings.ToneManager;
import com.caltavia.tools.tiprings.uifra.HisFragment;
import com.caltavia.tools.tiprings.uifra.HomeFragment;
import com.caltavia.tools.tiprings.uifra.MoreFragment;
import com.caltavia.tools.tiprings.uifra.RankingFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    private BottomNavigationView navigationView;
    private FrameLayout fragment_holder;
    /**
     * Pages in bottom-menu order, indexed 0 to 3; onNewIntent uses the same index for the menu
     * item, so both orders must agree.
     */
    private List<Fragment> fragmentList;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long mPressedTime = 0;

    private InsertionBroadcast insertionBroadcast;
    private ExtractionBroadcast extractionBroadcast;
    private FullBroadcast fullBroadcast;
    /**
     * Set when a battery update reports a level below 100, so the full tone plays once per climb
     * back to 100 rather than on every update at full.
     */
    private boolean lowAgain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdd_ac_main);
        initView();
        initBroadcast();
    }

    private void initView() {
        navigationView = findViewById(R.id.pdd_nv);
        navigationView.setItemTextAppearanceInactive(R.style.nv_normal_text);
        navigationView.setItemTextAppearanceActive(R.style.nv_selected_text);
        // A null tint list keeps the icons' own colors instead of tinting them by selection state.
        navigationView.setItemIconTintList(null);
        navigationView.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
        navigationView.setOnNavigationItemSelectedListener(this);
        // Built once per activity instance; later calls reuse the same fragment objects.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            fragmentList.add(new HomeFragment());
            fragmentList.add(new RankingFragment());
            fragmentList.add(new HisFragment());
            fragmentList.add(new MoreFragment());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.pdd_ac_fra_holder, fragmentList.get(0)).commit();
        // Lets content draw under the transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // An unmatched item id commits an empty transaction and leaves the page as is; returning
        // true still marks the item selected.
        if (menuItem.getItemId() == R.id.pdd_nv_home)
            fragmentTransaction.replace(R.id.pdd_ac_fra_holder, fragmentList.get(0));
        else if (menuItem.getItemId() == R.id.pdd_nv_hot)
            fragmentTransaction.replace(R.id.pdd_ac_fra_holder, fragmentList.get(1));
        else if (menuItem.getItemId() == R.id.pdd_nv_his)
            fragmentTransaction.replace(R.id.pdd_ac_fra_holder, fragmentList.get(2));
        else if (menuItem.getItemId() == R.id.pdd_nv_mine)
            fragmentTransaction.replace(R.id.pdd_ac_fra_holder, fragmentList.get(3));
        fragmentTransaction.commit();
        return true;
    }

    @Override
    public void onBackPressed() {
        doubleClickQuit();
    }

    private void doubleClickQuit() {
        long mNowTime = System.currentTimeMillis();
        // Example: a first press at 10000 ms is 10000 past 0, so the toast shows and 10000 is
        // stored; a press at 11500 is 1500 apart and exits, while one at 12500 is 2500 apart and
        // shows the toast again.
        if ((mNowTime - mPressedTime) > 2000) {
            Toast.makeText(this, getString(R.string.pdd_exit_str),
                    Toast.LENGTH_SHORT).show();
            mPressedTime = mNowTime;
        } else {
            this.finish();
            // Ends the whole process after finishing, not just this activity.
            System.exit(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // -1 means no page extra; a valid index selects both the fragment and the matching
            // menu item, and any exception is logged with the page left unchanged.
            int position = intent.getIntExtra("page", -1);
            if (position != -1 && position < fragmentList.size()) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.pdd_ac_fra_holder, fragmentList.get(position)).commit();
                // Selecting the menu item also calls onNavigationItemSelected, which replaces with
                // the same fragment again.
                navigationView.setSelectedItemId(navigationView.getMenu().getItem(position).getItemId());
            }
        } catch (Exception e) {
            PdtLog.d("跳转页面出错 " + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors while unregistering are caught and printed so teardown does not crash.
        try {
            unregisterReceiver(insertionBroadcast);
            unregisterReceiver(extractionBroadcast);
            unregisterReceiver(fullBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBroadcast() {
        insertionBroadcast = new InsertionBroadcast();
        extractionBroadcast = new ExtractionBroadcast();
        fullBroadcast = new FullBroadcast();
        // Registered for the activity's lifetime, so tones play only while this activity exists.
        registerReceiver(insertionBroadcast, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        registerReceiver(extractionBroadcast, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        // Battery-changed is a sticky broadcast, so this receiver also gets the current state
        // right after registering.
        registerReceiver(fullBroadcast , new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    class InsertionBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = ToneManager.getInsertion(getApplicationContext());
            // No configured insertion tone means no sound.
            if (TextUtils.isEmpty(url)) return;
            MediaPlayerManager.get().start(url, false);
        }
    }

    class ExtractionBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = ToneManager.getExtraction(getApplicationContext());
            if (TextUtils.isEmpty(url)) return;
            MediaPlayerManager.get().start(url, false);
        }
    }

    class FullBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level reads as 0 and counts as below full. Trace: updates at 95, 100, 100
            // set lowAgain, then play once and clear it, then return early; a first sticky update
            // already at 100 finds lowAgain false and plays nothing.
            int level = intent.getIntExtra("level", 0);
            // Play the full-charge tone only once after the level was below 100
            if (level == 100) {
                if (!lowAgain) {
                    return;
                }
                lowAgain = false;
                String url = ToneManager.getFull(getApplicationContext());
                if (TextUtils.isEmpty(url)) return;
                MediaPlayerManager.get().start(url, false);
            } else{
               lowAgain=true;
            }

        }
    }
}
