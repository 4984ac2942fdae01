// Stand-in for Huawei HMS push's HmsInstanceId (HMS is not served; see README): issues one
// token per install, kept in the app's preferences.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
  private final Context context;

  private HmsInstanceId(Context context) {
    this.context = context;
  }

  public static HmsInstanceId getInstance(Context context) {
    return new HmsInstanceId(context.getApplicationContext());
  }

  public String getToken(String appId, String scope) throws ApiException {
    if (appId == null || appId.isEmpty() || !"HCM".equals(scope)) {
      throw new ApiException("no app id, or a scope other than HCM");
    }
    SharedPreferences prefs = context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
    if (!prefs.contains(appId)) {
      prefs.edit().putString(appId, UUID.randomUUID().toString()).commit();
    }
    return prefs.getString(appId, null);
  }
}
