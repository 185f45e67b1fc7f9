package com.google.firebase.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * The factory of the user-agent publisher.
 */
final class DefaultUserAgentPublisherFactory implements ComponentFactory<UserAgentPublisher> {
  private static final DefaultUserAgentPublisherFactory instance = new DefaultUserAgentPublisherFactory();

  public static ComponentFactory<UserAgentPublisher> getInstance() {
    return instance;
  }

  @Override
  public UserAgentPublisher create(ComponentContainer container) {
    return DefaultUserAgentPublisher.create(container);
  }
}
