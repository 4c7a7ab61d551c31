/*
 * Runs the VAST helpers of two parallel implementations through the same checks, each check a
 * helper method that takes the twin's functions as arguments. It covers parsing and following a
 * wrapper, clock and percentage offsets, impression timing, the skip countdown and stuck-player
 * detection; offset scoring is checked for one side only. A fake player and a fake listener add
 * every callback to calls, and each check compares that list with an expected sequence. Timers are
 * driven by idling Robolectric's main looper, while the stuck detectors get onTick called
 * directly.
 */
package com.gartezo.adbuddiz.sdk.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Looper;

import com.gartezo.adbuddiz.sdk.AdBuddiz;
import com.gartezo.adbuddiz.sdk.StubServer;
import com.gartezo.adbuddiz.sdk.config.ConfigHolder;
import com.gartezo.adbuddiz.sdk.listener.AdListener;
import com.gartezo.adbuddiz.sdk.model.AdRequest;
import com.gartezo.adbuddiz.sdk.model.VastAdConfig;
import com.gartezo.adbuddiz.sdk.model.ad.Ad;
import com.gartezo.adbuddiz.sdk.model.ad.resource.AdItem;
import com.gartezo.adbuddiz.sdk.model.ad.resource.AdType;
import com.gartezo.adbuddiz.sdk.model.ad.resource.UrlResource;
import com.gartezo.adbuddiz.sdk.player.AdPlayerController;
import com.gartezo.adbuddiz.sdk.vast.error.VastErrorCode;
import com.gartezo.adbuddiz.sdk.vast.error.VastException;
import com.gartezo.adbuddiz.sdk.vast.model.VastElement;
import com.gartezo.adbuddiz.sdk.vast.model.media.VastMediaRequest;
import com.gartezo.adbuddiz.sdk.vast.model.tracking.TrackingEvent;
import com.gartezo.adbuddiz.sdk.vast.model.tracking.TrackingInfo;
import com.purplebrain.adbuddiz.sdk.vast.ImpressionHelper;
import com.purplebrain.adbuddiz.sdk.vast.SkippableLinearTimer;
import com.purplebrain.adbuddiz.sdk.vast.StuckMediaPlayerDetector;
import com.purplebrain.adbuddiz.sdk.vast.TimeOffsetParser;
import com.purplebrain.adbuddiz.sdk.vast.VastLoader;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The VAST helpers of both packages, each twin through the same checks. */
@RunWith(RobolectricTestRunner.class)
public class VastTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Shared callback record: booleans from setSkipEnabled, integers or null from
     * setSkipCountdown, and tracking ids from the listener.
     */
    private final List<Object> calls = new ArrayList<>();
    private final AdPlayerController player = new AdPlayerController() {
        public void setSkipEnabled(boolean enabled) { calls.add(enabled); }
        public void setSkipCountdown(Integer seconds) { calls.add(seconds); }
    };
    private final AdListener listener = (ad, trackingId, impression) -> calls.add(trackingId);

    /**
     * A two-argument call that may throw, so static parsers with checked exceptions fit; unused
     * arguments are passed as null.
     */
    interface Call<A, B, R> { R call(A a, B b) throws Exception; }

    interface Create { CountDownTimer create(Ad ad, AdItem media, AdPlayerController player, Integer skipOffset); }

    interface Allowed { boolean test(Ad ad, AdItem media, Integer skipOffset, boolean skipEnabled); }

    /**
     * Writes the XML to a temporary file and wraps its file URL as a resource; with null XML no
     * file is written, giving a resource that can't be read.
     */
    private UrlResource file(String name, String xml) throws Exception {
        File file = new File(folder.getRoot(), name);
        if (xml != null) Files.write(file.toPath(), xml.getBytes("UTF-8"));
        return new UrlResource(null, AdType.META_DATA, false, AdRequest.BOTH, file.toURI().toURL());
    }

    /**
     * A 10-second media item, with an optional skip offset of its own under "so".
     */
    private static AdItem media(String so) {
        AdItem item = new AdItem();
        item.params.put("duration", "00:00:10");
        if (so != null) item.params.put("so", so);
        return item;
    }

    private static Ad ad(String event, String skipOffset) {
        Ad ad = new Ad();
        ad.event = event;
        ad.skipOffset = skipOffset;
        return ad;
    }

    /**
     * Passes only when the call throws VastException with this exact code; a normal return reaches
     * fail(), and any other exception propagates and fails the test.
     */
    private static <A, B> void assertFails(VastErrorCode code, Call<A, B, ?> call, A a, B b) throws Exception {
        try {
            call.call(a, b);
            fail();
        } catch (VastException e) {
            assertEquals(code, e.code);
        }
    }

    @Test
    public void parseReadsTheVastRootAndFollowsAWrapper() throws Exception {
        // Each twin supplies a static parse and an instance method that builds the next request;
        // the Ad passed in is empty.
        checkParse((item, unused) -> VastParser.parse(item), (root, source) -> new VastParser(new Ad(), root).createRequest(source));
        checkParse((item, unused) -> VastLoader.loadVast(item), (root, source) -> new VastLoader(new Ad(), root).createRequest(source));
    }

    private void checkParse(Call<AdItem, Void, VastElement> parse, Call<VastElement, VastMediaRequest, AdItem> request) throws Exception {
        UrlResource inline = file("inline.xml", "<VAST><Ad id=\"2\"><InLine/></Ad></VAST>");
        // The VASTAdTagURI is padded with spaces, so the URL read back must be trimmed.
        VastElement root = parse.call(file("wrapper.xml", "<?xml version=\"1.0\"?><VAST><Ad id=\"1\"><Wrapper><VASTAdTagURI> "
                + inline.url + " </VASTAdTagURI></Wrapper></Ad></VAST>"), null);
        // The first ad has a Wrapper, so it parses as a VastMediaRequest, and the request built
        // from it must point at the inline file.
        UrlResource next = (UrlResource) request.call(root, (VastMediaRequest) root.ads.get(0));
        assertEquals(inline.url, next.url);
        assertFalse(parse.call(next, null).ads.get(0) instanceof VastMediaRequest);
        // A document whose root is not VAST parses to null rather than failing.
        assertNull(parse.call(file("other.xml", "<other/>"), null));
        // Unclosed XML fails as a parsing error; a missing file fails as an undefined error.
        assertFails(VastErrorCode.XML_PARSING_ERROR, parse, file("bad.xml", "<VAST><Ad>"), null);
        assertFails(VastErrorCode.UNDEFINED_ERROR, parse, file("missing.xml", null), null);
    }

    @Test
    public void timeParsersReadClockTimesAndPercentages() throws Exception {
        checkTimes((time, unused) -> VastTimeParser.parseTime(time), VastTimeParser::parseOffset);
        checkTimes((time, unused) -> TimeOffsetParser.parseTimeToMillis(time), TimeOffsetParser::resolveOffset);
    }

    private void checkTimes(Call<String, Void, Long> time, Call<String, Long, Long> offset) throws Exception {
        // 01:02:03.500 is 3600000 + 120000 + 3000 + 500 = 3723500 ms.
        assertEquals(3723500L, (long) time.call("01:02:03.500", null));
        // Offsets against an 8000 ms duration: 5 s stays 5000, 9 s is capped at 8000, and 25%
        // gives 2000.
        assertEquals(Arrays.asList(5000L, 8000L, 2000L), Arrays.asList(offset.call("00:00:05", 8000L),
                offset.call("00:00:09", 8000L), offset.call("25%", 8000L)));
        // Hours need two digits and the fraction three, so "1:02:03" and ".5" both fail.
        assertFails(VastErrorCode.XML_PARSING_ERROR, time, "1:02:03", null);
        assertFails(VastErrorCode.XML_PARSING_ERROR, time, "00:00:05.5", null);
        // A percentage above 100 or a non-numeric one fails as a parsing error.
        assertFails(VastErrorCode.XML_PARSING_ERROR, offset, "101%", 10L);
        assertFails(VastErrorCode.XML_PARSING_ERROR, offset, "x%", 10L);
    }

    @Test
    public void impressionHelperSendsOnTheAdsEvent() {
        // Each helper gets the ad's event, the 10-second media item, tracking id "t" and a last
        // argument that the expected delays subtract from the offset.
        VastImpressionHelper impression = new VastImpressionHelper(ad("impression", null), media(null), "t", 1000, listener);
        VastImpressionHelper skip = new VastImpressionHelper(ad("skipoffset", "00:00:04"), media(null), "t", 1000, listener);
        VastImpressionHelper half = new VastImpressionHelper(ad("50%", null), media(null), "t", 1000, listener);
        // The expected flags: "impression" sends at once and has no valid offset, while
        // "skipoffset" with a skip offset and "50%" are valid offsets that don't send at once.
        // "skipoffset" without a skip offset falls back to sending at once.
        assertEquals(Arrays.asList(true, false, false, true, true, false, true), Arrays.asList(impression.isImpressionEvent(),
                impression.isValidOffset(), skip.isImpressionEvent(), skip.isValidOffset(), half.isValidOffset(),
                half.isImpressionEvent(), new VastImpressionHelper(ad("skipoffset", null), media(null), "t", 0, listener).isImpressionEvent()));
        // 4000 - 1000 = 3000 for the 00:00:04 skip offset, and 50% of 10000 minus 1000 = 4000 for
        // half.
        assertEquals(Arrays.asList(3000L, 4000L), Arrays.asList(skip.getTimeBeforeSendingImpression(), half.getTimeBeforeSendingImpression()));
        VastImpressionHelper named = new VastImpressionHelper(ad("midpoint", null), media(null), "mid", 0, listener);
        // Only a tracking event named like the ad's event may fire the listener with the helper's
        // id, so "complete" is ignored.
        named.onEvent(info("complete"));
        named.onEvent(info("midpoint"));
        // Four seconds of looper time lets half's timer fire and send with id "t", after "mid".
        new VastImpressionTimer(half, 4000).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Arrays.asList("mid", "t"), calls);
    }

    @Test
    public void twinImpressionHelperSendsOnTheAdsEvent() {
        ImpressionHelper impression = new ImpressionHelper(ad("impression", null), media(null), "t", 1000, listener);
        ImpressionHelper skip = new ImpressionHelper(ad("skipoffset", "00:00:04"), media(null), "t", 1000, listener);
        ImpressionHelper half = new ImpressionHelper(ad("50%", null), media(null), "t", 1000, listener);
        assertEquals(Arrays.asList(true, false, false, true, true, false, true), Arrays.asList(impression.isReadyToSend(),
                impression.isValid(), skip.isReadyToSend(), skip.isValid(), half.isValid(), half.isReadyToSend(),
                new ImpressionHelper(ad("skipoffset", null), media(null), "t", 0, listener).isReadyToSend()));
        assertEquals(Arrays.asList(3000L, 4000L), Arrays.asList(skip.getTimeBeforeSendingImpression(), half.getTimeBeforeSendingImpression()));
        ImpressionHelper named = new ImpressionHelper(ad("midpoint", null), media(null), "mid", 0, listener);
        named.onEvent(info("complete"));
        named.onEvent(info("midpoint"));
        // The twin's check has no timer step, so only "mid" is expected.
        assertEquals(Arrays.asList("mid"), calls);
    }

    private static TrackingInfo info(String event) {
        TrackingInfo info = new TrackingInfo();
        info.event = event;
        return info;
    }

    @Test
    public void skipCountdownRunsThenEnablesSkip() {
        checkSkip(VastSkippableLinearHelper::create, VastSkippableLinearHelper::isSkipAllowed);
        calls.clear();
        checkSkip(SkippableLinearTimer::create, SkippableLinearTimer::shouldSkip);
    }

    private void checkSkip(Create create, Allowed allowed) {
        Ad ad = ad("impression", null);
        // A 2.5 s skip offset of the media's own, with a passed offset of 0.
        AdItem media = media("00:00:02.500");
        create.create(ad, media, player, 0).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The countdown must open at 3 for 2500 ms, so partial seconds round up, and skip starts
        // disabled.
        assertEquals(Arrays.asList(3, false), calls.subList(0, 2));
        assertTrue(calls.containsAll(Arrays.asList(2, 1)));
        // At the end skip is enabled and the countdown cleared with null.
        assertEquals(Arrays.asList(true, null), calls.subList(calls.size() - 2, calls.size()));
        // No timer is made for media without its own skip offset, nor when the passed offset is
        // 2000.
        assertNull(create.create(ad, media(null), player, 0));
        assertNull(create.create(ad, media, player, 2000));
        // Expected: allowed when already enabled, or with offset 2000 and media carrying its own
        // skip offset; offset 0 alone, or no offset of its own, is not enough.
        assertEquals(Arrays.asList(true, false, true, false), Arrays.asList(allowed.test(ad, media, null, true),
                allowed.test(ad, media, 0, false), allowed.test(ad, media, 2000, false), allowed.test(ad, media(null), 2000, false)));
    }

    @Test
    public void stuckDetectorsEnableSkipWhenThePositionStops() throws Exception {
        // The stuck threshold is read from the config, so the config is loaded from the stub
        // server first.
        AdBuddiz.setServerUrl(StubServer.start());
        ConfigHolder.getInstance().load(RuntimeEnvironment.getApplication());
        checkStuck(media -> new VastStuckMediaPlayerDetector(player, media));
        calls.clear();
        checkStuck(media -> new StuckMediaPlayerDetector(player, media));
    }

    private void checkStuck(Function<MediaPlayer, CountDownTimer> detector) {
        int[] position = {0};
        boolean[] playing = {true};
        CountDownTimer timer = detector.apply(new MediaPlayer() {
            public boolean isPlaying() { return playing[0]; }
            public int getCurrentPosition() { return position[0]; }
        });
        // {position, playing}, one tick a second; the config's threshold is 500 ms behind. A jump
        // ahead and a pause are not stuck; a position that stops while playing is.
        int[][] ticks = {{0, 1}, {1000, 1}, {2000, 1}, {3600, 1}, {3600, 0}, {4600, 1}, {4600, 1}};
        for (int[] tick : ticks) {
            if (tick == ticks[ticks.length - 1]) assertEquals(Collections.emptyList(), calls);
            position[0] = tick[0];
            playing[0] = tick[1] == 1;
            // onTick gets 0 ms remaining; the result depends only on the faked position and
            // playing flag.
            timer.onTick(0);
        }
        // Exactly one setSkipEnabled(true) is expected, from the second tick at 4600 while
        // playing.
        assertEquals(Arrays.asList(true), calls);
    }

    @Test
    public void offsetCalculatorScoresTrackingPoints() {
        VastAdConfig config = new VastAdConfig();
        config.interval = 1;
        config.forwardBonus = 10;
        config.backwardBonus = 5;
        config.mappedBonuses.put("start", 2.5);
        config.distanceOrigin = 2;
        config.distanceInterval = 1;
        config.distanceBonus = 3;
        // far is the "start" event, which has a mapped bonus of 2.5 in this config.
        VastOffsetCalculator calculator = new VastOffsetCalculator(config, 10, 20, 15);
        VastTrackingPoint near = point(new TrackingEvent("end", 0, 1, 9.0));
        VastTrackingPoint far = point(new TrackingEvent("start", 4, 5, null));
        List<VastTrackingPoint> points = new ArrayList<>(Arrays.asList(near, far));
        calculator.spreadByInterval(points);
        calculator.addMappedBonus(points);
        calculator.addDistanceBonus(points);
        Collections.sort(points, new OffsetComparator(calculator));
        // The sort must put far, the higher offset, first.
        assertEquals(Arrays.asList(far, near), points);
        // The expected offsets after all three bonus passes are 32.5 for far and 14.0 for near.
        assertEquals(Arrays.asList(32.5, 14.0), Arrays.asList(far.offset, near.offset));
    }

    private static VastTrackingPoint point(TrackingEvent event) {
        // Only trackingPoint is set; the bonus passes fill in offset.
        VastTrackingPoint point = new VastTrackingPoint();
        point.trackingPoint = event;
        return point;
    }
}
