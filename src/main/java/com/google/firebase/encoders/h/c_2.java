package com.google.firebase.encoders.h;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.e;
import com.google.firebase.encoders.f;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class c_2 implements com.google.firebase.encoders.g.a_2<c_2> {
  private static final e<String> c = a_2.a();
  private static final e<Boolean> d = com.google.firebase.encoders.h.b_2.a();
  private static final b_2 e = new b_2();
  private final Map<Class<?>, com.google.firebase.encoders.c_2<?>> a = new HashMap<>();
  private final Map<Class<?>, e<?>> b = new HashMap<>();

  /**
   * String, Boolean and Date value encoders are registered up front, so registering any of these
   * three classes again throws.
   */
  public c_2() {
    a(String.class, c);
    a(Boolean.class, d);
    a(Date.class, e);
  }

  /**
   * Object encoders and value encoders live in separate maps; each map rejects a second
   * registration for the same class.
   */
  public <T> c_2 a(Class<T> cls, com.google.firebase.encoders.c_2<? super T> c_2Var) {
    if (this.a.containsKey(cls)) {
      throw new IllegalArgumentException("Encoder already registered for " + cls.getName());
    }
    this.a.put(cls, c_2Var);
    return this;
  }

  public <T> c_2 a(Class<T> cls, e<? super T> eVar) {
    if (this.b.containsKey(cls)) {
      throw new IllegalArgumentException("Encoder already registered for " + cls.getName());
    }
    this.b.put(cls, eVar);
    return this;
  }

  public com.google.firebase.encoders.a_2 a() {
    return new com.google.firebase.encoders.a_2() {
      @Override
      public void a(Object obj, Writer writer) throws EncodingException, IOException {
        // A new context per call, so no state carries over between encodings.
        d_2 encoderContext = new d_2(writer, c_2.this.a, c_2.this.b);
        encoderContext.a(obj);
        encoderContext.a();
      }

      @Override
      public String a(Object obj) throws EncodingException {
        StringWriter stringWriter = new StringWriter();
        // An IOException is swallowed and whatever was written so far is returned;
        // EncodingException still propagates.
        try {
          a(obj, stringWriter);
        } catch (IOException e) {
        }
        return stringWriter.toString();
      }
    };
  }

  private static final class b_2 implements e<Date> {
    private static final DateFormat a = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
      // Pinned to UTC so the literal 'Z' suffix in the pattern is accurate; output has millisecond
      // precision.
      a.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void a(Date date, f fVar) throws IOException {
      fVar.a(a.format(date));
    }
  }
}
