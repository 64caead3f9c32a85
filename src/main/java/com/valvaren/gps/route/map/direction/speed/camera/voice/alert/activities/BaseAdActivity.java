/*
 * Base activity for screens that show a banner ad in R.id.adView and offer store links.
 * loadBannerAd sets adView only when both stored preference strings are empty, so the pause,
 * resume and destroy overrides forward to the banner only in that case. Share, rate and
 * developer-page helpers build implicit intents and start them only if some app can handle them.
 * getViewById keeps looked-up views in a lazily created map keyed by id.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.activities;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AdHelper;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AppPrefs;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;

public abstract class BaseAdActivity extends AppCompatActivity {

	private AdView adView;

	/**
	 * Call after setContentView, since findViewById needs the inflated layout; when either stored
	 * string is non-empty, nothing is loaded and adView stays null.
	 */
	protected final void loadBannerAd() {
		if ("".equals(AppPrefs.Companion.getInstance().getString("purchase_const"))
				&& "".equals(AppPrefs.Companion.getInstance().getString("detail_const"))) {

			adView = (AdView) findViewById(
					R.id.adView
			);
			AdHelper.instance.loadBanner(adView);
		}
	}

	protected final void shareApp() {
		String shareUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Let me recommend you to use this app\n"
				+ getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);

		// Checking for a handler first avoids ActivityNotFoundException on devices with no app for
		// ACTION_SEND.
		if (shareIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(Intent.createChooser(shareIntent, "Share via"));
		}
	}

	protected final void rateApp() {
		// Any failure is swallowed, so without a handler the tap simply does nothing.
		try {
			Intent rateIntent = new Intent(Intent.ACTION_VIEW);
			rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
			if (rateIntent.resolveActivity(getPackageManager()) != null) {
				startActivity(rateIntent);
			}
		} catch (Exception e) {
		}
	}

	protected final void openDeveloperPage() {
		try {
			Intent openPage = new Intent(Intent.ACTION_VIEW);
			openPage.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
			if (openPage.resolveActivity(getPackageManager()) != null) {
				startActivity(openPage);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
	}

	private HashMap viewCache;

	/**
	 * The map is built on first use; each id is looked up once and later calls return the stored
	 * view.
	 */
	public View getViewById(int id) {
		if (viewCache == null) {
			viewCache = new HashMap();
		}
		View view = (View) viewCache.get(id);
		if (view == null) {
			view = findViewById(id);
			viewCache.put(id, view);
		}
		return view;
	}
}
