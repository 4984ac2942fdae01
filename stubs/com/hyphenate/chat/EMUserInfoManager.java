// Stand-in for the Hyphenate IM SDK's user info manager: keeps the current user's profile on the server.
package com.hyphenate.chat;

import android.util.Log;

import com.google.gson.Gson;
import com.hyphenate.EMValueCallBack;

public class EMUserInfoManager {
  private final EMClient client;

  EMUserInfoManager(EMClient client) {
    this.client = client;
  }

  public void updateOwnInfo(EMUserInfo info, EMValueCallBack<String> callBack) {
    String user = client.getCurrentUser();
    if (user == null) {
      EMClient.post(() -> callBack.onError(5, "not logged in"));
      return;
    }
    String profile = new Gson().toJson(info);
    client.profiles.put(user, profile);
    Log.i(EMClient.TAG, "profile of " + user + ": " + profile);
    EMClient.post(() -> callBack.onSuccess(profile));
  }
}
