// Stand-in for React Native's Promise: the bridge can't run on a JVM, so the host supplies this.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);
}
