// Stand-in for the Hyphenate IM SDK's HyphenateException: its message is the error code and text.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
  private final int code;
  private final String error;

  public HyphenateException(int code, String error) {
    super(code + " " + error);
    this.code = code;
    this.error = error;
  }

  public int getErrorCode() {
    return code;
  }

  public String getDescription() {
    return error;
  }
}
