// Stand-in for the WeBank face SDK's error (the SDK is not served; see README).
package com.webank.facelight.api.result;

public class WbFaceError {
  private final String code;
  private final String desc;

  public WbFaceError(String code, String desc) {
    this.code = code;
    this.desc = desc;
  }

  public String getCode() {
    return code;
  }

  public String getDesc() {
    return desc;
  }
}
