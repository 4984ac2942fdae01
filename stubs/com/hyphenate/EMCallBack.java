// Stand-in for the Hyphenate IM SDK's EMCallBack (the SDK can't be had here; see README).
package com.hyphenate;

public interface EMCallBack {
  void onSuccess();

  void onError(int code, String error);

  void onProgress(int progress, String status);
}
