/*
 * Collects encoders per class in two maps, one for object encoders and one for value encoders. The
 * constructor preloads value encoders for String, Boolean and Date. build() returns a DataEncoder
 * that, on each call, creates a JsonValueObjectEncoderContext over the given Writer and both maps,
 * adds the object and then closes the context. The String form runs the same path into a
 * StringWriter.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.config.EncoderConfig;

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

public final class JsonDataEncoderBuilder implements EncoderConfig<JsonDataEncoderBuilder> {
  private static final ValueEncoder<String> STRING_ENCODER = StringEncoder.getInstance();
  private static final ValueEncoder<Boolean> BOOLEAN_ENCODER = BooleanEncoder.getInstance();
  private static final TimestampEncoder TIMESTAMP_ENCODER = new TimestampEncoder();
  private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
  private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();

  public JsonDataEncoderBuilder() {
    registerEncoder(String.class, STRING_ENCODER);
    registerEncoder(Boolean.class, BOOLEAN_ENCODER);
    registerEncoder(Date.class, TIMESTAMP_ENCODER);
  }

  /**
   * The duplicate check looks only at this map, so a class may hold both an object encoder and a
   * value encoder. A second encoder of the same kind throws IllegalArgumentException and keeps the
   * first.
   */
  public <T> JsonDataEncoderBuilder registerEncoder(Class<T> cls, ObjectEncoder<? super T> encoder) {
    if (objectEncoders.containsKey(cls)) {
      throw new IllegalArgumentException("Encoder already registered for " + cls.getName());
    }
    objectEncoders.put(cls, encoder);
    return this;
  }

  /**
   * String, Boolean and Date are already present from the constructor, so registering a value
   * encoder for any of them throws.
   */
  public <T> JsonDataEncoderBuilder registerEncoder(Class<T> cls, ValueEncoder<? super T> encoder) {
    if (valueEncoders.containsKey(cls)) {
      throw new IllegalArgumentException("Encoder already registered for " + cls.getName());
    }
    valueEncoders.put(cls, encoder);
    return this;
  }

  public DataEncoder build() {
    return new DataEncoder() {
      @Override
      public void encode(Object obj, Writer writer) throws EncodingException, IOException {
        JsonValueObjectEncoderContext encoderContext = new JsonValueObjectEncoderContext(writer, objectEncoders, valueEncoders);
        encoderContext.add(obj);
        encoderContext.close();
      }

      @Override
      public String encode(Object obj) throws EncodingException {
        StringWriter stringWriter = new StringWriter();
        try {
          // If an IOException is thrown, it is caught and whatever text was written before it is
          // returned.
          encode(obj, stringWriter);
        } catch (IOException e) {
        }
        return stringWriter.toString();
      }
    };
  }

  private static final class TimestampEncoder implements ValueEncoder<Date> {
    /**
     * The Z in the pattern is a literal and not an offset, so the UTC zone set below is what makes
     * it true. For example, new Date(0) formats as 1970-01-01T00:00:00.000Z.
     */
    private static final DateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
      rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void encode(Date date, ValueEncoderContext context) throws IOException {
      context.add(rfc3339.format(date));
    }
  }
}
