package com.google.firebase.components;

/**
 * A component's dependency on another type: one required instance, or the set of all instances.
 */
public final class n {
  private final Class<?> a;
  private final boolean b;

  private n(Class<?> cls, boolean set) {
    this.a = cls;
    this.b = set;
  }

  public static n b(Class<?> cls) {
    return new n(cls, false);
  }

  public static n c(Class<?> cls) {
    return new n(cls, true);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof n && ((n) o).a == a && ((n) o).b == b;
  }

  @Override
  public int hashCode() {
    return a.hashCode() * 2 + (b ? 1 : 0);
  }
}
