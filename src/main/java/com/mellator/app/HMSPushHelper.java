/*
 * Fetches this install's HMS push token and passes it to the chat client, which sends it to its
 * server; one shared instance serves every caller.
 */
package com.mellator.app;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.hyphenate.chat.EMClient;

/** Hands this install's Huawei push (HMS) token to the chat server. */
public class HMSPushHelper {
  private static final HMSPushHelper INSTANCE = new HMSPushHelper();

  public static HMSPushHelper getInstance() {
    return INSTANCE;
  }

  /**
   * Returns at once: the token is fetched and sent on a new thread, so the caller gets no result.
   * A failed fetch only reaches the log.
   */
  public void getHMSToken(Activity activity) {
    if (activity == null) {
      return;
    }
    new Thread(() -> {
      try {
        String token = HmsInstanceId.getInstance(activity).getToken(activity.getPackageName(), "HCM");
        // A null or empty token is dropped, with no retry.
        if (token != null && !token.isEmpty()) {
          EMClient.getInstance().sendHMSPushTokenToServer(token);
        }
      } catch (ApiException e) {
        Log.e("HMSPushHelper", "getToken failed", e);
      }
    }).start();
  }
}
