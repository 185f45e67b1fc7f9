package com.google.firebase.encoders.h;

import com.google.firebase.encoders.e;
import com.google.firebase.encoders.f;

import java.io.IOException;

final class b_2 implements e<Boolean> {
  private static final b_2 a = new b_2();

  private b_2() {}

  public static e<Boolean> a() {
    return a;
  }

  @Override
  public void a(Boolean bool, f fVar) throws IOException {
    // Unboxing here means a null Boolean throws NullPointerException.
    fVar.a(bool.booleanValue());
  }
}
