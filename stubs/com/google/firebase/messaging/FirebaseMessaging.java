// Stand-in for Firebase Cloud Messaging, written for this project.
// Keeps the subscribed topics in memory and logs each change; nothing reaches a server.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final Set<String> topics = new HashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        Log.i("FirebaseMessaging", "subscribed to " + topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (topics) {
            topics.remove(topic);
        }
        Log.i("FirebaseMessaging", "unsubscribed from " + topic);
        return Tasks.forResult(null);
    }

    /** A copy of the topics currently subscribed to. */
    public Set<String> getTopics() {
        synchronized (topics) {
            return new HashSet<>(topics);
        }
    }
}
