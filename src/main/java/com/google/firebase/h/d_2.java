package com.google.firebase.h;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide registrar of library versions that are not components.
 */
public class d_2 {
  private static final d_2 b = new d_2();
  private final Set<f> a = new HashSet<>();

  public static d_2 b() {
    return b;
  }

  public synchronized void a(f version) {
    a.add(version);
  }

  public synchronized Set<f> a() {
    return Collections.unmodifiableSet(new HashSet<>(a));
  }
}
