package com.google.firebase.heartbeatinfo;

/**
 * Tells which heartbeats are due for a library tag.
 */
public interface HeartBeatInfo {
  enum HeartBeat {
    NONE,
    SDK,
    GLOBAL,
    COMBINED
  }

  HeartBeat getHeartBeatCode(String tag);
}
