package com.google.firebase.h;

/**
 * One library's name and version, as it appears in the user agent.
 */
public final class f {
  private final String a;
  private final String b;

  public f(String name, String version) {
    this.a = name;
    this.b = version;
  }

  public String a() {
    return a;
  }

  public String b() {
    return b;
  }
}
