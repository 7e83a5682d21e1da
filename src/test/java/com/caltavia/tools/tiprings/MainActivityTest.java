/*
 * Drives MainActivity under Robolectric through launch() and checks five things: the bottom bar,
 * its fragment pages, how it handles new intents, the double-back exit and the charging tones it
 * plays. Most checks read the current page through page(), which first drains the main looper so
 * that fragment transactions and posted work have run. Tone checks set the slots through
 * ToneManager and send the system's power and battery broadcasts to the activity. They then
 * compare lastPlayed() with the expected DataSource. played is cleared midway, so its size counts
 * only the plays that follow.
 */
package com.caltavia.tools.tiprings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.caltavia.tools.tiprings.ui.MainActivity;
import com.caltavia.tools.tiprings.uifra.HomeFragment;
import com.caltavia.tools.tiprings.uifra.MoreFragment;
import com.caltavia.tools.tiprings.uifra.RankingFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.security.Permission;

public class MainActivityTest extends AppTest {

    /**
     * Idles the paused main looper before the lookup, because tab clicks and new intents commit
     * their fragment changes later. Other tests call it only for this side effect, to let
     * broadcast handling finish.
     */
    static Fragment page(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.pdd_ac_fra_holder);
    }

    @Test
    public void startShowsBottomBarAndHomePage() {
        MainActivity activity = launch().get();
        BottomNavigationView nv = activity.findViewById(R.id.pdd_nv);
        assertEquals(4, nv.getMenu().size());
        assertEquals(R.id.pdd_nv_home, nv.getSelectedItemId());
        assertTrue(page(activity) instanceof HomeFragment);
        assertTrue(page(activity).getView().isShown());
    }

    @Test
    public void tabsShowTheirPagesAndReuseFragments() {
        MainActivity activity = launch().get();
        Fragment home = page(activity);
        activity.findViewById(R.id.pdd_nv_mine).performClick();
        assertTrue(page(activity) instanceof MoreFragment);
        activity.findViewById(R.id.pdd_nv_hot).performClick();
        Fragment hot = page(activity);
        assertTrue(hot instanceof RankingFragment);
        activity.findViewById(R.id.pdd_nv_home).performClick();
        // assertSame, not instanceof: returning to a tab must show the very fragment instance
        // created before, so pages are kept rather than rebuilt on each switch.
        assertSame(home, page(activity));
        activity.findViewById(R.id.pdd_nv_hot).performClick();
        assertSame(hot, page(activity));
    }

    @Test
    public void pageIntentShowsPageAndSelectsItsItem() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // singleTask is checked first because the newIntent calls below rely on intents reaching
        // the running activity instead of starting a second one.
        ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // The extra page=1 selects the second tab, the ranking page, and the bottom bar's
        // selection must follow it.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("page", 1));
        assertTrue(page(activity) instanceof RankingFragment);
        assertEquals(R.id.pdd_nv_hot, ((BottomNavigationView) activity.findViewById(R.id.pdd_nv)).getSelectedItemId());
        // An intent without the extra leaves the page as it was rather than resetting it to home.
        controller.newIntent(new Intent(activity, MainActivity.class));
        assertTrue(page(activity) instanceof RankingFragment);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity activity = launch().get();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.pdd_exit_str), ShadowToast.getTextOfLatestToast());
        // The 2.1 s real sleep passes the two-second window. The next press therefore counts as a
        // first press again: it warns and does not finish.
        Thread.sleep(2100);
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.pdd_exit_str), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // the app ends its process here: the test stops that exit to see it
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // isFinishing holds even though the exit was cut short, so finish runs before the exit
        // call.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chargingEventsPlayTheSetTones() throws Exception {
        MainActivity activity = launch().get();
        File file = File.createTempFile("tone", ".wav");
        // Both a URL and a local file are set for insertion; while the file exists, it is played
        // instead of the URL.
        ToneManager.setInsertion_url(activity, "http://localhost/in.wav");
        ToneManager.setInsertion_file(activity, file.getPath());
        ToneManager.setExtraction_url(activity, "http://localhost/out.wav");
        ToneManager.setFull_url(activity, "http://localhost/full.wav");
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        waitFor(() -> DataSource.toDataSource(file.getPath()).equals(lastPlayed()));
        file.delete();
        // With the file gone, the same event falls back to the insertion URL.
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        waitFor(() -> DataSource.toDataSource("http://localhost/in.wav").equals(lastPlayed()));
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        waitFor(() -> DataSource.toDataSource("http://localhost/out.wav").equals(lastPlayed()));

        played.clear();
        // A first reading of 100 plays nothing: the full tone needs a level below 100 first, as
        // the 99-then-100 pair below shows.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100));
        page(activity);
        assertNull(lastPlayed());
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 99));
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100));
        waitFor(() -> DataSource.toDataSource("http://localhost/full.wav").equals(lastPlayed()));
        assertTrue(MediaPlayerManager.get().isPlaying());
        // A further 100 without a drop in between does not replay, so played keeps only the one
        // full-tone entry.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100));
        page(activity);
        assertEquals(1, played.size());

        // An empty extraction URL means no tone: disconnecting adds nothing to played.
        ToneManager.setExtraction_url(activity, "");
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        page(activity);
        assertEquals(1, played.size());
    }
}
