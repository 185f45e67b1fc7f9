package com.google.firebase.encoders;

import java.io.IOException;

/**
 * Encodes an object of type T as named fields.
 */
public interface c_2<T> {
  void a(T object, d context) throws IOException;
}
