/*
 * Builds the view for one ad and cleans it up afterwards. createView gets a renderer from the ad's
 * factory, wires the shared show and hide listeners plus per-placement error and action listeners,
 * prepares it and keeps the view in adView. The hide and detach listeners later read and clear
 * that field. recycleView walks the view tree, dropping drawables and caches so the detached ad
 * can be freed.
 */
package com.gartezo.adbuddiz.sdk;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartezo.adbuddiz.sdk.render.AdHideCallback;
import com.gartezo.adbuddiz.sdk.render.AdListener;
import com.gartezo.adbuddiz.sdk.render.AdRenderer;
import com.gartezo.adbuddiz.sdk.model.ad.AdList;
import com.gartezo.adbuddiz.sdk.support.ErrorLogger;
import com.gartezo.adbuddiz.sdk.support.ErrorReporter;

public class AdBuddizActivity {
	View adView;
	/**
	 * Set by the show listener on the first show callback, so the show event goes out once per
	 * instance.
	 */
	boolean adShown = false;
	private AdListener showListener = new AdShownListener(this);
	private AdHideCallback hideListener = new AdHideListener(this);
	

	@SuppressWarnings("deprecation")
	final void recycleView(View v) {
		v.setBackgroundDrawable(null);
		if (v.getBackground() != null) {
			v.getBackground().setCallback(null);
		}

		if (v instanceof ImageView) {
			ImageView imageview = (ImageView) v;
			Drawable drawable = imageview.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
				imageview.setImageDrawable(null);
			}
		}

		if (v.getResources() != null) {
			v.getResources().flushLayoutCache();
		}
		v.destroyDrawingCache();

		if (v instanceof ViewGroup) {
			// Children are recycled depth-first before removeAllViews, because the loop reads them
			// by index.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				recycleView(((ViewGroup) v).getChildAt(i));
			}
			((ViewGroup) v).removeAllViews();
		}
	}


	@SuppressLint("NewApi")
	protected final View createView(AdList ad, final String placement, final boolean regulatedByRevenueScience) {

		try {
			final AdRenderer renderer = ad.getRendererFactory().createRenderer();
			renderer.setShowListener(showListener);
			renderer.setHideListener(hideListener);
			renderer.setErrorListener(new ShowAdErrorListener(this, placement, ad));
			renderer.setActionListener(new AdActionListener(this, placement));

			renderer.prepare();

			adView = renderer.createView(null, ad, placement, regulatedByRevenueScience);

			// Without the listener on older API levels, nothing here releases the renderer or
			// recycles the view.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				// Release the view's memory once it is detached (API 12+)
				adView.addOnAttachStateChangeListener(new AdViewDetachListener(this, renderer, ad));
			}

			return adView;
		} catch (Throwable e) {
			ErrorReporter.report("AdBuddizActivity.createView", ad, e);
			ErrorLogger.error("AdBuddizActivity.createView() Exception : ", e);
			return null;
		}
	}
}
