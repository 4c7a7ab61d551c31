/*
 * The SDK's static entry point, backed by one instance that holds the cached ads. cacheAds sets
 * loading on the caller's thread and queues load() on TaskRunner's single background thread.
 * load() fetches the config and ad list through ConfigHolder, downloads each creative into the
 * cache dir, then swaps in the new list. showAd either shows at once or, while loading, queues a
 * task behind load(). show always runs on the main thread: it picks the next ad in rotation and
 * adds its view over the activity's content. Failures go to the delegate, and to the server when
 * the config lists that error.
 */
package com.gartezo.adbuddiz.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.gartezo.adbuddiz.sdk.config.ConfigHolder;
import com.gartezo.adbuddiz.sdk.core.ResourceStreams;
import com.gartezo.adbuddiz.sdk.model.AdAction;
import com.gartezo.adbuddiz.sdk.model.AdEvent;
import com.gartezo.adbuddiz.sdk.model.ad.AdList;
import com.gartezo.adbuddiz.sdk.support.ErrorLogger;
import com.gartezo.adbuddiz.sdk.support.TaskRunner;
import com.gartezo.adbuddiz.sdk.tracking.EventDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's entry: an app sets the server, its delegate and the log level, calls cacheAds once,
 * then showAd where it wants an ad.
 */
public final class AdBuddiz {
	/**
	 * Every static method works on this one instance.
	 */
	private static final AdBuddiz instance = new AdBuddiz();
	private static volatile AdBuddizDelegate delegate;

	/**
	 * The application context, not the activity, so holding it does not keep an activity alive.
	 */
	Context context;
	/**
	 * Set to true before load is queued, so a showAd right after cacheAds already sees
	 * WAITING_FOR_STARTUP.
	 */
	private volatile boolean loading = false;
	/**
	 * Always replaced as a whole, never changed in place. It starts empty, so showAd before any
	 * load reports NO_AD_AVAILABLE.
	 */
	private volatile List<AdList> ads = Collections.emptyList();
	/**
	 * Rotation counter that show reads modulo the list size. load resets it to 0 whenever the list
	 * is swapped.
	 */
	private int next = 0;

	public static void setServerUrl(String url) {
		ConfigHolder.getInstance().serverUrl = url;
	}

	public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
		delegate = adBuddizDelegate;
	}

	public static AdBuddizDelegate getDelegate() {
		return delegate;
	}

	public static void setLogLevel(AdBuddizLogLevel level) {
		ErrorLogger.level = level;
	}

	public static Context getContext() {
		return instance.context;
	}

	/**
	 * Loads the config and the ads from the server and downloads each ad's creative, in the
	 * background; then tells the delegate didCacheAd.
	 */
	public static void cacheAds(Activity activity) {
		// Stored before load runs, because load uses context for ConfigHolder and getCacheDir.
		instance.context = activity.getApplicationContext();
		instance.loading = true;
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				instance.load();
			}
		});
	}

	private void load() {
		List<AdList> cached = new ArrayList<AdList>();
		try {
			// If the config request or its parsing throws, the outer catch is reached with an
			// empty list, and the ads are cleared.
			for (AdList ad : ConfigHolder.getInstance().load(context)) {
				// A per-ad try, so one failed download drops only that ad and the loop goes on.
				try {
					URL url = new URL(ad.creativeUrl);
					// The file name is "abz-", the id, "-", then the last part of the URL path.
					// For id "7" and path "/img/banner.png" the file is "abz-7-banner.png".
					ad.creative = new File(context.getCacheDir(), "abz-" + ad.getId() + "-" + new File(url.getPath()).getName());
					FileOutputStream out = new FileOutputStream(ad.creative);
					try {
						ResourceStreams.copy(url.openStream(), out);
					} finally {
						out.close();
					}
					// An ad is added only after its creative has been fully copied.
					cached.add(ad);
				} catch (Throwable t) {
					ErrorLogger.error("AdBuddiz.cacheAds() creative of ad " + ad.getId() + " Exception : ", t);
				}
			}
		} catch (Throwable t) {
			ErrorLogger.error("AdBuddiz.cacheAds() Exception : ", t);
		}
		// These run whether or not loading failed, so loading never stays true after a load.
		ads = cached;
		next = 0;
		loading = false;
		// didCacheAd is sent only when at least one ad was cached, and it is posted so the
		// delegate hears it on the main thread.
		if (!cached.isEmpty()) {
			TaskRunner.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					if (delegate != null) {
						delegate.didCacheAd();
					}
				}
			});
		}
	}

	/**
	 * @return why no ad can be shown now, null when one can
	 */
	public static AdBuddizError checkCanShowAd(Context context, String placement) {
		// Loading is checked before the list, so an in-progress load reports WAITING_FOR_STARTUP
		// even while an older list is still present.
		if (instance.loading) {
			return AdBuddizError.WAITING_FOR_STARTUP;
		}
		if (instance.ads.isEmpty()) {
			return AdBuddizError.NO_AD_AVAILABLE;
		}
		return null;
	}

	public static boolean isWaitingForStartup(AdBuddizError error) {
		return error == AdBuddizError.WAITING_FOR_STARTUP;
	}

	/**
	 * Shows the next cached ad over the activity's content; while cacheAds is still loading, waits
	 * for it first.
	 */
	public static void showAd(Activity activity, String placement, boolean animated) {
		// The container is looked up now, on the caller's thread, and is passed to the delayed
		// task as well.
		ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
		if (isWaitingForStartup(checkCanShowAd(activity, placement))) {
			// load was queued earlier on the same single-thread executor, so this task runs only
			// after the load has finished.
			TaskRunner.execute(new ShowAdDelayedTask(instance, activity, placement, container, animated));
		} else {
			instance.show(activity, container, animated, placement);
		}
	}

	void show(final Context ctx, final ViewGroup container, final boolean animated, final String placement) {
		// Calls from the background thread are re-posted to the main looper, because views may
		// only be added there.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			TaskRunner.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					show(ctx, container, animated, placement);
				}
			});
			return;
		}
		// Checked again here, because the state may have changed since showAd checked it.
		AdBuddizError error = checkCanShowAd(ctx, placement);
		AdList ad = null;
		View view = null;
		if (error == null) {
			// With 3 ads and next at 4, index 4 % 3 = 1 picks the second ad, and next becomes 5.
			ad = ads.get(next++ % ads.size());
			view = new AdBuddizActivity().createView(ad, placement, ad.regulatedByRevenueScience);
			if (view == null) {
				error = AdBuddizError.INVALID_AD;
			}
		}
		if (error != null) {
			if (delegate != null) {
				delegate.didFailToShowAd(error);
			}
			// The default config's set is empty, so nothing is reported until a load has
			// succeeded. ad stays null for errors found before an ad was picked.
			if (ConfigHolder.getInstance().getConfig().reportedErrors.contains(error)) {
				EventDispatcher dispatcher = new EventDispatcher();
				dispatcher.ad = ad;
				dispatcher.error = error;
				dispatcher.event = new AdEvent(AdAction.SHOW_AD, placement);
				dispatcher.send();
			}
			return;
		}
		if (animated) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(500);
			view.startAnimation(fadeIn);
		}
		container.addView(view);
		// The impression is saved on the background thread, after the view is attached.
		TaskRunner.execute(new SaveImpressionTask(this, ad));
	}
}
