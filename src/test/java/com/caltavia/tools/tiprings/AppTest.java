/*
 * Base class of the Robolectric tests: starts a local tone server once, records every media source
 * the player prepares, launches MainActivity from the package's launcher intent and offers a
 * polling wait on the main looper. played is cleared before each test and launched activities are
 * destroyed after it.
 */
package com.caltavia.tools.tiprings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.caltavia.tools.tiprings.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import toneserver.ToneServer;

/**
 * Shared by the tests: the tone server replacement on this machine, what the player was given,
 * the app started from its launcher, and a wait on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ToneServer server;
    protected static final List<DataSource> played = new ArrayList<>();
    private static final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The server is static and started only by the first test in this JVM, then shared by all
        // later tests and all subclasses.
        if (server == null) {
            server = ToneServer.start(0, new File("stubs/toneserver"));
            System.setProperty("pdd.server", "http://localhost:" + server.port());
        }
        played.clear();
        // Each prepared source is appended to played and reported as 1000 ms long with zero
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    /**
     * Ends the activities that a test started, so that their background work stops with them.
     */
    @After
    public void closeApp() {
        for (ActivityController<MainActivity> controller : launched)
            controller.pause().stop().destroy();
        launched.clear();
    }

    protected static ActivityController<MainActivity> launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.caltavia.tools.tiprings");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        launched.add(controller);
        return controller;
    }

    /**
     * Polls up to 1000 times, sleeping 10 ms and then running the main looper's pending tasks, so
     * work posted from background threads gets delivered; after about ten seconds without success
     * the final assertion fails the test.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Null when nothing has been prepared since the test began.
     */
    protected static DataSource lastPlayed() {
        return played.isEmpty() ? null : played.get(played.size() - 1);
    }
}
