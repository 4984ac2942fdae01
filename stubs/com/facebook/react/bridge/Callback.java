// Stand-in for React Native's Callback: the host supplies it and reads what is invoked.
package com.facebook.react.bridge;

public interface Callback {
  void invoke(Object... args);
}
