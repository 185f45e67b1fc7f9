package com.google.firebase.encoders.g;

import com.google.firebase.encoders.c_2;
import com.google.firebase.encoders.e;

/**
 * Registers the encoders of an encoder builder.
 */
public interface a_2<T> {
  <U> T a(Class<U> cls, c_2<? super U> encoder);

  <U> T a(Class<U> cls, e<? super U> encoder);
}
