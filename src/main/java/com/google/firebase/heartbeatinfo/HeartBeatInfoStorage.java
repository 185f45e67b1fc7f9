/*
 * Keeps one process-wide instance over a private preferences file that maps each tag, plus one
 * reserved global key, to the time of its last recorded heartbeat. Answering yes records the new
 * time, and both checks lock the instance.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Heartbeat storage in SharedPreferences: a heartbeat is due, and is recorded, when none of its
 * kind was recorded within the day before.
 */
class HeartBeatInfoStorage {
  private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
  private static final String GLOBAL = "fire-global";
  private static HeartBeatInfoStorage instance;
  private final SharedPreferences sharedPreferences;

  private HeartBeatInfoStorage(Context context) {
    this.sharedPreferences = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
  }

  /**
   * The first Context passed in wins; later calls return the same instance and ignore their
   * argument.
   */
  static synchronized HeartBeatInfoStorage getInstance(Context context) {
    if (instance == null) {
      instance = new HeartBeatInfoStorage(context);
    }
    return instance;
  }

  synchronized boolean shouldSendSdkHeartBeat(String tag, long millis) {
    // A tag with no recorded time is always due. Example: recorded at T, asked at T+23h gives 23h
    // < 24h, so false; asked at T+25h gives true and stores the new time.
    if (sharedPreferences.contains(tag) && millis - sharedPreferences.getLong(tag, -1) < DAY_MILLIS) {
      return false;
    }
    sharedPreferences.edit().putLong(tag, millis).apply();
    return true;
  }

  synchronized boolean shouldSendGlobalHeartBeat(long millis) {
    // The global heartbeat is the same check under a reserved key.
    return shouldSendSdkHeartBeat(GLOBAL, millis);
  }
}
