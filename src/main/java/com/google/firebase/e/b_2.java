package com.google.firebase.e;

import android.content.Context;

import com.google.firebase.components.e;
import com.google.firebase.components.n;

public class b_2 implements c_2 {
  private d_2 a;

  b_2(Context applicationContext) {
    a = d_2.a(applicationContext);
  }

  @Override
  public c_2.a_2 a(String str) {
    // One timestamp feeds both checks so they judge the same instant.
    long currentTimeMillis = System.currentTimeMillis();
    boolean sdkDue = a.a(str, currentTimeMillis);
    boolean globalDue = this.a.a(currentTimeMillis);
    // Both due gives COMBINED; otherwise GLOBAL takes precedence over SDK, and NONE results only
    // when neither check is due.
    return (sdkDue && globalDue) ? c_2.a_2.COMBINED : globalDue ? c_2.a_2.GLOBAL : sdkDue ? c_2.a_2.SDK : c_2.a_2.NONE;
  }

  public static com.google.firebase.components.d_2<c_2> a() {
    com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(c_2.class);
    builder.a(n.b(Context.class));
    builder.a(com.google.firebase.e.a_2.a());
    return builder.b();
  }

  static c_2 access$600(e container) {
    return new b_2(container.a(Context.class));
  }
}
