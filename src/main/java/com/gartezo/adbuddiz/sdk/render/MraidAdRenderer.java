/*
 * Renders an MRAID ad by loading its cached HTML file in a JavaScript-enabled WebView. Any
 * navigation the page attempts is turned into an ad click. Load errors go to the error listener.
 */
package com.gartezo.adbuddiz.sdk.render;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartezo.adbuddiz.sdk.model.ad.AdList;

import java.io.IOException;

/**
 * Shows an MRAID ad: its cached HTML in a WebView. A link that the page follows is a click on the ad.
 */
public final class MraidAdRenderer extends AdRenderer {
	private WebView webView;

	public MraidAdRenderer(AdList ad) {
		super(ad);
	}

	@Override
	protected View createCreative(final Context context, final AdList ad) {
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openAd(context, ad);
				// Returning true keeps the WebView on the creative instead of following the link.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				errorListener.onError(new IOException(description + ": " + failingUrl));
			}
		});
		webView.loadUrl(Uri.fromFile(ad.creative).toString());
		return webView;
	}

	@Override
	public void stop() {
		// webView is set only by createCreative, so stop and release need createView to have run
		// first.
		webView.stopLoading();
	}

	@Override
	public void release() {
		webView.destroy();
	}
}
