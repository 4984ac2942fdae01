// Stand-in for the WeBank face SDK's verification result (the SDK is not served; see README).
package com.webank.facelight.api.result;

public class WbFaceVerifyResult {
  private final boolean success;

  public WbFaceVerifyResult(boolean success) {
    this.success = success;
  }

  public boolean isSuccess() {
    return success;
  }
}
