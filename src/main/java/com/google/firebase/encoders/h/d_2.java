package com.google.firebase.encoders.h;

import android.util.JsonWriter;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.c_2;
import com.google.firebase.encoders.d;
import com.google.firebase.encoders.e;
import com.google.firebase.encoders.f;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Writes one value as JSON: a registered class through its encoder, then nulls, numbers, strings,
 * booleans, arrays, collections and maps.
 */
final class d_2 implements d, f {
  private final JsonWriter a;
  private final Map<Class<?>, c_2<?>> b;
  private final Map<Class<?>, e<?>> c;

  d_2(Writer writer, Map<Class<?>, c_2<?>> objectEncoders, Map<Class<?>, e<?>> valueEncoders) {
    this.a = new JsonWriter(writer);
    this.b = objectEncoders;
    this.c = valueEncoders;
  }

  @SuppressWarnings("unchecked")
  d_2 a(Object obj) throws IOException {
    if (obj == null) {
      a.nullValue();
    } else if (b.containsKey(obj.getClass())) {
      a.beginObject();
      ((c_2<Object>) b.get(obj.getClass())).a(obj, this);
      a.endObject();
    } else if (c.containsKey(obj.getClass())) {
      ((e<Object>) c.get(obj.getClass())).a(obj, this);
    } else if (obj instanceof Number) {
      a.value((Number) obj);
    } else if (obj instanceof String) {
      a.value((String) obj);
    } else if (obj instanceof Boolean) {
      a.value((Boolean) obj);
    } else if (obj.getClass().isArray()) {
      a.beginArray();
      for (int i = 0; i < Array.getLength(obj); i++) {
        a(Array.get(obj, i));
      }
      a.endArray();
    } else if (obj instanceof Collection) {
      a.beginArray();
      for (Object item : (Collection<?>) obj) {
        a(item);
      }
      a.endArray();
    } else if (obj instanceof Map) {
      a.beginObject();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
        a.name(String.valueOf(entry.getKey()));
        a(entry.getValue());
      }
      a.endObject();
    } else {
      throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getName());
    }
    return this;
  }

  @Override
  public d a(String name, Object value) throws IOException {
    a.name(name);
    return a(value);
  }

  @Override
  public f a(String value) throws IOException {
    a.value(value);
    return this;
  }

  @Override
  public f a(boolean value) throws IOException {
    a.value(value);
    return this;
  }

  void a() throws IOException {
    a.flush();
  }
}
