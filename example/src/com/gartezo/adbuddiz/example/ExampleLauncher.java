/*
 * Runs ExampleActivity end to end under Robolectric with native graphics, against the stub server
 * whose URL goes into the "server" extra. Each user step is followed by settle(), because the SDK
 * hands work between its background thread and the main looper. After the ad is on screen, the
 * screen is drawn into a bitmap and saved as a PNG. Then the creative, the label and Close are
 * clicked. The run prints the intents that the clicks started, followed by the events the stub
 * server recorded.
 */
package com.gartezo.adbuddiz.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.gartezo.adbuddiz.sdk.StubServer;
import com.gartezo.adbuddiz.sdk.support.TaskRunner;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the example as a user would, under Robolectric, against stubs/AdServer.java: presses
 * "Show ad", taps the ad, taps its label, closes it, then prints what happened and saves
 * target/example.png. The example's launcher, not a test: `mvn -B -q test -Pexample`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {
    @Test
    public void run() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class);
        // setup() drives the activity through onCreate and on to resume, so cacheAds has been
        // queued by the time it returns.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, start.putExtra("server", StubServer.start()))
                .setup().get();
        // Waits for the config and creatives to download before pressing, so showAd takes its
        // direct path rather than its waiting path.
        settle();
        activity.showAd.performClick();
        settle();
        // Child 0 of the content frame is the LinearLayout from setContentView, and child 1 is the
        // ad view that AdBuddiz.show adds on top.
        ViewGroup ad = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        View root = activity.getWindow().getDecorView();
        // The decor view has been laid out by now, so its width and height are non-zero and the
        // bitmap covers the whole window.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream png = new FileOutputStream("target/example.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // The indexes follow the order in which AdRenderer.createView adds the children: creative,
        // then label, then Close.
        ad.getChildAt(0).performClick();
        ad.getChildAt(1).performClick();
        ad.getChildAt(2).performClick();
        settle();

        LinkedList<Intent> started = new LinkedList<>();
        // getNextStartedActivity takes the most recent intent first, so addFirst puts them back in
        // the order they were started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.addFirst(i);
        }
        for (Intent i : started) {
            System.out.println("intent: " + i.getAction() + " " + i.getDataString());
        }
        JSONArray events = StubServer.events();
        for (int i = 0; i < events.length(); i++) {
            System.out.println("server event: " + events.get(i));
        }
        System.out.println("screen: target/example.png");
    }

    /** Lets the SDK's background thread and the main thread finish what they have queued. */
    private static void settle() throws Exception {
        // Three rounds are needed because work hops between threads: the background load posts
        // didCacheAd to the main thread, and show on the main thread queues background tasks.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // The executor has one thread and runs tasks in order, so the latch counts down only
            // after every task queued before it has run.
            TaskRunner.execute(done::countDown);
            done.await(20, TimeUnit.SECONDS);
            // Idling the main looper for one second also runs delayed messages, such as the 500 ms
            // fade-in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
