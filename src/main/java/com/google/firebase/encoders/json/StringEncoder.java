/*
 * Provides the single shared value encoder that the JSON builder registers for String. The context
 * writes the string as a quoted JSON string, escaping embedded quotes.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

final class StringEncoder implements ValueEncoder<String> {
  private static final StringEncoder instance = new StringEncoder();

  private StringEncoder() {}

  public static ValueEncoder<String> getInstance() {
    return instance;
  }

  @Override
  public void encode(String str, ValueEncoderContext context) throws IOException {
    // Stateless shared instance; the string goes to the context unchanged.
    context.add(str);
  }
}
