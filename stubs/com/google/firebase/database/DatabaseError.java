// Stand-in for the Firebase Realtime Database client (its server can't be had): a read that failed.
package com.google.firebase.database;

public class DatabaseError {
}
