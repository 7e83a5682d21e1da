/*
 * Checks the tone lists against the tone server whose address is the system property pdd.server.
 * Four areas are covered: an album page in PddChargeListActivity, the ranked hot tab of
 * MainActivity with its auto-play, the slot buttons that set the charging tones, and
 * ChargeTipsAdapter on its own. resurl builds tone URLs through PddConst.getNetStr, as the app
 * does, so playback can be matched against lastPlayed(). loveCount reads a tone's count straight
 * from the server through HttpUtil, so a test can see what a tap changed there. Network answers
 * arrive later, so the tests poll with waitFor and idle the main looper where the app posts back.
 */
package com.caltavia.tools.tiprings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.publics.ap.PddConst;
import com.caltavia.publics.http.HttpUtil;
import com.caltavia.tools.tiprings.adapter.ChargeTipsAdapter;
import com.caltavia.tools.tiprings.db.SqlManager;
import com.caltavia.tools.tiprings.ui.MainActivity;
import com.caltavia.tools.tiprings.ui.PddChargeListActivity;
import com.caltavia.tools.tiprings.util.DownloaderUtil;
import com.caltavia.tools.tiprings.view.MXRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ToneListTest extends AppTest {

    static PddChargeListActivity album(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PddChargeListActivity.class)
                .putExtra("a_id", id).putExtra("imageUrl1", "");
        return Robolectric.buildActivity(PddChargeListActivity.class, intent).setup().get();
    }

    static String rowName(RecyclerView list, int position) {
        // getChildAt indexes the attached row views, which match list positions only while the
        // list sits at its top.
        return ((TextView) list.getChildAt(position).findViewById(R.id.hot_name_tv)).getText().toString();
    }

    static String resurl(String id) {
        // pdd.server is read on each call, so the URL follows any change to the property.
        return PddConst.getNetStr("/files/" + id + ".wav");
    }

    static int loveCount(String id) throws Exception {
        // A one-slot array carries the answer out of the callback, which runs later on the main
        // thread.
        Object[] answer = new Object[1];
        HttpUtil.get().post(PddConst.getNetStr("/tipscharge/getTjTipsList"), res -> answer[0] = res, "ispdd", "1");
        waitFor(() -> answer[0] != null);
        // The body of a 200 answer comes as byte[]; it is read as UTF-8 JSON holding a datas array
        // of rows with id and love_count.
        JSONArray datas = new JSONObject(new String((byte[]) answer[0], StandardCharsets.UTF_8)).getJSONArray("datas");
        for (int i = 0; i < datas.length(); i++)
            if (datas.getJSONObject(i).getString("id").equals(id))
                return datas.getJSONObject(i).getInt("love_count");
        // -1 when the id is not in the list.
        return -1;
    }

    @Test
    public void albumListShowsItsTonesAndPlaysThem() throws Exception {
        PddChargeListActivity activity = album("3");
        RecyclerView list = activity.findViewById(R.id.charge_tips_rv);
        waitFor(() -> activity.findViewById(R.id.pdd_loading_holder).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.charge_tips_404).getVisibility());
        // Album 3 holds three tones, and the 404 view stays hidden after a good load.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("能量充满", rowName(list, 0));
        // A row tap plays that row's tone: the second row is t107.
        list.getChildAt(1).performClick();
        waitFor(() -> DataSource.toDataSource(resurl("t107")).equals(lastPlayed()));
        activity.findViewById(R.id.go_back_iv).performClick();
        assertTrue(activity.isFinishing());

        String address = System.getProperty("pdd.server");
        // Appending /gone sends every request of the page to another path, which must end in the
        // 404 view. finally restores the address for later tests.
        System.setProperty("pdd.server", address + "/gone");
        try {
            PddChargeListActivity failed = album("3");
            waitFor(() -> failed.findViewById(R.id.charge_tips_404).getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("pdd.server", address);
        }
    }

    @Test
    public void hotPageIsRankedAutoPlaysAndStopsOnTap() throws Exception {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.pdd_nv_hot).performClick();
        waitFor(() -> activity.findViewById(R.id.hot_recycler_view_holder) != null);
        RecyclerView list = activity.findViewById(R.id.hot_recycler_view_holder);
        waitFor(() -> list.getChildCount() > 3);
        assertEquals("能量充满", rowName(list, 0));
        // Love counts must not rise down the list. Each shown row is compared with the one above,
        // starting from Integer.MAX_VALUE so that the first row always passes.
        int previous = Integer.MAX_VALUE;
        for (int i = 0; i < list.getChildCount(); i++) {
            int love = Integer.parseInt(((TextView) list.getChildAt(i).findViewById(R.id.hot_love_tv)).getText().toString());
            assertTrue(love <= previous);
            previous = love;
        }
        // Auto-play starts on its own and reaches t106 without any tap.
        waitFor(() -> DataSource.toDataSource(resurl("t106")).equals(lastPlayed()));
        // Tapping the fourth row plays t111 at once and takes over from auto-play.
        list.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DataSource tapped = lastPlayed();
        assertEquals(DataSource.toDataSource(resurl("t111")), tapped);
        // After five seconds of looper time nothing is playing. A real 3.5 s sleep then gives the
        // background auto-play time to act; lastPlayed staying the tapped tone shows it started
        // nothing else.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(!MediaPlayerManager.get().isPlaying());
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tapped, lastPlayed());
    }

    @Test
    public void hotPageAutoPlayEndsWhenThePageGoes() throws Exception {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.pdd_nv_hot).performClick();
        waitFor(() -> lastPlayed() != null);
        activity.findViewById(R.id.pdd_nv_home).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Leaving the tab must end the auto-play worker: the test waits until no live thread has a
        // stack frame whose text contains AutoClick.
        waitFor(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.toString(stack).contains("AutoClick")));
    }

    @Test
    public void slotButtonsSetTheToneAndTapAgainClears() throws Exception {
        PddChargeListActivity activity = album("3");
        RecyclerView list = activity.findViewById(R.id.charge_tips_rv);
        waitFor(() -> list.getChildCount() == 3);
        String url = resurl("t108");
        // Deleting the cached copy first makes the download below observable.
        File file = new File(DownloaderUtil.getDefaultPath(url, activity));
        file.delete();
        // The count is read before any tap, so the +1 checked below is exact.
        int loves = loveCount("t108");
        list.getChildAt(2).performClick();
        // The tap opens the row's button panel. It stays open after notifyDataSetChanged rebinds
        // the rows, so the open state survives rebinding.
        waitFor(() -> list.getChildAt(2).findViewById(R.id.item_hot_ll).getVisibility() == View.VISIBLE);
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.item_hot_ll).getVisibility());
        // The insertion button stores the URL, the local path and the name at once. The file is
        // then downloaded to DownloaderUtil's default path, the love count rises by one, and the
        // id lands in the history table.
        list.getChildAt(2).findViewById(R.id.item_cd_ll).performClick();
        assertEquals(url, ToneManager.getInsertion_url(activity));
        assertEquals(file.getPath(), ToneManager.getInsertion_file(activity));
        assertEquals("脉冲", ToneManager.getInsertion_name(activity));
        waitFor(file::exists);
        assertEquals(loves + 1, loveCount("t108"));
        waitFor(() -> SqlManager.get().query("SELECT id FROM history").toString().contains("t108"));

        // The two other buttons set the extraction URL and the full-charge name to this same tone.
        list.getChildAt(2).findViewById(R.id.item_bc_ll).performClick();
        list.getChildAt(2).findViewById(R.id.item_ok_ll).performClick();
        assertEquals(url, ToneManager.getExtraction_url(activity));
        assertEquals("脉冲", ToneManager.getFull_name(activity));
        // A second tap on the insertion button clears it. The concatenation is "" only if all
        // three values are empty, since a null would add "null".
        list.getChildAt(2).findViewById(R.id.item_cd_ll).performClick();
        assertEquals("", ToneManager.getInsertion_url(activity) + ToneManager.getInsertion_file(activity)
                + ToneManager.getInsertion_name(activity));
        // Neither clearing nor the other slots count another love.
        assertEquals(loves + 1, loveCount("t108"));
        file.delete();
    }

    @Test
    public void chargeTipsAdapterListsPlaysAndEndsLoadMore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A foot view is set so that loadMore's effect on it can be seen at the end.
        MXRecyclerView view = new MXRecyclerView(activity);
        View foot = new View(activity);
        view.setFootView(foot);
        view.setLayoutManager(new LinearLayoutManager(activity));
        ChargeTipsAdapter adapter = new ChargeTipsAdapter(activity);
        List<JSONObject> rows = new ArrayList<>();
        rows.add(new JSONObject().put("name", "雨滴").put("resurl", resurl("t109")));
        // A row with no name must show "" rather than fail.
        rows.add(new JSONObject().put("resurl", resurl("t110")));
        adapter.setImageList(rows);
        view.setAdapter(adapter);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // Each row view is itself a TextView here, as the casts show.
        assertEquals("雨滴", ((TextView) view.getChildAt(0)).getText().toString());
        assertEquals("", ((TextView) view.getChildAt(1)).getText().toString());
        view.getChildAt(0).performClick();
        // The click plays at once, so no waitFor is needed here.
        assertEquals(DataSource.toDataSource(resurl("t109")), lastPlayed());
        // false means no more data: the footer is hidden.
        adapter.loadMore(false);
        assertEquals(View.GONE, foot.getVisibility());
    }
}
