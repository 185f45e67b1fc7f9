package com.google.firebase.encoders.h;

import com.google.firebase.encoders.e;
import com.google.firebase.encoders.f;

import java.io.IOException;

final class a_2 implements e<String> {
  private static final a_2 a = new a_2();

  private a_2() {}

  public static e<String> a() {
    return a;
  }

  @Override
  public void a(String str, f fVar) throws IOException {
    // Stateless shared instance; the string goes to the context unchanged.
    fVar.a(str);
  }
}
