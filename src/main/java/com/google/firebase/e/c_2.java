package com.google.firebase.e;

/**
 * Tells which heartbeats are due for a library tag.
 */
public interface c_2 {
  enum a_2 {
    NONE,
    SDK,
    GLOBAL,
    COMBINED
  }

  a_2 a(String tag);
}
