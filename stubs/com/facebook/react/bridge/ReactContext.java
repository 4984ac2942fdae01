// Stand-in for React Native's ReactContext: the host sets the current activity through onHostResume; the JS
// event emitter writes each event, name and map, to the log (tag RCTDeviceEventEmitter).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Context;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

public class ReactContext extends ContextWrapper {
  private Activity currentActivity;

  public ReactContext(Context base) { super(base); }

  public void onHostResume(Activity activity) { currentActivity = activity; }

  public Activity getCurrentActivity() { return currentActivity; }

  /**
   * Other classes fail this cast; React Native proxies any JS module.
   */
  public <T> T getJSModule(Class<T> module) {
    RCTDeviceEventEmitter emitter = (name, data) -> Log.i("RCTDeviceEventEmitter", name + " " + data);
    return module.cast(emitter);
  }
}
