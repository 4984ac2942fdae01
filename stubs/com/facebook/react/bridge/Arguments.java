// Stand-in for React Native's Arguments: the real one builds a native map that needs libreactnativejni.
package com.facebook.react.bridge;

public class Arguments {
  public static WritableMap createMap() { return new WritableMap(); }
}
