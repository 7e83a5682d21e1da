/*
 * Checks the home page against the local tone server's data: how albums are grouped, what opening
 * an album starts, the ad-locked album flow, and that the hot and history pages load with banner
 * ads on. Each test launches MainActivity and waits for the loading holder to turn GONE before
 * reading views.
 */
package com.caltavia.tools.tiprings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.tools.tiprings.ui.MainActivity;
import com.caltavia.tools.tiprings.ui.PddChargeListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

    static MainActivity homeLoaded() throws Exception {
        MainActivity activity = launch().get();
        waitFor(() -> activity.findViewById(R.id.home_loading_holder).getVisibility() == View.GONE);
        return activity;
    }

    static String name(ViewGroup column, int index) {
        return ((TextView) column.getChildAt(index).findViewById(R.id.home_view_holder_tv)).getText().toString();
    }

    /**
     * Takes the next activity start recorded by the shadow application and removes it; null when
     * nothing was started.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void albumsAreLaidOutInBlocksOfEight() throws Exception {
        MainActivity activity = homeLoaded();
        ViewGroup line = activity.findViewById(R.id.home_fra_line);
        assertEquals(View.VISIBLE, line.getVisibility());
        // Two children in the line view means two blocks; the first holds 3 albums in each grid
        // and 2 in the line rows, 3 + 3 + 2 = 8.
        assertEquals(2, line.getChildCount());
        ViewGroup first = (ViewGroup) line.getChildAt(0);
        ViewGroup grid1 = first.findViewById(R.id.home_fra_view_grid1);
        ViewGroup grid2 = first.findViewById(R.id.home_fra_view_grid2);
        ViewGroup rows = first.findViewById(R.id.home_fra_view_line);
        assertEquals(3, grid1.getChildCount());
        assertEquals(3, grid2.getChildCount());
        assertEquals(2, rows.getChildCount());
        // These names pin which album heads each column, so a change in the order albums are dealt
        // out fails here.
        assertEquals("清晨鸟鸣", name(grid2, 0));
        assertEquals("钢琴小品", name(grid1, 0));
        assertEquals("复古游戏", name(rows, 0));
        ViewGroup second = (ViewGroup) line.getChildAt(1);
        assertEquals("古筝", name(second.findViewById(R.id.home_fra_view_grid2), 0));
        assertEquals("简约提示", name(second.findViewById(R.id.home_fra_view_grid1), 0));
    }

    @Test
    public void albumOpensItsListAndLockedOneAfterTheVideo() throws Exception {
        ViewGroup grid1 = homeLoaded().findViewById(R.id.home_fra_view_grid1);
        grid1.getChildAt(0).performClick();
        Intent intent = nextStarted();
        assertEquals(PddChargeListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("a_id"));
        // The intent carries the album id as a string and an image url under imageUrl1.
        assertTrue(intent.getStringExtra("imageUrl1").endsWith("/files/banner.png"));

        // With isad set to 1 the second album of grid1 shows the ad tip; a tap hides it after the
        // video step, opens album 4 and records "4," in adViewIds, in memory and in the pdd_star
        // preferences.
        PddStar.get().set("isad", "1");
        grid1 = homeLoaded().findViewById(R.id.home_fra_view_grid1);
        View locked = grid1.getChildAt(1);
        View tips = locked.findViewById(R.id.tv_ad_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        locked.performClick();
        waitFor(() -> tips.getVisibility() == View.GONE);
        assertEquals("4", nextStarted().getStringExtra("a_id"));
        assertTrue(PddStar.get().gother("adViewIds").contains("4,"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("pdd_star", 0)
                .getString("adViewIds", "").contains("4,"));
    }

    @Test
    public void pagesLoadWithBannerAdsOn() throws Exception {
        PddStar.get().set("isad", "1");
        MainActivity activity = homeLoaded();
        activity.findViewById(R.id.pdd_nv_hot).performClick();
        waitFor(() -> activity.findViewById(R.id.pdd_fra_hot_view) != null
                && activity.findViewById(R.id.pdd_fra_hot_view).getVisibility() == View.GONE);
        RecyclerView hot = activity.findViewById(R.id.hot_recycler_view_holder);
        // With ads on, the hot list adapter reports 25 items for the server's data.
        assertEquals(25, hot.getAdapter().getItemCount());
        activity.findViewById(R.id.pdd_nv_his).performClick();
        waitFor(() -> activity.findViewById(R.id.health_holder_1) != null);
        // isShown checks that the view and all its parents are visible, so the history page is
        // really on screen, not just inflated.
        assertTrue(activity.findViewById(R.id.health_holder_1).isShown());
    }
}
