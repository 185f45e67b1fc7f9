package com.google.firebase.e;

import com.google.firebase.components.e;
import com.google.firebase.components.g;

/**
 * The factory of the heartbeat info.
 */
final class a_2 implements g<c_2> {
  private static final a_2 a = new a_2();

  public static g<c_2> a() {
    return a;
  }

  @Override
  public c_2 a(e container) {
    return b_2.access$600(container);
  }
}
