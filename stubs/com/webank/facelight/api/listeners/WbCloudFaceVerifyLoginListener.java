// Stand-in for the WeBank face SDK's login listener (the SDK is not served; see README).
package com.webank.facelight.api.listeners;

import com.webank.facelight.api.result.WbFaceError;

public interface WbCloudFaceVerifyLoginListener {
  void onLoginSuccess();

  void onLoginFailed(WbFaceError error);
}
