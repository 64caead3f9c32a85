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
import android.support.v4.app.x;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.a_2;
import com.google.firebase.messaging.d_2;
import com.squareup.picasso.t;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Static, so ids keep increasing across messages within the process and each notification gets
     * its own slot instead of replacing the last. The counter restarts at 0 with a new process.
     */
    private static int notificationId = 0;
    private Map<String, String> data;

    /**
     * A package that is disabled counts the same as one that is missing.
     */
    private boolean isAppInstalled(String str, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationInfo(str, 0).enabled;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    private void showNotification() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(data.get("app_url")));
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification);
        String long_desc = data.get("long_desc_");
        remoteViews.setTextViewText(R.id.tv_title, data.get("title"));
        remoteViews.setTextViewText(R.id.tv_short_desc, data.get("short_desc"));
        remoteViews.setTextViewText(R.id.tv_long_desc, long_desc);
        remoteViews.setViewVisibility(R.id.tv_long_desc, (long_desc == null || long_desc.isEmpty()) ? View.GONE : View.VISIBLE);
        // The "title" value also serves as the channel id created below, so the two must stay the
        // same key.
        x.c_2 builder = new x.c_2(this, data.get("title")).a(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).b(true).a(R.drawable.ic_ad_small)
                .a(activity).a(true).a(remoteViews).b(remoteViews);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(data.get("title"), "ChannelTitle", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The id is incremented before notify. The two image loads below reuse notificationId,
            // so they must stay after this line to target the notification just posted.
            notificationManager.notify(++notificationId, builder.b());
        }
        t.b().a(data.get("icon")).a(remoteViews, R.id.iv_icon, notificationId, builder.b());
        t.b().a(data.get("feature")).a(remoteViews, R.id.iv_feature, notificationId, builder.b());
    }

    @Override
    public void a(d_2 message) {
        data = message.a();
        if (data != null && !data.isEmpty()) {
            try {
                // app_url must start with the Play Store details prefix, and the package name is
                // what follows it: "...details?id=com.example.app" gives "com.example.app". A
                // missing or shorter URL throws, is caught, and shows nothing.
                if (!isAppInstalled(data.get("app_url").substring("https://play.google.com/store/apps/details?id=".length()), this)) {
                    // showNotification runs later on the main looper, outside this try, so its
                    // exceptions are not caught here.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            MyFirebaseMessagingService.this.showNotification();
                        }
                    });
                }
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public void a(String str) {
        super.a(str);
        Log.d("Constraints", "Refreshed token");
        try {
            // The topic calls run only when the instance and its token are non-null and the token
            // is non-empty. Failures are logged, never rethrown.
            if (!(FirebaseInstanceId.a() == null || FirebaseInstanceId.a().c() == null)) {
                if (!FirebaseInstanceId.a().c().isEmpty()) {
                    a_2.a().a("release_topic_valvaRen");
                    a_2.a().b("debug_topic_valvaRen");
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseMessaging", e.toString());
        }
    }
}
