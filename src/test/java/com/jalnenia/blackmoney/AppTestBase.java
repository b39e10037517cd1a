/*
 * Robolectric base for the app tests. Before each test it starts a ContentHost on the sample
 * folder and stores the host's URL in the root URL preference, so every URL the app builds through
 * Utility goes to that host, and after each test it stops the host. The static helpers drive the
 * real screens: they start the launcher activity, tap rows with synthetic touch events, start the
 * next screen from the recorded intent, and pump the main looper until a condition holds.
 */
package com.jalnenia.blackmoney;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import contenthost.ContentHost;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app against the content host stand-in, serving the sample content, with the root URL
 * setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final Path SAMPLE = Paths.get("stubs/host/content");
    ContentHost host;

    @Before
    public void startHost() throws Exception {
        host = serve(SAMPLE);
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /** Serves the folder and points the app's root URL setting at it. */
    ContentHost serve(Path folder) throws Exception {
        ContentHost contentHost = new ContentHost(folder, 0);
        setRootUrl(contentHost.url());
        return contentHost;
    }

    static void setRootUrl(String rootUrl) {
        // commit writes synchronously and also updates the in-memory values at once, so the next
        // Utility.getRootUrl call already sees the new root.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constant.ROOT_URL_KEY, rootUrl).commit();
    }

    /** Starts the manifest's launcher activity and waits until its feed has been read. */
    static MainActivity startHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is looked up in the manifest rather than named, and asSubclass throws
        // ClassCastException if it is not a MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity home = (MainActivity) Robolectric
                .buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class), launch)
                .setup().get();
        waitUntil(() -> !home.progressDialog.isShowing());
        return home;
    }

    /** Taps the home card at the position; returns the intent of the screen it opens, if any. */
    static Intent tapHomeCard(int position) throws Exception {
        MainActivity home = startHome();
        tap(home.findViewById(R.id.recyclerView), position);
        // getNextStartedActivity removes and returns the oldest recorded intent, or null when
        // nothing was started, so a tap that opens nothing yields null.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the sample's first album from the home list and waits until its list is built. */
    static ItemActivity openAlbum() throws Exception {
        // Position 0 of the sample feed is the album card "Tales of the River".
        return startAlbum(tapHomeCard(0));
    }

    static ItemActivity startAlbum(Intent intent) throws Exception {
        ItemActivity album = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
        RecyclerView list = album.findViewById(R.id.recyclerView);
        // Waits for an adapter, not for items: a failed fetch still sets an adapter holding one ad
        // row, as OpenStoryTest expects.
        waitUntil(() -> list.getAdapter() != null);
        return album;
    }

    /** Taps the row of the album screen and starts the story screen it opens. */
    static DetailActivity openStory(ItemActivity album, int row) throws Exception {
        tap(album.findViewById(R.id.recyclerView), row);
        return startStory(shadowOf(album).getNextStartedActivity());
    }

    static DetailActivity startStory(Intent intent) throws Exception {
        DetailActivity story = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // getLatestDialog is process-wide, so the dialog checked here is simply the most recent
        // one created, on whichever screen.
        waitUntil(() -> story.textViewTitle.length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        return story;
    }

    /** Takes the connection away from every screen. */
    static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // Every context shares this one ConnectivityManager shadow, so
        // Utility.isConnectingToInternet turns false on all screens at once.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs posted work on the simulated clock, while the real sleep gives other
            // threads, such as the host's replies, time to finish.
            idle();
            Thread.sleep(10);
        }
        // One last idle runs whatever the final state change posted, such as laying out new rows.
        idle();
    }

    static void idle() {
        // Moves the paused main looper's clock 20 ms forward and runs everything that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Taps the row at the adapter position, as a finger would, and runs what it posts. */
    static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A second above the double-tap timeout, so that no tap reads as the second of a pair.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The row must be laid out by now; otherwise row is null and the next line throws.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The centre of the row in the list's coordinates, so findChildViewUnder picks this row.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 10 ms after the down, at the same point and far below the long-press
        // timeout, so the detector reads it as a single tap and not as a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
