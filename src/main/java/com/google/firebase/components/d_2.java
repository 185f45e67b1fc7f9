package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A component: the type it provides, the dependencies it needs and the factory that builds it,
 * handed to whoever runs it.
 */
public final class d_2<T> {
  private final Class<T> a;
  private final Set<n> b;
  private final g<T> c;

  private d_2(Class<T> provided, Set<n> dependencies, g<T> factory) {
    this.a = provided;
    this.b = Collections.unmodifiableSet(dependencies);
    this.c = factory;
  }

  public static <T> b_2<T> a(Class<T> provided) {
    return new b_2<>(provided);
  }

  public Class<T> a() {
    return a;
  }

  public Set<n> b() {
    return b;
  }

  public g<T> c() {
    return c;
  }

  public static final class b_2<T> {
    private final Class<T> a;
    private final Set<n> b = new HashSet<>();
    private g<T> c;

    private b_2(Class<T> provided) {
      this.a = provided;
    }

    public b_2<T> a(n dependency) {
      b.add(dependency);
      return this;
    }

    public b_2<T> a(g<T> factory) {
      this.c = factory;
      return this;
    }

    public d_2<T> b() {
      return new d_2<>(a, new HashSet<>(b), c);
    }
  }
}
