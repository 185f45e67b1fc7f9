package com.google.firebase.e;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Heartbeat storage in SharedPreferences: a heartbeat is due, and is recorded, when none of its
 * kind was recorded within the day before.
 */
class d_2 {
  private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
  private static final String GLOBAL = "fire-global";
  private static d_2 b;
  private final SharedPreferences a;

  private d_2(Context context) {
    this.a = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
  }

  static synchronized d_2 a(Context context) {
    if (b == null) {
      b = new d_2(context);
    }
    return b;
  }

  synchronized boolean a(String tag, long millis) {
    if (a.contains(tag) && millis - a.getLong(tag, -1) < DAY_MILLIS) {
      return false;
    }
    a.edit().putLong(tag, millis).apply();
    return true;
  }

  synchronized boolean a(long millis) {
    return a(GLOBAL, millis);
  }
}
