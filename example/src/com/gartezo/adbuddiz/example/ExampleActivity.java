/*
 * An Android activity that sets up the AdBuddiz SDK and shows an ad when its single button is
 * pressed. Setup order matters: server, delegate and log level are set before cacheAds starts
 * loading. The delegate only prints each callback it receives.
 */
package com.gartezo.adbuddiz.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gartezo.adbuddiz.sdk.AdBuddiz;
import com.gartezo.adbuddiz.sdk.AdBuddizDelegate;
import com.gartezo.adbuddiz.sdk.AdBuddizError;
import com.gartezo.adbuddiz.sdk.AdBuddizLogLevel;

/**
 * An app's activity that shows an ad when its button is pressed. The ad server's address comes
 * in the intent's "server" extra.
 */
public class ExampleActivity extends Activity {
	/**
	 * Package-visible so ExampleLauncher can press it with performClick.
	 */
	Button showAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra gives null when the intent has no "server" extra, and that null becomes
		// the SDK's server URL.
		AdBuddiz.setServerUrl(getIntent().getStringExtra("server"));
		AdBuddiz.setDelegate(new AdBuddizDelegate() {
			public void didCacheAd() { System.out.println("delegate: didCacheAd"); }
			public void didShowAd() { System.out.println("delegate: didShowAd"); }
			public void didFailToShowAd(AdBuddizError error) { System.out.println("delegate: didFailToShowAd " + error); }
			public void didHideAd() { System.out.println("delegate: didHideAd"); }
			public void didClick() { System.out.println("delegate: didClick"); }
		});
		AdBuddiz.setLogLevel(AdBuddizLogLevel.Info);
		// cacheAds returns at once and loads in the background, so a press that comes before the
		// load ends is queued until it finishes.
		AdBuddiz.cacheAds(this);

		LinearLayout layout = new LinearLayout(this);
		showAd = new Button(this);
		showAd.setText("Show ad");
		showAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With animated true, the ad view fades in over 500 ms.
				AdBuddiz.showAd(ExampleActivity.this, "home", true);
			}
		});
		layout.addView(showAd);
		setContentView(layout);
	}
}
