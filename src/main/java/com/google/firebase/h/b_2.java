package com.google.firebase.h;

import com.google.firebase.components.e;
import com.google.firebase.components.g;

/**
 * The factory of the user-agent publisher.
 */
final class b_2 implements g<h> {
  private static final b_2 a = new b_2();

  public static g<h> a() {
    return a;
  }

  @Override
  public h a(e container) {
    return c_2.access$600(container);
  }
}
