/*
 * The builder's encoder creates one root context per call, calls add(Object) once and then
 * close(). Registered encoders get that same context and call its named add methods, which write a
 * field name and then reuse the unnamed add overloads. Ints widen to long and floats to double
 * before they are written. Each write starts with maybeUnNest, which ends an open nested object
 * and rejects a context whose parent has moved on. The root and its nested contexts share one
 * JsonWriter and both encoder maps, so the output follows the order of the calls.
 */
package com.google.firebase.encoders.json;

import android.util.Base64;
import android.util.JsonWriter;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Writes one value as JSON: a registered class through its encoder, then nulls, numbers, strings,
 * booleans, arrays, collections and maps. A nested context writes into its parent's object until
 * the parent is used again, which closes it.
 */
final class JsonValueObjectEncoderContext implements ObjectEncoderContext, ValueEncoderContext {
  /**
   * Shared with every nested context, so a child's writes land inside the object its parent
   * opened.
   */
  private final JsonWriter jsonWriter;
  private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
  private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
  /**
   * The one nested context open under this one, or null; nested sets it and maybeUnNest clears it.
   */
  private JsonValueObjectEncoderContext childContext;
  /**
   * Set false once the parent ends this context's object; after that, every write through this
   * context throws IllegalStateException.
   */
  private boolean active = true;

  JsonValueObjectEncoderContext(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders, Map<Class<?>, ValueEncoder<?>> valueEncoders) {
    // The root wraps the caller's writer; close only flushes it and never closes it.
    this.jsonWriter = new JsonWriter(writer);
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
  }

  /**
   * A child shares the parent's writer and both maps, starts active and has no child of its own.
   */
  private JsonValueObjectEncoderContext(JsonValueObjectEncoderContext parent) {
    this.jsonWriter = parent.jsonWriter;
    this.objectEncoders = parent.objectEncoders;
    this.valueEncoders = parent.valueEncoders;
  }

