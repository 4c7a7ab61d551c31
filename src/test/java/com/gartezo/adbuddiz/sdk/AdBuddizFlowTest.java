/*
 * End-to-end Robolectric tests of the SDK's static entry point against a stub HTTP server. Each
 * test caches ads and shows them in a real activity's content view. It then checks the views, the
 * stored impression arrays, the events the server received and the delegate callbacks collected in
 * calls. setUp notes how many events the shared server already holds, so events(type) sees only
 * the current test's events. drain() runs background and main-thread work to completion, and
 * hold() stalls the task runner so a test can look at the state before startup ends.
 */
package com.gartezo.adbuddiz.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ImageView;

import com.gartezo.adbuddiz.sdk.model.ad.AdList;
import com.gartezo.adbuddiz.sdk.storage.AlreadyInstalledApps;
import com.gartezo.adbuddiz.sdk.support.AdTimestamps;
import com.gartezo.adbuddiz.sdk.support.TaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdBuddizFlowTest {
    /**
     * Delegate callbacks in arrival order, one word each; a failure is recorded as "fail " plus
     * the error name.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private ViewGroup content;
    /**
     * Event count on the server before this test; the server outlives each test, so older events
     * stay in its log.
     */
    private int seen;

    @Before
    public void setUp() throws Exception {
        // start() recopies the stub config on every call, so an edit such as sendNoAds made by an
        // earlier test is undone here.
        AdBuddiz.setServerUrl(StubServer.start());
        AdBuddiz.setLogLevel(AdBuddizLogLevel.Info);
        AdBuddiz.setDelegate(new AdBuddizDelegate() {
            public void didCacheAd() { calls.add("cache"); }
            public void didShowAd() { calls.add("show"); }
            public void didFailToShowAd(AdBuddizError error) { calls.add("fail " + error); }
            public void didHideAd() { calls.add("hide"); }
            public void didClick() { calls.add("click"); }
        });
        activity = Robolectric.setupActivity(Activity.class);
        // The activity's content frame; each shown ad is checked as one of its children, the first
        // at index 0.
        content = activity.findViewById(android.R.id.content);
        seen = StubServer.events().length();
    }

    /** Runs what TaskRunner and the main thread have queued, and what that queues in turn. */
    static void drain() throws Exception {
        // Each round queues a marker task, waits up to 20 seconds for it, then runs the main
        // looper's pending messages; three rounds cover work that passes between a background task
        // and the main thread and back.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            TaskRunner.execute(done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Keeps TaskRunner busy until the latch is counted down. */
    static CountDownLatch hold() {
        CountDownLatch gate = new CountDownLatch(1);
        // An interrupt is rethrown unchecked, so the task can't end quietly while the gate is
        // still shut.
        TaskRunner.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return gate;
    }

    private List<JSONObject> events(String type) throws Exception {
        JSONArray all = StubServer.events();
        List<JSONObject> found = new ArrayList<>();
        // Starts at seen to skip events from earlier tests; matches the type string exactly and
        // keeps server order.
        for (int i = seen; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("type").equals(type)) found.add(all.getJSONObject(i));
        }
        return found;
    }

    private ViewGroup show(int index) throws Exception {
        // Always passes false for the third argument; index picks which child to return, so a
        // second show in one test reads index 1 while the first view remains.
        AdBuddiz.showAd(activity, "home", false);
        return (ViewGroup) content.getChildAt(index);
    }

    private Intent nextStarted() {
        // Each call takes one started intent off the queue, so successive clicks are checked in
        // order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void cacheAdsPostsTheStoreThenKeepsConfigAndCreatives() throws Exception {
        // Seeds the impression file; key "A-7" must come back in the request under impressions as
        // "7", and the MRAID array as mraidImpressions.
        activity.getSharedPreferences("ABZ-POSTITIAL-impr", 0).edit().putString("A-7", "[5]").putString("MRAID", "[6]").commit();
        // The stored "ai" and "aia" values must reach the request unchanged as installedApps and
        // alreadyInstalledApps.
        activity.getSharedPreferences("ABZ-POSTITIAL-prefs", 0).edit().putString("ai", "apps").putString("aia", "[\"x\"]").commit();
        // Holding the runner keeps startup pending, so checkCanShowAd must report a startup wait
        // until the gate opens.
        CountDownLatch gate = hold();
        AdBuddiz.cacheAds(activity);
        assertTrue(AdBuddiz.isWaitingForStartup(AdBuddiz.checkCanShowAd(activity, "home")));
        gate.countDown();
        drain();

        JSONObject request = events("config").get(0).getJSONObject("request");
        assertEquals("{\"7\":[5]}", request.getJSONObject("impressions").toString());
        assertEquals("[6]", request.getJSONArray("mraidImpressions").toString());
        assertEquals("apps", request.getString("installedApps"));
        assertEquals("[\"x\"]", request.getJSONArray("alreadyInstalledApps").toString());
        // Once startup has run, a null from checkCanShowAd means nothing blocks showing an ad.
        assertNull(AdBuddiz.checkCanShowAd(activity, "home"));
        // Exactly two files are expected in the cache directory after caching.
        assertEquals(2, activity.getCacheDir().list().length);
        assertEquals(Arrays.asList("cache"), calls);
    }

    @Test
    public void showAdShowsEachAdInTurnAndTrimsTheStore() throws Exception {
        SharedPreferences impressions = activity.getSharedPreferences("ABZ-POSTITIAL-impr", 0);
        // Seeds four timestamps for ad 9 and three MRAID ones. After one show the test expects ad
        // 9 to lose its two oldest and MRAID its oldest, and expects a one-entry array for the
        // shown ad 101.
        impressions.edit().putString("A-9", "[1,2,3,4]").putString("MRAID", "[1,2,3]").commit();
        AdBuddiz.cacheAds(activity);
        drain();
        // Passing true here must appear as regulatedByRevenueScience true in the first show event.
        AdBuddiz.showAd(activity, "home", true);
        ViewGroup frame = (ViewGroup) content.getChildAt(0);
        assertTrue(frame.getAnimation() instanceof AlphaAnimation);
        Bitmap creative = ((BitmapDrawable) ((ImageView) frame.getChildAt(0)).getDrawable()).getBitmap();
        // Checks one pixel of the decoded bitmap against an exact colour, proving the cached image
        // was loaded.
        assertEquals(Color.rgb(255, 152, 0), creative.getPixel(5, 5));
        drain();
        assertEquals("[3,4]", impressions.getString("A-9", null));
        assertEquals(1, new JSONArray(impressions.getString("A-101", null)).length());
        assertEquals("[2,3]", impressions.getString("MRAID", null));

        // The second ad is shown in a WebView that loads a local creative.html file.
        WebView web = (WebView) show(1).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("file:.*creative.html"));
        drain();
        // After the second show the MRAID array must start at 3, so one more old timestamp was
        // dropped.
        assertEquals(3, new JSONArray(impressions.getString("MRAID", null)).getLong(0));
        List<JSONObject> shows = events("show");
        // Joins both events' ad, placement and flag into one list so a single string comparison
        // checks both shows.
        assertEquals("[101, home, true, 102, home, false]", Arrays.asList(shows.get(0).get("ad"), shows.get(0).get("placement"),
                shows.get(0).get("regulatedByRevenueScience"), shows.get(1).get("ad"), shows.get(1).get("placement"),
                shows.get(1).get("regulatedByRevenueScience")).toString());
        assertEquals(Arrays.asList("cache", "show", "show"), calls);
    }

    @Test
    public void showAdRightAfterCacheAdsWaitsForStartup() throws Exception {
        CountDownLatch gate = hold();
        AdBuddiz.cacheAds(activity);
        // While startup is held, showAd must add no view yet.
        AdBuddiz.showAd(activity, "home", false);
        assertEquals(0, content.getChildCount());
        gate.countDown();
        drain();
        // Once the gate opens and the work drains, the pending show completes with one view and
        // one show callback.
        assertEquals(1, content.getChildCount());
        assertEquals(Arrays.asList("cache", "show"), calls);
    }

    @Test
    public void clicksOpenTheClickUrlOrTheLinkUrl() throws Exception {
        AdBuddiz.cacheAds(activity);
        drain();
        ViewGroup frame = show(0);
        // Child 0 is the creative; clicking it must start an ACTION_VIEW intent.
        frame.getChildAt(0).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        // Child 1 must open the fixed about-ads link.
        frame.getChildAt(1).performClick();
        assertEquals("https://www.example.com/about-ads", nextStarted().getDataString());
        WebView web = (WebView) show(1).getChildAt(0);
        // A navigation inside the WebView must be opened as a new activity with the same URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/app/102");
        assertEquals("https://www.example.com/app/102", nextStarted().getDataString());
        drain();
        // Click events carry the ad ids as strings, in click order.
        assertEquals("101", events("click").get(0).get("ad"));
        assertEquals("102", events("click").get(1).get("ad"));
        assertEquals(Arrays.asList("cache", "show", "show", "click", "click"), calls);
    }

    @Test
    public void closeRemovesAndRecyclesTheView() throws Exception {
        AdBuddiz.cacheAds(activity);
        drain();
        ViewGroup frame = show(0);
        ImageView image = (ImageView) frame.getChildAt(0);
        Bitmap creative = ((BitmapDrawable) image.getDrawable()).getBitmap();
        long before = System.currentTimeMillis();
        // Child 2 is the close control.
        frame.getChildAt(2).performClick();
        drain();
        assertEquals(0, content.getChildCount());
        // The view must be removed from the content frame, emptied, its drawable cleared and its
        // bitmap recycled.
        assertEquals(0, frame.getChildCount());
        assertNull(image.getDrawable());
        assertTrue(creative.isRecycled());
        // The hide time must be stamped no earlier than the click.
        assertTrue(AdTimestamps.getInstance().lastHideTime >= before);
        assertEquals(Arrays.asList("cache", "show", "hide"), calls);
    }

    @Test
    public void showAdWithNoAdCachedFailsOnce() throws Exception {
        // A freshly freed port with no server behind it makes the first cache attempt fail to load
        // anything.
        AdBuddiz.setServerUrl("http://127.0.0.1:" + StubServer.freePort());
        AdBuddiz.cacheAds(activity);
        drain();
        show(0);
        // start() restores the config copy, and sendNoAds then empties its ads list, which is the
        // second way to end up with no ad.
        AdBuddiz.setServerUrl(StubServer.start());
        StubServer.sendNoAds();
        AdBuddiz.cacheAds(activity);
        drain();
        show(0);
        drain();
        // Both failed shows must reach the delegate as NO_AD_AVAILABLE, while no error event is
        // posted to the server.
        assertEquals(Arrays.asList("fail NO_AD_AVAILABLE", "fail NO_AD_AVAILABLE"), calls);
        assertTrue(events("error").isEmpty());
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void invalidAdsAreReportedWhenTheConfigSaysSo() throws Exception {
        AdBuddiz.cacheAds(activity);
        drain();
        show(0);
        WebView web = (WebView) show(1).getChildAt(0);
        // A load error reported on the WebView must get ad 102 reported as INVALID_AD.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_FAILED", "file:///creative.html");
        // Deleting the cached creatives leaves ad 101 without its files for the third show.
        for (File creative : activity.getCacheDir().listFiles()) {
            assertTrue(creative.delete());
        }
        show(2);
        drain();
        // Only one failure reaches the delegate, and it comes ahead of the two show callbacks,
        // which ShowEvent queues on the main thread.
        assertEquals(Arrays.asList("cache", "fail INVALID_AD", "show", "show"), calls);
        List<JSONObject> errors = events("error");
        assertEquals("[INVALID_AD, 102, INVALID_AD, 101]", Arrays.asList(errors.get(0).get("error"), errors.get(0).get("ad"),
                errors.get(1).get("error"), errors.get(1).get("ad")).toString());
        // A report event must name where the invalid ad was found.
        assertEquals("AdBuddizActivity.createView", events("report").get(0).get("where"));
    }

    @Test
    public void logLevelFiltersTheLog() {
        // A malformed "aia" value gives the already-installed-apps read something to log.
        activity.getSharedPreferences("ABZ-POSTITIAL-prefs", 0).edit().putString("aia", "{").commit();
        List<String> written = new ArrayList<>();
        for (AdBuddizLogLevel level : AdBuddizLogLevel.values()) {
            ShadowLog.clear();
            AdBuddiz.setLogLevel(level);
            // Rendering an empty AdList is also expected to write to the log.
            new AdBuddizActivity().createView(new AdList(), "home", false);
            AlreadyInstalledApps.getAlreadyInstalledApps(activity);
            StringBuilder types = new StringBuilder(level + ":");
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdBuddiz")) {
                types.append(item.type == Log.ERROR ? "E" : item.type == Log.WARN ? "W" : "I");
            }
            written.add(types.toString());
        }
        // Info lets all three entries through as I, E, W in that order, Error keeps only the
        // error, and Silent writes nothing.
        assertEquals(Arrays.asList("Info:IEW", "Error:E", "Silent:"), written);
    }
}
