/*
 * Main menu screen: it shows local weather, opens the feature screens, shares the user's position,
 * sells ad removal and asks before exiting. Location updates start in onResume once the device's
 * location settings pass a check, and stop in onPause. Each fix is written to AppPrefs under
 * "latLng", which the share tile reads. The first fix of a launch also triggers one weather fetch,
 * whose result comes back through onWeatherReceived. Billing callbacks write the "purchase_const"
 * and "detail_const" keys, and the next onCreate reads them to decide whether to set up any ads.
 * Feature tiles check permissions, then go through AdHelper with the interstitials to open
 * ViewPagerActivity.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AdHelper;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AppConstants;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AppPrefs;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.ConnectionHelper;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.d.WeatherView;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.permission.MultiPermissionHelper;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a.WeatherModel;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.b.WeatherPresenter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MenuActivity extends BaseAdActivity implements BillingProcessor.IBillingHandler, WeatherView {

    /**
     * Stays null when a purchase was recorded at launch; after a purchase it is swapped for a
     * fresh instance that is never loaded.
     */
    private InterstitialAd interstitialAd;
    private MultiPermissionHelper permission;
    private ProgressDialog progressDialog;
    private WeatherPresenter weatherPresenter;
    private BillingProcessor billingProcessor;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Same lifecycle as interstitialAd, and also destroyed in onDestroy.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private com.facebook.ads.AdView facebookBanner;

    /**
     * Memoises findViewById by id in viewCache, which is created on the first call. An id that
     * resolves to null is cached as null, so the next lookup for it searches the layout again.
     */
    @Override
    public View getViewById(int id) {
        if (viewCache == null)
            viewCache = new HashMap<>();

        View view = (View) viewCache.get(id);

        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onBillingInitialized() {
        updateAdVisibility();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        AppPrefs.Companion.getInstance().putString("purchase_const", productId);
        if (details!=null)
            AppPrefs.Companion.getInstance().putString("detail_const", details.toString());
        updateAdVisibility();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        updateAdVisibility();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onWeatherReceived(WeatherModel weatherModel) {

        try {
            TextView textView_name = (TextView) getViewById(R.id.textView_cityName);
            textView_name.setText(weatherModel.getCityName());

            TextView textView_temperature = (TextView) getViewById(R.id.textView_temperature);

            textView_temperature.setText(weatherModel.getTemperature() + "\u00B0 C");
            AppPrefs.Companion.getInstance().putString("temperature", weatherModel.getTemperature() + "");
            // A temperature string that is not a number throws here, so Fahrenheit, date, icon and
            // card visibility are all skipped.
            double dC= Double.parseDouble(weatherModel.getTemperature());
            // Celsius to Fahrenheit, e.g. 21.5 gives 32 + 38.7 = 70.7.
            double dF = 32+(1.8*dC);
            try {
                TextView textView_fahrenheit = (TextView) getViewById(R.id.textView_fahrenheit);
                // "###.#" keeps at most one decimal and drops a zero fraction, so 68.0 prints as
                // "68° F" and 70.7 as "70.7° F".
                textView_fahrenheit.setText(new DecimalFormat("###.#").format(dF) + "\u00B0 F");

                TextView textView_date = (TextView) getViewById(R.id.textView_date);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                textView_date.setText(simpleDateFormat.format(new Date()));

                // The icon code from the model is placed into an OpenWeatherMap image path, and
                // Picasso loads it into the icon view.
                Picasso.get().load("http://openweathermap.org/img/w/" + weatherModel.getWeatherIcon() + ".png").into((ImageView) getViewById(R.id.imageView_icon));

                RelativeLayout rlWeather = (RelativeLayout) getViewById(R.id.rlWeather);
                // The card is made visible only after every earlier step in this block has
                // succeeded.
                rlWeather.setVisibility(View.VISIBLE);

            } catch (Exception ex) {
            }

        } catch (Exception ex) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A declined settings dialog is not reopened until the screen has left the foreground.
        if (requestCode == 1001) {
            locationSettingsDeclined = resultCode != RESULT_OK;
        }
        // Purchase-flow results are consumed by the billing processor, which reports them through
        // onProductPurchased; other results go to the superclass.
        if (billingProcessor!=null) {
            if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Runtime.getRuntime().gc();
            } else {
                System.gc();
            }
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_menu);

        // Cleared on every launch so the location callback fetches weather once more.
        AppPrefs.Companion.getInstance().putBoolean("weatherUpdated", false);

        MobileAds.initialize(this, getString(R.string.admob_application_id));
        try {
            FirebaseApp.initializeApp(this);
            // Subscribes this install to a messaging topic named after the package; failures here
            // are ignored.
            FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());
        } catch (Exception e) {
        }

        initProgressDialog();
        // Permission helper that the feature tiles consult before opening a screen.
        permission = new MultiPermissionHelper(this, AppConstants.instance.getPermissions(), 111);

        loadBannerAd();
        // Ads are only set up while nothing has been purchased
        if("".equals(AppPrefs.Companion.getInstance().getString("purchase_const")) && "".equals(AppPrefs.Companion.getInstance().getString("detail_const"))) {
            interstitialAd = new InterstitialAd(this);
            if (interstitialAd!=null) {
                interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
            }
            if (interstitialAd!=null) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
            facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_interstitial));
            if (facebookInterstitial!=null) {
                facebookInterstitial.loadAd();
            }
            // The medium-rectangle banner is added to the facebook_banner container before it
            // loads; updateAdVisibility hides that container after a purchase.
            facebookBanner = new com.facebook.ads.AdView(MenuActivity.this, getString(R.string.facebook_medium_rectangle), com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
            LinearLayout adView = (LinearLayout) getViewById(R.id.facebook_banner);
            adView.addView(facebookBanner);
            if (facebookBanner!=null) {
                facebookBanner.loadAd();
            }
        }
        createLocationRequest();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // This activity serves as both context and WeatherView, so results arrive in
        // onWeatherReceived.
        weatherPresenter = new WeatherPresenter(this, this);

        ImageView imageView_noAds = (ImageView) getViewById(R.id.imageView_noAds);
        pulseView(imageView_noAds);

        // Starts billing setup; updateAdVisibility then runs from onBillingInitialized, which is
        // asynchronous.
        initBilling();

        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
        if (facebookBanner!=null) {
            facebookBanner.destroy();
        }
        if (facebookInterstitial!=null) {
            facebookInterstitial.destroy();
        }
        if (billingProcessor!=null) {
            billingProcessor.release();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates run only in the foreground; onResume restarts them after the settings check.
        stopLocationUpdates();
        // Allows the settings dialog to appear again on the next return to the screen, unless
        // onActivityResult sets the flag before onResume.
        locationSettingsDeclined = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On success of the settings check, location updates start.
        checkLocationSettings();
    }

    private HashMap viewCache;
    /**
     * Handles each batch of fixes from the fused provider. It stores the newest position and may
     * trigger the one weather fetch of the launch.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            List<Location> list = locationResult.getLocations();

            if (!list.isEmpty()) {
                // Batches are in time order, so the last entry is the most recent fix.
                Location location = list.get(list.size() - 1);

                if (location != null) {
                    try {
                        AppPrefs pref = AppPrefs.Companion.getInstance();
                        LatLng latLng = new LatLng( location.getLatitude(), location.getLongitude());
                        // Read by the share-location tile; a failure to store is ignored, and the
                        // weather check below still runs.
                        pref.putObject("latLng",latLng);
                    }catch (Exception ex){}

                    if (ConnectionHelper.Companion.isOnline(MenuActivity.this) && ConnectionHelper.Companion.isLocationEnabled()) {

                        // The weather is fetched only once per launch
                        AppPrefs appPrefs = AppPrefs.Companion.getInstance();
                        boolean status = appPrefs.getBoolean("weatherUpdated");
                        if (!status && weatherPresenter != null) {
                            // The flag is set before the request, so fixes arriving every second
                            // or so do not start more fetches while the first is pending.
                            appPrefs.putBoolean("weatherUpdated", true);
                            if (weatherPresenter != null) {
                                weatherPresenter.fetchWeather(progressDialog, location.getLatitude(), location.getLongitude());
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The view shrinks to half size and grows back, taking one second each way with no end. The X
     * and Y animators start together, so the two axes stay in step.
     */
    private void pulseView(View view) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.50f);
        scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnimator.setDuration(1000);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.50f);
        scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setDuration(1000);

        scaleXAnimator.start();
        scaleYAnimator.start();
    }

    private void showToast(String str) {
        Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT).show();
    }

    private LocationRequest locationRequest;
    private boolean locationSettingsDeclined;

    /**
     * The locationRequest check mirrors startLocationUpdates, which never registers the callback
     * without a request.
     */
    private void stopLocationUpdates() {
        if ((this.fusedLocationClient != null) && (this.locationRequest != null)) {
            this.fusedLocationClient.removeLocationUpdates(this.locationCallback);
        }
    }

    private void startLocationUpdates() {

        try {
            if ((this.fusedLocationClient != null) && (this.locationRequest != null)) {
                // Either fine or coarse permission is enough; with neither, the method returns
                // quietly and no updates arrive.
                if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    return;
                }
                // A null Looper delivers callbacks on the calling thread, which is the main thread
                // from the settings-success listener.
                this.fusedLocationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, null);
            }
        } catch (SecurityException exception) {
        }
    }

    /**
     * Requests high-accuracy fixes about every 1000 ms, and accepts them as often as every 500 ms
     * when other apps are already receiving them.
     */
    private void createLocationRequest() {
        locationRequest  = LocationRequest.create();

        if (locationRequest!=null) {
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        if (locationRequest!=null) {
            locationRequest.setInterval(1000);
        }
        if (locationRequest!=null) {
            locationRequest.setFastestInterval(500);
        }
    }

    /**
     * Asks whether the device settings satisfy the request. On success updates start. A resolvable
     * failure opens the system dialog with request code 1001, unless it was just declined; any
     * other failure leaves updates off.
     */
    private void checkLocationSettings() {

        try {
            LocationRequest localLocationRequest = this.locationRequest;
            if (localLocationRequest != null) {
                LocationSettingsRequest.Builder localBuilder = new LocationSettingsRequest.Builder().addLocationRequest(localLocationRequest);
                SettingsClient localSettingsClient = LocationServices.getSettingsClient(this);

                Task<LocationSettingsResponse> localTask = localSettingsClient.checkLocationSettings(localBuilder.build());
                localTask.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public final void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        startLocationUpdates();
                    }
                });

                localTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public final void onFailure( Exception exception) {
                        // Only settings problems the user can fix show the system dialog, and only
                        // once per foreground stay; its answer comes back to onActivityResult
                        // under code 1001.
                        if ((exception instanceof ResolvableApiException) && !locationSettingsDeclined) {
                            try {
                                ((ResolvableApiException) exception).startResolutionForResult( MenuActivity.this, 1001);
                            } catch (IntentSender.SendIntentException sendIntentException) {
                            }
                        }
                    }
                });
            }
        } catch (Exception exception) {
        }
    }

    /**
     * A non-cancelable, indeterminate dialog, passed to the weather presenter along with each
     * fetch.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Processing...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
    }

    /**
     * Wires the menu tiles. The six feature tiles share one pattern: with permissions granted,
     * they open ViewPagerActivity at a page index; otherwise they only ask for permissions, and
     * the user must tap again.
     */
    private void setClickListeners() {
        ((LinearLayout) (getViewById(R.id.layout_moreApps))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                openDeveloperPage();
            }
        });
        ((LinearLayout) (getViewById(R.id.layout_share))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                shareApp();
            }
        });
        ((LinearLayout) (getViewById(R.id.layout_rateUs))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                rateApp();
            }
        });
        ((LinearLayout) (getViewById(R.id.layout_NearBy))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (permission.hasPermissions()) {
                    // Page indices run 0 to 5: nearby 0, speedometer 1, find address 2, voice
                    // navigation 3, my location 4, compass 5. AdHelper receives both
                    // interstitials, which may be null when ads were skipped at launch.
                    AdHelper.instance.showInterstitialThenStart(MenuActivity.this, interstitialAd, new Intent(MenuActivity.this, ViewPagerActivity.class).putExtra("position", 0), facebookInterstitial);
                } else {
                    permission.requestPermissions();
                }
            }
        });
        ((LinearLayout) (getViewById(R.id.layout_speedometer))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (permission.hasPermissions()) {
                    AdHelper.instance.showInterstitialThenStart(MenuActivity.this, interstitialAd, new Intent(MenuActivity.this, ViewPagerActivity.class).putExtra("position", 1), facebookInterstitial);
                } else {
                    permission.requestPermissions();
                }
            }
        });
        ((LinearLayout) (getViewById(R.id.layout_findAddress))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (permission.hasPermissions()) {
                    AdHelper.instance.showInterstitialThenStart(MenuActivity.this, interstitialAd, new Intent(MenuActivity.this, ViewPagerActivity.class).putExtra("position", 2), facebookInterstitial);
                } else {
                    permission.requestPermissions();
                }
            }
        });
        ((LinearLayout) (getViewById(R.id.layout_voiceNavigation))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (permission.hasPermissions()) {
                    AdHelper.instance.showInterstitialThenStart(MenuActivity.this, interstitialAd, new Intent(MenuActivity.this, ViewPagerActivity.class).putExtra("position", 3), facebookInterstitial);
                } else {
                    permission.requestPermissions();
                }
            }
        });
        ((LinearLayout) (getViewById(R.id.layout_myLocation))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (permission.hasPermissions()) {
                    AdHelper.instance.showInterstitialThenStart(MenuActivity.this, interstitialAd, new Intent(MenuActivity.this, ViewPagerActivity.class).putExtra("position", 4), facebookInterstitial);
                } else {
                    permission.requestPermissions();
                }
            }
        });
        ((LinearLayout) (getViewById(R.id.layout_compass))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (permission.hasPermissions()) {
                    AdHelper.instance.showInterstitialThenStart(MenuActivity.this, interstitialAd, new Intent(MenuActivity.this, ViewPagerActivity.class).putExtra("position", 5), facebookInterstitial);
                } else {
                    permission.requestPermissions();
                }
            }
        });
        ((LinearLayout) (getViewById(R.id.layout_shareLocation))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent localIntent;
                LatLng currentLocation;

                // "latLng" exists only after the location callback has stored a first fix; until
                // then a toast asks the user to wait.
                if (AppPrefs.Companion.getInstance().contains("latLng")) {
                    currentLocation =  AppPrefs.Companion.getInstance().getObject("latLng", LatLng.class);
                    if (currentLocation != null) {
                        localIntent = new Intent(Intent.ACTION_SEND);
                        localIntent.setType("text/plain");
                        localIntent.putExtra(Intent.EXTRA_SUBJECT, "");

                        // The shared text is a Google Maps query link built from the stored
                        // latitude and longitude.
                        localIntent.putExtra(Intent.EXTRA_TEXT, "https://maps.google.com/maps?q=loc:" + currentLocation.latitude + "," + currentLocation.longitude);
                        // The chooser opens only when some installed app accepts plain-text
                        // ACTION_SEND; otherwise the tap does nothing.
                        if (localIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(Intent.createChooser(localIntent, "Share Location via"));
                        }
                    }
                } else {
                    showToast("getting location please wait");
                }

            }
        });
        ((ImageView) (getViewById(R.id.imageView_noAds))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Starts the purchase of the remove-ads product. The result returns through
                // onActivityResult to the billing processor.
                if ((billingProcessor != null) && (billingProcessor != null)) {
                    billingProcessor.purchase(MenuActivity.this, "com.valvaren.gps.route.map");
                }
            }
        });
    }

    /**
     * Builds and shows the exit confirmation each time back is pressed. Its banner stays hidden
     * until loaded, any rating change opens the rate flow, "no" only closes the dialog, and "yes"
     * also finishes the activity.
     */
    private void showExitDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        AdView adView = view.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        // The listener is attached after loadAd is called, which the ad library allows because
        // loading completes asynchronously.
        adView.setAdListener(new ExitDialogAdListener(adView));
        ((RatingBar) view.findViewById(R.id.rating_bar)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public final void onRatingChanged( RatingBar ratingBar, float f, boolean b) {
                MenuActivity.this.rateApp();
            }
        });
        ((Button) view.findViewById(R.id.btn_no)).setOnClickListener(new DismissClickListener(dialog));
        ((Button) view.findViewById(R.id.btn_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                // Ends this activity once the dialog is closed.
                finish();
            }
        });
    }

    private void initBilling() {
        BillingProcessor.isIabServiceAvailable(MenuActivity.this);
        // This activity is the handler, so purchase and initialisation events return to its
        // IBillingHandler methods.
        billingProcessor = new BillingProcessor(MenuActivity.this, getString(R.string.purchases_app_key), MenuActivity.this);
        BillingProcessor billingProcessor = this.billingProcessor;
        if (billingProcessor != null) {
            // Completion is reported through onBillingInitialized.
            billingProcessor.initialize();
        }
    }

    // Hides every ad once the remove-ads product has been purchased
    private void updateAdVisibility() {
        // With no billing processor, or no purchase, control falls through and both keys are
        // cleared.
        if (billingProcessor != null) {
            if (billingProcessor != null && billingProcessor.isPurchased("com.valvaren.gps.route.map")) {
                // Any non-empty value works here: the next onCreate sets up ads only when both
                // keys are empty strings.
                AppPrefs.Companion.getInstance().putString("purchase_const", getPackageName());
                AppPrefs.Companion.getInstance().putString("detail_const", getPackageName());
                // Replaces the ad objects with fresh instances that are never loaded, so the
                // interstitials created at launch are no longer used.
                interstitialAd = new InterstitialAd(MenuActivity.this);
                LinearLayout linearLayout = ((LinearLayout) (getViewById(R.id.facebook_banner)));
                linearLayout.setVisibility(View.GONE);
                facebookInterstitial = new com.facebook.ads.InterstitialAd(MenuActivity.this, getString(R.string.facebook_interstitial));
                AdView bannerAdView = ((AdView) (getViewById(R.id.adView)));
                bannerAdView.setVisibility(View.GONE);
                // A banner load already in progress may still finish; this listener hides the
                // banner again when it does.
                bannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        ((AdView) (getViewById(R.id.adView))).setVisibility(View.GONE);
                    }
                });
                ImageView noAdsView = ((ImageView) (getViewById(R.id.imageView_noAds)));
                noAdsView.setVisibility(View.GONE);
                return;
            }
        }
        // With no purchase on record, clearing both keys makes the next launch set up ads again.
        AppPrefs.Companion.getInstance().putString("purchase_const", "");
        AppPrefs.Companion.getInstance().putString("detail_const", "");
    }
}
