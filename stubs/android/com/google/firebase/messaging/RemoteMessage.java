// Stand-in for Firebase Cloud Messaging (firebase-messaging), which can't be had here.
// A received push, made from the Bundle of its extras as the real class is; getData() is the
// data payload: the String extras other than the transport keys (google.*, gcm.*, from,
// message_type, collapse_key).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new LinkedHashMap<>();

    @SuppressWarnings("deprecation")
    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String
                    && !key.startsWith("google.")
                    && !key.startsWith("gcm.")
                    && !key.equals("from")
                    && !key.equals("message_type")
                    && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
