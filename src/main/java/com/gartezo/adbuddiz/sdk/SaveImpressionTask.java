/*
 * Records one impression time for a shown ad in a private shared-preferences file, then tells the
 * config holder an ad was shown. ADBUDDIZ-type ads keep a history per ad id, and every other type
 * shares one MRAID history.
 */
package com.gartezo.adbuddiz.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartezo.adbuddiz.sdk.config.ConfigHolder;
import com.gartezo.adbuddiz.sdk.model.ad.AdList;
import com.gartezo.adbuddiz.sdk.storage.ImpressionStore;
import com.gartezo.adbuddiz.sdk.support.ErrorLogger;

import java.util.Date;

import org.json.JSONArray;

final class SaveImpressionTask implements Runnable {

	final AdBuddiz buddiz;
	final AdList ad;

	SaveImpressionTask(AdBuddiz buddiz, AdList ad) {
		this.buddiz = buddiz;
		this.ad = ad;
	}

	@Override
	public final void run() {
		try {
			/* STORE THE AD IMPRESSION */

			final Context ctx = buddiz.context;

			if (ad.getType() == com.gartezo.adbuddiz.sdk.model.ad.AdType.ADBUDDIZ) {

				// ADD IMPRESSION
				String adTag = "A-" + ad.getId();
				// For an ad with id 42 the key is "A-42", and the array gains the current epoch
				// milliseconds.
				Date now = new Date();
				SharedPreferences shared = ctx.getSharedPreferences("ABZ-POSTITIAL-impr", Context.MODE_PRIVATE);
				// The whole array is read, extended by one timestamp and written back under the
				// same key.
				JSONArray all = ImpressionStore.readJsonArray(shared, adTag);
				all.put(now.getTime());
				ImpressionStore.writeJsonArray(shared, adTag, all);

			}else{

				// Add Specific MRAID impression
				Date now = new Date();
				SharedPreferences shared = ctx.getSharedPreferences("ABZ-POSTITIAL-impr", Context.MODE_PRIVATE);
				JSONArray all = ImpressionStore.readJsonArray(shared, "MRAID");
				all.put(now.getTime());
				ImpressionStore.writeJsonArray(shared, "MRAID", all);
			}

			// Reached only if the impression was stored; an exception above skips it and is only
			// logged.
			ConfigHolder.getInstance().onAdShown();

		} catch (Throwable t) {
			ErrorLogger.error("AdBuddiz.showAd() saveView Exception : ", t);
		}
	}
}
