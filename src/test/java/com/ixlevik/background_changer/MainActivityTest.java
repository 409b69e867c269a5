/*
 * Robolectric tests of MainActivity against a local HttpServer that serves the apps JSON and
 * counts its requests. Each test gets a fresh controller, server and served body; the constructor
 * points WSGetApps at that server and makes AsyncTask work run inline, so results only wait for
 * the main looper to idle. The tests cover the loading and main panels, the ads online and
 * offline, the back-to-exit delay, analytics hits written to the log by Tracker, and the app grid
 * with its retry on resume.
 */
package com.ixlevik.background_changer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private final MainActivity activity = controller.get();
    /**
     * Port 0 lets the system pick a free port, read back in the constructor.
     */
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    /**
     * Starts as the stubs/webservice/apps.json body; tests swap it to serve other answers on the
     * next fetch.
     */
    private String apps = new String(Files.readAllBytes(Paths.get("stubs/webservice/apps.json")));
    /**
     * Counts requests that reach the server, so tests can tell whether a resume fetched.
     */
    private int requests;

    public MainActivityTest() throws Exception {
        server.createContext("/apps.json", exchange -> {
            requests++;
            exchange.sendResponseHeaders(200, apps.length());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apps.getBytes());
            }
        });
        server.start();
        // SERVICE_URL is static, so each test's constructor repoints it at that test's own server
        // port.
        WSGetApps.SERVICE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps.json";
        // The fetch runs at once; its result waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).toString();
    }

    /**
     * Pausing then resuming runs onResume again; idling delivers any fetch result posted to the
     * main looper.
     */
    private GridView resume() {
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        return (GridView) view(R.id.grid);
    }

    /**
     * Back shows the loading panel with the exit text and finishes after 1500 ms: at 1499 ms the
     * activity is still running, and one more millisecond finishes it.
     */
    private void assertBackExits() {
        activity.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.rlLoading).getVisibility());
        assertEquals("You are exiting Background Changer", text(view(R.id.rlLoading), R.id.tvLoading));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertFalse(activity.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlineTheInterstitialThenTheNativeAdThenTheExitInterstitialRun() {
        controller.create();
        assertEquals(View.GONE, view(R.id.llMain).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rlLoading).getVisibility());
        controller.start().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.llMain).getVisibility());
        View adUnit = view(R.id.ll_ad);
        assertEquals("Advertiser", text(adUnit, R.id.native_ad_title));
        assertEquals("Install", text(adUnit, R.id.native_ad_call_to_action));
        assertBackExits();
        // Logged when the exit interstitial, loaded because the device is online, is shown and at
        // once reported closed.
        assertTrue(logs("log").contains("ad exit closed"));
    }

    @Test
    public void offlineTheMainPanelShowsAtOnceNoAppsAreFetchedAndBackExitsWithoutAnInterstitial() {
        // A null active network makes both ad loads fail and, going by the zero requests, keeps
        // the app from fetching its list.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller.setup();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.llMain).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_ad).getVisibility());
        assertTrue(logs("log").contains("ad exit failed"));
        assertEquals(0, requests);
        assertBackExits();
        assertFalse(logs("log").contains("ad exit closed"));
    }

    @Test
    public void thePictureLoadsTheWhiteStartOpensTheEraseScreenAndAnalyticsFollowTheScreen() throws Exception {
        // Glide keeps one instance for the whole run, bound to an earlier test's application.
        java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        controller.setup();
        ImageView picture = (ImageView) view(R.id.imgView);
        // Polls up to 100 times at 50 ms, about 5 seconds, for Glide to set the picture.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(picture.getDrawable());
        assertNotNull(((ImageView) view(R.id.imgTap)).getDrawable().getColorFilter());
        // Tracker logs a TreeMap, so keys come sorted as &cd, &t, then &tid, which is why the
        // screen name leads the hit text.
        assertTrue(logs("Analytics").contains("{&cd=Start Screen, &t=screenview"));
        view(R.id.imgTap).performClick();
        assertTrue(logs("Analytics").contains("{&cd=Start Screen, &ea=Tap On Start, &ec=Action, &t=event"));
        assertEquals(Start_Up.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // After pause the tracker adds no screen name, so a hit with no parameters logs only the
        // tracking id.
        controller.pause();
        ((Global) activity.getApplication()).getDefaultTracker().send(new HashMap<String, String>());
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Analytics");
        assertEquals("{&tid=ga-tracking-id}", hits.get(hits.size() - 1).msg);
    }

    @Test
    public void theServedAppsFillTheGridOnceAndATapOpensTheLink() {
        controller.setup();
        GridView grid = resume();
        // The served file lists three apps; position 1 is the second of them.
        assertEquals(3, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("Blue App", text(item, R.id.tvName));
        item.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost:8089/blue", opened.getDataString());
        // One request in all shows that the resume after the grid filled did not fetch again.
        assertEquals(1, requests);
    }

    @Test
    public void aFailedStatusAnEmptyListOrNoServiceLeaveTheGridAndTheNextResumeTriesAgain() throws Exception {
        String served = apps;
        String url = WSGetApps.SERVICE_URL;
        apps = "{\"status\":\"failure\",\"apps\":[]}";
        controller.setup();
        assertNull(resume().getAdapter());
        apps = "{\"status\":\"success\",\"apps\":[]}";
        assertNull(resume().getAdapter());
        // Opening then closing a socket yields a port nothing listens on, so that fetch fails with
        // a connection error and the server never sees it.
        try (ServerSocket closed = new ServerSocket(0)) {
            WSGetApps.SERVICE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/apps.json";
        }
        assertNull(resume().getAdapter());
        WSGetApps.SERVICE_URL = url;
        apps = served;
        assertEquals(3, resume().getAdapter().getCount());
        // Setup's fetch and the three later resumes that reach the server make 4; the closed-port
        // resume adds none.
        assertEquals(4, requests);
    }
}
