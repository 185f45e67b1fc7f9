package com.google.firebase.components;

import java.util.Set;

/**
 * The container that runs components: it hands a factory the instances it depends on.
 */
public interface e {
  <T> T a(Class<T> cls);

  <T> Set<T> b(Class<T> cls);
}
