// Stand-in for Firebase Cloud Messaging (firebase-messaging), which can't be had here.
// Works on the device only, with no server: the registration token is a random UUID made on first
// use, and topic subscriptions are a set of topic names. Both are kept in the SharedPreferences
// file "firebase_messaging_stand_in" (MODE_PRIVATE): key "token" (String) and key "topics"
// (String set of the subscribed topic names, without any "/topics/" prefix), so a test can read
// them. The Context is the process's Application (ActivityThread.currentApplication(), which
// Robolectric also sets); getInstance() follows it if the Application changes, as between tests.
// Returned Tasks are already complete; their listeners run on the main looper. An invalid topic
// name gives a failed Task (IllegalArgumentException), as in the real SDK.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final String PREFS_NAME = "firebase_messaging_stand_in";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOPICS = "topics";
    private static final String TOPIC_PREFIX = "/topics/";
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static FirebaseMessaging instance;

    private final Application application;

    private FirebaseMessaging(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseMessaging getInstance() {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            throw new IllegalStateException("No Application in this process yet");
        }
        if (instance == null || instance.application != application) {
            instance = new FirebaseMessaging(application);
        }
        return instance;
    }

    public Task<String> getToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return updateTopic(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return updateTopic(topic, false);
    }

    private Task<Void> updateTopic(String topic, boolean subscribe) {
        if (topic != null && topic.startsWith(TOPIC_PREFIX)) {
            topic = topic.substring(TOPIC_PREFIX.length());
        }
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        synchronized (FirebaseMessaging.class) {
            SharedPreferences prefs = prefs();
            Set<String> topics = new HashSet<>(prefs.getStringSet(KEY_TOPICS, new HashSet<>()));
            boolean changed = subscribe ? topics.add(topic) : topics.remove(topic);
            if (changed) {
                prefs.edit().putStringSet(KEY_TOPICS, topics).apply();
            }
        }
        return Tasks.forResult(null);
    }

    private SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
