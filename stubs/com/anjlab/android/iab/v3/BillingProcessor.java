// Stand-in for the anjlab Android in-app billing library, written for this project.
// There is no store here: every purchase attempt is answered as unpaid (cancelled) and nothing is bought.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BillingProcessor {
    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** Error code passed to onBillingError when a purchase is not paid for. */
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final String PREFS = "billing_processor_stand_in";

    private final Context context;
    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public static boolean isIabServiceAvailable(Context context) {
        return false;
    }

    public void initialize() {
        if (handler != null) {
            handler.onBillingInitialized();
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean purchase(Activity activity, String productId) {
        if (handler != null) {
            handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
        }
        return false;
    }

    public boolean isPurchased(String productId) {
        return prefs(context).getBoolean(productId, false);
    }

    /**
     * Records a purchase of productId. The app never calls this; only a test calls it itself,
     * to stand for a purchase made in the store.
     */
    public static void recordPurchase(Context context, String productId) {
        prefs(context).edit().putBoolean(productId, true).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void release() {
    }
}
