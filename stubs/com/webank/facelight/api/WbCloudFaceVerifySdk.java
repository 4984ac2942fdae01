// Stand-in for the WeBank face SDK (not served; see README). initAdvSdk checks its input; the SDK
// licence can't be had, so every licence is refused and face verification never starts.
package com.webank.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;
import com.webank.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
  private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

  public static WbCloudFaceVerifySdk getInstance() {
    return INSTANCE;
  }

  public static class InputData implements Serializable {
    final String[] fields;
    final FaceVerifyStatus.Mode mode;

    public InputData(String faceId, String orderNo, String appId, String version, String nonce,
        String userId, String sign, FaceVerifyStatus.Mode mode, String keyLicence) {
      this.fields = new String[] {faceId, orderNo, appId, version, nonce, userId, sign, keyLicence};
      this.mode = mode;
    }
  }

  public void initAdvSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
    InputData input = (InputData) data.getSerializable("inputData");
    boolean complete = input != null && input.mode != null;
    for (int i = 0; complete && i < input.fields.length; i++) {
      complete = input.fields[i] != null && !input.fields[i].isEmpty();
    }
    WbFaceError error = complete ? new WbFaceError("LICENCE_REFUSED", "the SDK licence is refused")
        : new WbFaceError("INPUT_MISSING", "a field of inputData is missing");
    new Handler(Looper.getMainLooper()).post(() -> listener.onLoginFailed(error));
  }

  public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
    listener.onFinish(new WbFaceVerifyResult(false));
  }
}
