/*
 * Checks the tab behind pdd_nv_mine and the screens it opens: battery and network readings, the
 * cache size and its clearing, the links to other activities, and the feedback form. mine() opens
 * that tab and waits until its views exist. network() fakes the active connection through the
 * ConnectivityManager shadow, and a negative type removes it. Battery readings arrive as
 * ACTION_BATTERY_CHANGED broadcasts, and the main looper is idled before any text is compared.
 * Screens opened from the tab are rebuilt from the intent they were started with, so each one is
 * checked as it would be launched.
 */
package com.caltavia.tools.tiprings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavia.tools.tiprings.acui.AboutActivity;
import com.caltavia.tools.tiprings.acui.FeedBackActivity;
import com.caltavia.tools.tiprings.acui.PrivacyTipsActivity;
import com.caltavia.tools.tiprings.ui.MainActivity;
import com.caltavia.tools.tiprings.ui.ManualActivity;
import com.caltavia.tools.tiprings.ui.PddDcxjqActivity;
import com.caltavia.tools.tiprings.util.InternetUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class MoreTest extends AppTest {

    static MainActivity mine() throws Exception {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.pdd_nv_mine).performClick();
        // The tab's fragment inflates its view later, so the cache size view is polled for instead
        // of read at once.
        waitFor(() -> activity.findViewById(R.id.pdd_more_hc_size) != null);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void network(int type, int subtype) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a CONNECTED NetworkInfo of the given type and subtype; a type below zero stands
        // for no network and sets null instead.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void minePageShowsBatteryAndNetwork() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, 0);
        MainActivity activity = mine();
        // Voltage comes in millivolts and temperature in tenths of a degree: 3850 becomes 3.85V,
        // 315 becomes 31.5°, and level 80 shows as 80%.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_VOLTAGE, 3850)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80%", text(activity, R.id.battery_power_tv));
        assertEquals("3.85V", text(activity, R.id.battery_voltage_tv));
        assertEquals("31.5°", text(activity, R.id.battery_temperature_tv));
        assertEquals("Li-ion", text(activity, R.id.battery_brand_tv));
        assertEquals("正在充电", text(activity, R.id.battery_statue_tv));
        assertEquals(Build.BRAND, text(activity, R.id.pdd_phone_brand));
        assertEquals("Wifi", text(activity, R.id.internet_type_tv));
        // A broadcast with no extras makes the page fall back to "--" for the numbers and to the
        // in-use status text.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("--", text(activity, R.id.battery_power_tv));
        assertEquals("--", text(activity, R.id.battery_voltage_tv));
        assertEquals("使用中", text(activity, R.id.battery_statue_tv));

        Context app = RuntimeEnvironment.getApplication();
        // The mapping is checked straight on the faked info, without the page: an LTE mobile
        // subtype gives 4, EDGE gives 2, and no active network gives 0.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(4, InternetUtil.getNetworkState(app));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(2, InternetUtil.getNetworkState(app));
        network(-1, 0);
        assertEquals(0, InternetUtil.getNetworkState(app));
    }

    @Test
    public void cacheSizeShownAndClearedAfterConfirm() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        new File(cache, "img").mkdirs();
        // 2500 bytes under img/ in the external cache; the page shows 2500 / 1024 ≈ 2.44 as 2KB
        // once the size has been worked out.
        Files.write(new File(cache, "img/a.bin").toPath(), new byte[2500]);
        MainActivity activity = mine();
        waitFor(() -> text(activity, R.id.pdd_more_hc_size).equals("2KB"));
        activity.findViewById(R.id.more_hc_szie_rl).performClick();
        // The row click only asks for confirmation; clearing starts from the dialog's positive
        // button.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The label reads 0KB as soon as the looper is idled, while the files are polled for
        // separately below, so deletion may finish after the label changes.
        assertEquals("0KB", text(activity, R.id.pdd_more_hc_size));
        waitFor(() -> cache.list().length == 0);
        // Only the contents are removed: the cache folder itself must remain.
        assertTrue(cache.isDirectory());
    }

    @Test
    public void mineItemsOpenTheirScreensAndGoBack() throws Exception {
        MainActivity activity = mine();
        // The four arrays run in parallel: the item to click, the activity it must start, a text
        // view on that screen, and the text that view starts with.
        int[] items = {R.id.pdd_more_dcjq, R.id.more_feed_back_ret, R.id.more_private_xy_ret, R.id.more_user_xy_ret, R.id.more_manual};
        Class<?>[] screens = {PddDcxjqActivity.class, FeedBackActivity.class, PrivacyTipsActivity.class, AboutActivity.class, ManualActivity.class};
        int[] texts = {R.id.dcxjq_tv, R.id.feed_back_send, R.id.privacy_tv, R.id.about_xy_tv, R.id.back};
        String[] starts = {"电池保养", "提交", "隐私协议", "用户协议", "返回"};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            Intent intent = HomeTest.nextStarted();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Robolectric records a started activity without running it, so the screen is built
            // from the recorded intent by hand.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertTrue(text(screen, texts[i]).startsWith(starts[i]));
            // Every one of these screens has a back view that finishes it.
            screen.findViewById(R.id.back).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsTyped() throws Exception {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // An empty field is refused with a toast before anything is sent.
        screen.findViewById(R.id.feed_back_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.feed_back_et)).setText("充满提示音太小声");
        screen.findViewById(R.id.feed_back_send).performClick();
        // Sending completes later, so the thank-you toast is polled for.
        waitFor(() -> "反馈已提交，谢谢".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.feedback().contains("充满提示音太小声"));
        // No empty entry reached the server, so the refused send posted nothing.
        assertFalse(server.feedback().contains(""));
    }
}
