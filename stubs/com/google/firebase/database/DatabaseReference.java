// Stand-in for the Firebase Realtime Database client (its server can't be had): a path in the tree
// that firebase.database names, read from the file at each request.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** Reads the node once and reports it to the listener on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // The file is read on the calling thread, unlike Firebase, which does not block the
        // caller; only the callback is posted.
        try {
            Object node = readTree();
            String key = null;
            for (String part : path.split("/")) {
                if (part.isEmpty()) {
                    continue;
                }
                key = part;
                if (node instanceof JSONObject) {
                    node = ((JSONObject) node).opt(part);
                } else if (node instanceof JSONArray && part.matches("\\d+")) {
                    node = ((JSONArray) node).opt(Integer.parseInt(part));
                } else {
                    node = null;
                }
            }
            final DataSnapshot snapshot = new DataSnapshot(key, node);
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            });
        } catch (Exception e) {
            // This error holds no code or message, unlike Firebase's.
            final DatabaseError error = new DatabaseError();
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(error);
                }
            });
        }
    }

    private static Object readTree() throws Exception {
        String file = System.getProperty("firebase.database", "");
        if (file.isEmpty()) {
            return new JSONObject();
        }
        byte[] data = Files.readAllBytes(new File(file).toPath());
        return new JSONObject(new String(data, StandardCharsets.UTF_8));
    }
}
