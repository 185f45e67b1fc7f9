/*
 * Supplies the single shared value encoder that the JSON builder registers for Boolean. It passes
 * the primitive value to the context's boolean add, which writes a bare true or false.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

final class BooleanEncoder implements ValueEncoder<Boolean> {
  private static final BooleanEncoder instance = new BooleanEncoder();

  private BooleanEncoder() {}

  public static ValueEncoder<Boolean> getInstance() {
    return instance;
  }

  @Override
  public void encode(Boolean bool, ValueEncoderContext context) throws IOException {
    // Unboxing here means a null Boolean throws NullPointerException.
    context.add(bool.booleanValue());
  }
}
