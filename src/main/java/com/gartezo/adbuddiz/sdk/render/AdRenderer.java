/*
 * Builds an ad's full-screen view, a black frame holding the creative, an "Ad" label and a Close
 * button, and routes user actions to four listeners. Subclasses supply the creative view and its
 * stop/release. Taps on the creative go through openAd, which tells the action listener and opens
 * the click URL. The show listener fires each time the frame is attached to a window.
 */
package com.gartezo.adbuddiz.sdk.render;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartezo.adbuddiz.sdk.AdBuddiz;
import com.gartezo.adbuddiz.sdk.model.ad.AdList;

import java.io.FileNotFoundException;

/**
 * Builds the view of one cached ad: its creative, a small label and a Close button.
 */
public abstract class AdRenderer {
	/**
	 * The ad given at construction. createView uses the ad passed to it, so the two are expected
	 * to be the same.
	 */
	protected final AdList ad;
	protected AdListener showListener;
	protected AdHideCallback hideListener;
	protected AdErrorCallback errorListener;
	protected AdActionCallback actionListener;

	protected AdRenderer(AdList ad) {
		this.ad = ad;
	}

	public void setShowListener(AdListener listener) {
		showListener = listener;
	}

	public void setHideListener(AdHideCallback listener) {
		hideListener = listener;
	}

	public void setErrorListener(AdErrorCallback listener) {
		errorListener = listener;
	}

	public void setActionListener(AdActionCallback listener) {
		actionListener = listener;
	}

	/**
	 * Checks that the ad's creative was downloaded.
	 */
	public void prepare() throws FileNotFoundException {
		// A null creative means cacheAds never stored it. isFile fails when the file was deleted
		// afterwards.
		if (ad.creative == null || !ad.creative.isFile()) {
			throw new FileNotFoundException("Creative not cached for ad " + ad.getId());
		}
	}

	/**
	 * @param context the context to build the view with, null for the SDK's
	 */
	public View createView(Context context, final AdList ad, final String placement, final boolean regulatedByRevenueScience) {
		// AdBuddiz.getContext is null until cacheAds has been called, so a null context here needs
		// cacheAds first.
		final Context ctx = context != null ? context : AdBuddiz.getContext();
		FrameLayout frame = new FrameLayout(ctx);
		frame.setBackgroundColor(Color.BLACK);

		// Called before any listener is used, and a subclass may call errorListener from inside
		// it, so set listeners before createView.
		View creative = createCreative(ctx, ad);
		creative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAd(ctx, ad);
			}
		});
		frame.addView(creative, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		TextView label = new TextView(ctx);
		label.setText("Ad");
		label.setTextColor(Color.WHITE);
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listeners are called with no null check, so each must be set before the user
				// can tap.
				actionListener.onLinkClick();
			}
		});
		frame.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));

		Button close = new Button(ctx);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideListener.onAdHidden();
			}
		});
		frame.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Fires on every attach, so removing and re-adding the frame reports the ad as
				// shown again.
				showListener.onAdShown(ad, placement, regulatedByRevenueScience);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
		return frame;
	}

	/**
	 * Tells the action listener, then opens the ad's click URL.
	 */
	protected final void openAd(Context context, AdList ad) {
		actionListener.onAdClick(ad);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickUrl));
		// NEW_TASK is needed because the context may be the application context, which cannot
		// start an activity otherwise.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The view that shows the cached creative.
	 */
	protected abstract View createCreative(Context context, AdList ad);

	public abstract void stop();

	public abstract void release();
}
