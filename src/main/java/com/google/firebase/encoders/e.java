package com.google.firebase.encoders;

import java.io.IOException;

/**
 * Encodes a value of type T as one plain value through the value context.
 */
public interface e<T> {
  void a(T value, f context) throws IOException;
}
