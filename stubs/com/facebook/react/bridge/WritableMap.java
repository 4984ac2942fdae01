// Stand-in for React Native's WritableMap: a plain map the host can read and print.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

public class WritableMap extends LinkedHashMap<String, Object> {
  public void putString(String key, String value) { put(key, value); }

  public void putInt(String key, int value) { put(key, value); }

  public void putBoolean(String key, boolean value) { put(key, value); }
}
