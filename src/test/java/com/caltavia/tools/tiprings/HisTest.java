/*
 * Checks the history page: saved tones listed newest first, playing a row, assigning it to a slot,
 * removing a slot's tone, and the two dialogs of the slot holders. saveHistory writes through
 * MTask and waits for the background insert, and text reads a TextView by id.
 */
package com.caltavia.tools.tiprings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.publics.util.BeanUtil;
import com.caltavia.tools.tiprings.db.MTask;
import com.caltavia.tools.tiprings.db.SqlManager;
import com.caltavia.tools.tiprings.model.HotTone;
import com.caltavia.tools.tiprings.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class HisTest extends AppTest {

    /**
     * rows is the total row count expected after this save, not the number added; e.g. the second
     * call passes 2 because one row already exists.
     */
    static void saveHistory(String id, String name, int rows) throws Exception {
        JSONObject json = new JSONObject().put("id", id).put("name", name).put("resurl", ToneListTest.resurl(id));
        MTask.save2Database(BeanUtil.getBean(json, HotTone.class));
        waitFor(() -> SqlManager.get().query("SELECT id FROM history").size() == rows);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void hisPageShowsSetTonesDialogsAndHistory() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        saveHistory("t101", "画眉", 1);
        // The short pause gives the second save a later time stamp, which the assertion below
        // relies on to find 百灵 in the first row.
        Thread.sleep(5);
        saveHistory("t102", "百灵", 2);
        // The insertion slot is filled before launch, so the page shows its name while the
        // extraction slot stays empty.
        ToneManager.setInsertion_name(app, "画眉");
        ToneManager.setInsertion_url(app, ToneListTest.resurl("t101"));
        MainActivity activity = launch().get();
        activity.findViewById(R.id.pdd_nv_his).performClick();
        waitFor(() -> activity.findViewById(R.id.pdd_history_recycler) != null);
        RecyclerView list = activity.findViewById(R.id.pdd_history_recycler);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("百灵", ToneListTest.rowName(list, 0));
        assertEquals("画眉", text(activity, R.id.health_holder_insertion_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.health_extraction_close_holder).getVisibility());

        // Row 1 is 画眉, so tapping it must hand its resurl to the player.
        list.getChildAt(1).performClick();
        assertEquals(DataSource.toDataSource(ToneListTest.resurl("t101")), lastPlayed());
        waitFor(() -> list.getChildAt(1).findViewById(R.id.item_hot_ll).getVisibility() == View.VISIBLE);
        // This row action sets the tone for the extraction slot and makes that slot's close holder
        // visible.
        list.getChildAt(1).findViewById(R.id.item_bc_ll).performClick();
        assertEquals("画眉", text(activity, R.id.health_holder_extraction_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.health_extraction_close_holder).getVisibility());

        // The insertion slot's remove icon clears both its name and its url, which is why their
        // concatenation is expected to be empty.
        activity.findViewById(R.id.health_holder_insertion_iv).performClick();
        assertEquals("已移除插入充电提示音", ShadowToast.getTextOfLatestToast());
        assertEquals("", ToneManager.getInsertion_name(app) + ToneManager.getInsertion_url(app));
        assertEquals(View.GONE, activity.findViewById(R.id.health_insertion_close_holder).getVisibility());

        // The positive button closes the dialog and starts MainActivity with page 1; the negative
        // one on the full slot only closes it.
        activity.findViewById(R.id.health_holder_1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.simple_positive).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = HomeTest.nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("page", -1));
        activity.findViewById(R.id.health_holder_3).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("设置充满电提示音", ((TextView) dialog.findViewById(R.id.simple_title)).getText().toString());
        dialog.findViewById(R.id.simple_negtive).performClick();
        assertFalse(dialog.isShowing());
        assertNull(HomeTest.nextStarted());
    }
}
