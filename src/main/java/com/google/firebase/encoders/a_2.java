package com.google.firebase.encoders;

import java.io.IOException;
import java.io.Writer;

/**
 * Encodes an object graph as text.
 */
public interface a_2 {
  void a(Object obj, Writer writer) throws IOException;

  String a(Object obj);
}
