package com.google.firebase.heartbeatinfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * The factory of the heartbeat info.
 */
final class DefaultHeartBeatInfoFactory implements ComponentFactory<HeartBeatInfo> {
  private static final DefaultHeartBeatInfoFactory instance = new DefaultHeartBeatInfoFactory();

  public static ComponentFactory<HeartBeatInfo> getInstance() {
    return instance;
  }

  @Override
  public HeartBeatInfo create(ComponentContainer container) {
    return DefaultHeartBeatInfo.create(container);
  }
}
