package com.google.firebase.components;

/**
 * Builds a component's instance from the container.
 */
public interface g<T> {
  T a(e container);
}
