// Stand-in for the Firebase Realtime Database client (its server can't be had): it serves the JSON
// file that the system property firebase.database names; unset, the tree is empty.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /** A reference to the child at the given slash-separated path. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
