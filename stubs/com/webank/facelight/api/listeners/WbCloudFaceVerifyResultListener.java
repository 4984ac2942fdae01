// Stand-in for the WeBank face SDK's result listener (the SDK is not served; see README).
package com.webank.facelight.api.listeners;

import com.webank.facelight.api.result.WbFaceVerifyResult;

public interface WbCloudFaceVerifyResultListener {
  void onFinish(WbFaceVerifyResult result);
}
