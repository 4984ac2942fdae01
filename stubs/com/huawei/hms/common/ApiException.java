// Stand-in for Huawei HMS's ApiException (HMS is not served; see README).
package com.huawei.hms.common;

public class ApiException extends Exception {
  public ApiException(String message) {
    super(message);
  }
}
