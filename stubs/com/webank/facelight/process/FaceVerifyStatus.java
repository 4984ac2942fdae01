// Stand-in for the WeBank face SDK's FaceVerifyStatus (the SDK is not served; see README).
package com.webank.facelight.process;

public class FaceVerifyStatus {
  public enum Mode { GRADE }
}
