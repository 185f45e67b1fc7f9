/*
 * Tells which heartbeats are due for a library tag by asking HeartBeatInfoStorage about the SDK
 * heartbeat and the global heartbeat. component() registers the class with the component framework
 * as a HeartBeatInfo that requires a Context.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class DefaultHeartBeatInfo implements HeartBeatInfo {
  private HeartBeatInfoStorage storage;

  DefaultHeartBeatInfo(Context applicationContext) {
    storage = HeartBeatInfoStorage.getInstance(applicationContext);
  }

  @Override
  public HeartBeat getHeartBeatCode(String tag) {
    // One timestamp is read and passed to both checks, so they judge the same moment.
    long currentTimeMillis = System.currentTimeMillis();
    boolean sdkDue = storage.shouldSendSdkHeartBeat(tag, currentTimeMillis);
    boolean globalDue = storage.shouldSendGlobalHeartBeat(currentTimeMillis);
    // Both due gives COMBINED, only global gives GLOBAL, only SDK gives SDK, and neither gives
    // NONE. Both storage checks run before this line, whatever the outcome.
    return (sdkDue && globalDue) ? HeartBeat.COMBINED : globalDue ? HeartBeat.GLOBAL : sdkDue ? HeartBeat.SDK : HeartBeat.NONE;
  }

  public static Component<HeartBeatInfo> component() {
    Component.Builder<HeartBeatInfo> builder = Component.builder(HeartBeatInfo.class);
    builder.add(Dependency.required(Context.class));
    builder.factory(DefaultHeartBeatInfo::create);
    return builder.build();
  }

  static HeartBeatInfo create(ComponentContainer container) {
    return new DefaultHeartBeatInfo(container.get(Context.class));
  }
}
