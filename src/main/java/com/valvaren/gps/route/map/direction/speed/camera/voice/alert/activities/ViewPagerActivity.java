/*
 * Hosts one of six map screens in R.id.frameLayout, chosen first by the "position" extra and then
 * by taps on a horizontal menu strip built from the shared MENU_LIST. The position field links
 * them: it picks the fragment, marks its MENU_LIST entry enabled so the adapter draws it
 * highlighted, and that flag is cleared again in onDestroy. When both ad preference strings are
 * empty, a Google and a Facebook interstitial are created and loaded, then passed to AdHelper on
 * back press. onReceive from MapClickCallback swaps in a MapSpeedometerFragment without moving the
 * menu highlight.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.AppResources;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AdHelper;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AppPrefs;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.MyAppConstants;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.d.MapClickCallback;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map.CompassFragment;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map.CurrentLocationFragment;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map.MapSpeedometerFragment;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map.NearPlacesFragment;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map.SearchLocationFragment;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map.SpeedometerFragment;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map.VoiceNavigationFragment;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.e.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public final class ViewPagerActivity extends BaseAdActivity implements
		MapClickCallback {

	/**
	 * Index into MENU_LIST and into createFragment's cases; stays 0 when the intent has no extras.
	 */
	private int position;

	/**
	 * Both interstitials stay null unless onCreate's preference check passes; onBackPressed hands
	 * them to AdHelper either way.
	 */
	private com.facebook.ads.InterstitialAd facebookInterstitial;

	private InterstitialAd interstitialAd;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MENU_LIST is shared, so the next launch starts with no entry highlighted.
		MyAppConstants.Companion.getMENU_LIST().get(position).setEnabled(false);
		if (facebookInterstitial != null) {
			facebookInterstitial.destroy();
		}
	}

	/**
	 * The map screens ask for permissions through the activity, so the answer is handed on to the
	 * fragment on screen.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
		if (fragment != null) {
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * The index goes only to the new fragment; this.position and the highlighted menu entry are
	 * left unchanged.
	 */
	@Override
	public void onReceive(int position) {
		showFragment(MapSpeedometerFragment.companion.newInstance(position));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);

		loadBannerAd();

		// Same test as loadBannerAd, so the banner and both interstitials are loaded under one
		// condition.
		if ("".equals(AppPrefs.Companion.getInstance().getString("purchase_const"))
				&& "".equals(AppPrefs.Companion.getInstance().getString("detail_const"))) {

			interstitialAd = new InterstitialAd(this);
			if (interstitialAd != null) {
				interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
			}

			if (interstitialAd != null) {
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}

			facebookInterstitial = new com.facebook.ads.InterstitialAd(this,
					getString(R.string.facebook_interstitial));
			if (facebookInterstitial != null) {
				facebookInterstitial.loadAd();
			}
		}

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// With no extras, position keeps 0 and NearPlacesFragment is shown.
		if (extras != null) {
			position = extras.getInt("position", 0);
		}

		// Set before any row is bound so the starting entry is drawn shaded.
		MyAppConstants.Companion.getMENU_LIST().get(position).setEnabled(true);

		RecyclerView rvItems = (RecyclerView) getViewById(AppResources.ViewIds.rvItems);
		rvItems.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		rvItems.setAdapter(new MenuAdapter());
		// Brings the chosen entry into view, since the strip may be wider than the screen.
		rvItems.scrollToPosition(position);

		ImageView ivBack = (ImageView) getViewById(AppResources.ViewIds.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				ViewPagerActivity.this.finish();
			}
		});

		showFragment(createFragment(position));
	}

	@Override
	public void onBackPressed() {
		// Back navigation is handed to the ad helper together with both interstitials
		AdHelper.instance.showInterstitialThenFinish(this, interstitialAd,
				facebookInterstitial);
	}

	/**
	 * Each call replaces whatever is in frameLayout, so only one map screen is attached at a time;
	 * a commit that throws, such as after state is saved, is printed rather than rethrown.
	 */
	private void showFragment(Fragment fragment) {
		// Ask for a garbage collection before placing the next fragment
		try {
			// Both branches request a collection; the choice depends only on the SDK level, and
			// any exception is ignored.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Runtime.getRuntime().gc();
			} else {
				System.gc();
			}
		} catch (Exception e) {
		}

		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.frameLayout, fragment);
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps an index to a screen: 0 near places, 1 speedometer, 2 search, 3 voice navigation, 4
	 * current location; any other value, including 5 or a negative, gives CompassFragment.
	 */
	private Fragment createFragment(int position) {
		Fragment fragment;
		switch (position) {
			case 0:
				fragment = new NearPlacesFragment();
				break;
			case 1:
				fragment = new SpeedometerFragment();
				break;
			case 2:
				fragment = new SearchLocationFragment();
				break;
			case 3:
				fragment = new VoiceNavigationFragment();
				break;
			case 4:
				fragment = new CurrentLocationFragment();
				break;
			default:
				fragment = new CompassFragment();
				break;
		}
		return fragment;
	}

	private HashMap viewCache;

	@Override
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

	/**
	 * Reads MENU_LIST on every call, so the row count and row contents follow the shared list.
	 */
	private final class MenuAdapter extends RecyclerView.Adapter {
		@Override
		public int getItemCount() {
			return MyAppConstants.Companion.getMENU_LIST().size();
		}

		/**
		 * Typed helpers used by the overrides below, which cast the generic holder to
		 * MenuViewHolder.
		 */
		public MenuAdapter.MenuViewHolder createHolder(
				ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.menu_row_item, parent, false);

			return new MenuViewHolder(view);
		}

		public void bindHolder(MenuViewHolder holder, int position) {

			holder.bind(MyAppConstants.Companion.getMENU_LIST().get(position));

		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((MenuViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		public final class MenuViewHolder extends RecyclerView.ViewHolder {

			private View view;

			public MenuViewHolder(View itemView) {
				super(itemView);

				setItemClickListener(itemView);
			}

			/**
			 * The holder keeps itemView so bind can find the icon and shade inside the row.
			 */
			private void setItemClickListener(View itemView) {
				view = itemView;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View it) {

						// Clears and redraws the old entry before position changes. Example:
						// tapping entry 3 while position is 1 disables and redraws entry 1, sets
						// position to 3, enables and redraws entry 3, then shows
						// VoiceNavigationFragment.
						MyAppConstants.Companion.getMENU_LIST()
								.get(ViewPagerActivity.this.position)
								.setEnabled(false);

						notifyItemChanged(ViewPagerActivity.this.position);

						ViewPagerActivity.this.position = getAdapterPosition();

						MyAppConstants.Companion.getMENU_LIST().get(getAdapterPosition())
								.setEnabled(true);

						notifyItemChanged(getAdapterPosition());
						showFragment(createFragment(getAdapterPosition()));
					}
				});
			}

			/**
			 * Enabled entries show ivShade and tint the icon colorText; the rest hide the shade
			 * and tint white. SRC_IN keeps the icon's shape but replaces its colors with the tint.
			 */
			public final void bind(MenuItem optionModel) {
				Picasso.get().load(optionModel.getIcon())
						.into((ImageView) view
								.findViewById(AppResources.ViewIds.imageView));

				if (optionModel.isEnabled()) {
					view.findViewById(AppResources.ViewIds.ivShade).setVisibility(View.VISIBLE);

					((ImageView) view
							.findViewById(AppResources.ViewIds.imageView))
							.setColorFilter(ContextCompat.getColor(ViewPagerActivity.this,
									R.color.colorText), PorterDuff.Mode.SRC_IN);
				} else {
					view.findViewById(AppResources.ViewIds.ivShade).setVisibility(View.GONE);

					((ImageView) view
							.findViewById(AppResources.ViewIds.imageView))
							.setColorFilter(ContextCompat.getColor(ViewPagerActivity.this,
									R.color.white),
									PorterDuff.Mode.SRC_IN);
				}
			}
		}
	}
}