  @SuppressWarnings("unchecked")
  JsonValueObjectEncoderContext add(Object obj) throws IOException {
    // Runs before anything is written, so a nested object that is still open is ended first and a
    // stale context throws.
    maybeUnNest();
    if (obj == null) {
      jsonWriter.nullValue();
    } else if (objectEncoders.containsKey(obj.getClass())) {
      // Lookups use the exact runtime class, so a subclass of a registered class does not match.
      // Object encoders are tried first, then value encoders, then the built-in type checks.
      jsonWriter.beginObject();
      ((ObjectEncoder<Object>) objectEncoders.get(obj.getClass())).encode(obj, this);
      // The encoder may have left a nested object open as its last field; ending it here keeps the
      // braces balanced before this object's own end.
      maybeUnNest();
      jsonWriter.endObject();
    } else if (valueEncoders.containsKey(obj.getClass())) {
      ((ValueEncoder<Object>) valueEncoders.get(obj.getClass())).encode(obj, this);
    } else if (obj instanceof Number) {
      jsonWriter.value((Number) obj);
    } else if (obj instanceof String) {
      // Reached only when String has no value encoder; the builder registers one, so its encoders
      // route Strings through StringEncoder instead.
      jsonWriter.value((String) obj);
    } else if (obj instanceof Boolean) {
      jsonWriter.value((Boolean) obj);
    } else if (obj.getClass().isArray()) {
      jsonWriter.beginArray();
      // Array.get boxes primitive elements, so int[]{3} yields Integer 3, which takes the Number
      // branch and writes [3].
      for (int i = 0; i < Array.getLength(obj); i++) {
        add(Array.get(obj, i));
      }
      jsonWriter.endArray();
    } else if (obj instanceof Collection) {
      jsonWriter.beginArray();
      for (Object item : (Collection<?>) obj) {
        // Each element goes back through add(Object), so it may be null, a registered object or
        // another collection.
        add(item);
      }
      jsonWriter.endArray();
    } else if (obj instanceof Map) {
      jsonWriter.beginObject();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
        // String.valueOf turns each key into text: a null key becomes the name "null" and an
        // Integer key 5 becomes "5".
        jsonWriter.name(String.valueOf(entry.getKey()));
        add(entry.getValue());
      }
      jsonWriter.endObject();
    } else {
      // Anything left, such as a plain Object, fails here before any of the value has been
      // written.
      throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getName());
    }
    return this;
  }

  /**
   * Ends any open nested object before the name is written, so the name belongs to this object and
   * not to the child.
   */
  private JsonValueObjectEncoderContext name(String name) throws IOException {
    maybeUnNest();
    jsonWriter.name(name);
    return this;
  }

  @Override
  public JsonValueObjectEncoderContext add(String name, Object value) throws IOException {
    // The value is typed Object, so the call takes add(Object) and its full dispatch, not
    // add(String).
    return name(name).add(value);
  }

  @Override
  public JsonValueObjectEncoderContext add(String name, double value) throws IOException {
    return name(name).add(value);
  }

  @Override
  public JsonValueObjectEncoderContext add(String name, int value) throws IOException {
    return name(name).add(value);
  }

  @Override
  public JsonValueObjectEncoderContext add(String name, long value) throws IOException {
    return name(name).add(value);
  }

  @Override
  public JsonValueObjectEncoderContext add(String name, boolean value) throws IOException {
    return name(name).add(value);
  }

  @Override
  public JsonValueObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException {
    return add(field.getName(), value);
  }

  @Override
  public JsonValueObjectEncoderContext add(FieldDescriptor field, float value) throws IOException {
    // There is no named float overload, so the float widens to double and goes to add(String,
    // double).
    return add(field.getName(), value);
  }

  @Override
  public JsonValueObjectEncoderContext add(FieldDescriptor field, double value) throws IOException {
    return add(field.getName(), value);
  }

  @Override
  public JsonValueObjectEncoderContext add(FieldDescriptor field, int value) throws IOException {
    return add(field.getName(), value);
  }

  @Override
  public JsonValueObjectEncoderContext add(FieldDescriptor field, long value) throws IOException {
    return add(field.getName(), value);
  }

  @Override
  public JsonValueObjectEncoderContext add(FieldDescriptor field, boolean value) throws IOException {
    return add(field.getName(), value);
  }

  /** Adds the fields of a registered object to this object, not as an object of their own. */
  @SuppressWarnings("unchecked")
  @Override
  public JsonValueObjectEncoderContext inline(Object value) throws IOException {
    // Uses the same exact-class lookup as add(Object) but writes no braces of its own; a null
    // value throws NullPointerException from getClass.
    ObjectEncoder<Object> encoder = (ObjectEncoder<Object>) objectEncoders.get(value.getClass());
    if (encoder == null) {
      throw new EncodingException("Couldn't find encoder for type " + value.getClass().getName());
    }
    // The encoder receives this same context, so its fields land beside this object's other
    // fields.
    encoder.encode(value, this);
    return this;
  }

  @Override
  public ObjectEncoderContext nested(String name) throws IOException {
    // name ends any earlier nested object first, so opening a second sibling closes the first one.
    name(name);
    jsonWriter.beginObject();
    // Example: nested("a").add("x", 1) followed by add("b", 2) on this parent writes
    // {"a":{"x":1},"b":2} inside the open object.
    childContext = new JsonValueObjectEncoderContext(this);
    return childContext;
  }

  @Override
  public ObjectEncoderContext nested(FieldDescriptor field) throws IOException {
    return nested(field.getName());
  }

  @Override
  public JsonValueObjectEncoderContext add(String value) throws IOException {
    maybeUnNest();
    jsonWriter.value(value);
    return this;
  }

  @Override
  public JsonValueObjectEncoderContext add(float value) throws IOException {
    // The widening keeps the float's binary error, so 0.1f is written as 0.10000000149011612.
    return add((double) value);
  }

  @Override
  public JsonValueObjectEncoderContext add(double value) throws IOException {
    maybeUnNest();
    jsonWriter.value(value);
    return this;
  }

  @Override
  public JsonValueObjectEncoderContext add(int value) throws IOException {
    return add((long) value);
  }

  @Override
  public JsonValueObjectEncoderContext add(long value) throws IOException {
    maybeUnNest();
    jsonWriter.value(value);
    return this;
  }

  @Override
  public JsonValueObjectEncoderContext add(boolean value) throws IOException {
    maybeUnNest();
    jsonWriter.value(value);
    return this;
  }

  /** Bytes are written as a Base64 string. */
  @Override
  public JsonValueObjectEncoderContext add(byte[] bytes) throws IOException {
    // The conditional has type String, so a null array goes to add(String) with null. NO_WRAP
    // keeps the Base64 text on one line.
    return add(bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP));
  }

  /** Closes the open nested context, if any; this context itself must still be active. */
  private void maybeUnNest() throws IOException {
    if (!active) {
      throw new IllegalStateException("The parent context was used after this nested context was made");
    }
    if (childContext != null) {
      // Grandchildren are closed first, so the end-object calls run from the innermost object
      // outwards.
      childContext.maybeUnNest();
      // Marking the child inactive before dropping it makes any later write through a kept
      // reference to it throw.
      childContext.active = false;
      childContext = null;
      jsonWriter.endObject();
    }
  }

  /**
   * The builder's encoder calls this once, after the single top-level add. It ends every open
   * nested object and flushes the writer.
   */
  void close() throws IOException {
    maybeUnNest();
    jsonWriter.flush();
  }
}
