package com.google.firebase.encoders;

import java.io.IOException;

/**
 * Where an object encoder adds the named fields of its object.
 */
public interface d {
  d a(String name, Object value) throws IOException;
}
