package com.caltavia.tools.tiprings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import toneserver.ToneServer;

/**
 * Shared by the tests: the tone server replacement on this machine, what the player was given,
 * and a wait on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ToneServer server;
    protected static final List<DataSource> played = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ToneServer.start(0, new File("stubs/toneserver"));
            System.setProperty("pdd.server", "http://localhost:" + server.port());
        }
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    protected static DataSource lastPlayed() {
        return played.isEmpty() ? null : played.get(played.size() - 1);
    }
}
