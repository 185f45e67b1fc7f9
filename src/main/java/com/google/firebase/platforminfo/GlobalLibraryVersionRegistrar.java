/*
 * Holds one eagerly created, process-wide set of library versions. Adds and reads both lock the
 * instance, and each read returns an unmodifiable copy.
 */
package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide registrar of library versions that are not components.
 */
public class GlobalLibraryVersionRegistrar {
  private static final GlobalLibraryVersionRegistrar instance = new GlobalLibraryVersionRegistrar();
  private final Set<LibraryVersion> versions = new HashSet<>();

  public static GlobalLibraryVersionRegistrar getInstance() {
    return instance;
  }

  public synchronized void registerVersion(LibraryVersion version) {
    // LibraryVersion defines no equals, so only a repeated add of the same instance is dropped;
    // two instances with equal name and version both stay.
    versions.add(version);
  }

  public synchronized Set<LibraryVersion> getRegisteredVersions() {
    return Collections.unmodifiableSet(new HashSet<>(versions));
  }
}
