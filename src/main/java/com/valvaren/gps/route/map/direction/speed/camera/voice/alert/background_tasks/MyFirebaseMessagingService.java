/*
 * Turns incoming data messages into custom notifications promoting an app, but only when the
 * package named in the message's app_url is missing or disabled on this device. onMessageReceived
 * checks the package, then posts to the main looper, where the payload is stored in the data field
 * and showNotification reads it. showNotification fills a RemoteViews layout from the title,
 * short_desc, long_desc_, icon and feature keys and posts it. Picasso then loads the two images
 * and updates the same notification in place by id. onNewToken subscribes the device to the
 * release topic and unsubscribes it from the debug topic.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.background_tasks;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Static, so ids keep rising across service instances in the same process; each notification
     * gets a fresh id and does not replace an earlier one.
     */
    private static int notificationId = 0;
    /**
     * Payload of the message being shown; it is written on the main thread just before
     * showNotification reads it.
     */
    private Map<String, String> data;

    /**
     * Returns the package's enabled flag, so a disabled app counts as not installed; a package
     * that is not found also yields false.
     */
    private boolean isAppInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    private void showNotification() {
        // Tapping the notification opens app_url through ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.get("app_url")));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification);
        // The payload key ends in an underscore; an absent or empty value hides the
        // long-description view with GONE.
        String longDesc = data.get("long_desc_");
        remoteViews.setTextViewText(R.id.tv_title, data.get("title"));
        remoteViews.setTextViewText(R.id.tv_short_desc, data.get("short_desc"));
        remoteViews.setTextViewText(R.id.tv_long_desc, longDesc);
        remoteViews.setViewVisibility(R.id.tv_long_desc, (longDesc == null || longDesc.isEmpty()) ? View.GONE : View.VISIBLE);
        // The title doubles as the channel id, so each distinct title maps to its own channel; the
        // same RemoteViews serves both the collapsed and the expanded layout.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, data.get("title")).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setAutoCancel(true).setSmallIcon(R.drawable.ic_ad_small)
                .setContentIntent(pendingIntent).setOnlyAlertOnce(true).setCustomContentView(remoteViews).setCustomBigContentView(remoteViews);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Channels exist only from API 26; creating a channel again with the same id and
            // values does nothing, so a repeated title reuses its channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(data.get("title"), "ChannelTitle", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Pre-increment means the first notification gets id 1; Picasso below receives the
            // same id so its image loads re-post this notification.
            notificationManager.notify(++notificationId, builder.build());
        }
        // Picasso loads asynchronously and, on success, sets the bitmap into the RemoteViews and
        // notifies again under the id passed here; the icon and the feature image each trigger one
        // update.
        Picasso.get().load(data.get("icon")).into(remoteViews, R.id.iv_icon, notificationId, builder.build());
        Picasso.get().load(data.get("feature")).into(remoteViews, R.id.iv_feature, notificationId, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Kept local here and handed to the field on the main looper, so a later message can't
        // replace it before this one is shown.
        final Map<String, String> data = message.getData();
        if (data != null && !data.isEmpty()) {
            try {
                // The package name is app_url with the fixed store-details prefix cut off by
                // length, so a URL ending in id=com.example.app yields com.example.app; a missing
                // or shorter app_url throws, the catch below absorbs it, and no notification is
                // shown.
                if (!isAppInstalled(data.get("app_url").substring("https://play.google.com/store/apps/details?id=".length()), this)) {
                    // showNotification runs on the main thread, which Picasso's into call
                    // requires.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            MyFirebaseMessagingService.this.data = data;
                            MyFirebaseMessagingService.this.showNotification();
                        }
                    });
                }
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("Constraints", "Refreshed token");
        try {
            // The token is used only for this check; topics change only when a non-empty token is
            // available.
            if (!(FirebaseInstanceId.getInstance() == null || FirebaseInstanceId.getInstance().getToken() == null)) {
                if (!FirebaseInstanceId.getInstance().getToken().isEmpty()) {
                    FirebaseMessaging.getInstance().subscribeToTopic("release_topic_valvaRen");
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("debug_topic_valvaRen");
                }
            }
        } catch (Exception e) {
            // Any failure from the instance-id or messaging calls is only logged; the token
            // refresh itself has already been passed to super.
            Log.e("FirebaseMessaging", e.toString());
        }
    }
}
