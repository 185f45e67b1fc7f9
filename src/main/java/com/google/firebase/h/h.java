package com.google.firebase.h;

/**
 * Publishes the user-agent string of the registered library versions.
 */
public interface h {
  String a();
}
