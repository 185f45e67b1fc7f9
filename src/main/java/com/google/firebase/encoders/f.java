package com.google.firebase.encoders;

import java.io.IOException;

/**
 * Where a value encoder writes its plain value.
 */
public interface f {
  f a(String value) throws IOException;

  f a(boolean value) throws IOException;
}
