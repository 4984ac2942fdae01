// Stand-in for the Hyphenate IM SDK's HyphenateException: its message is the error code and text.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
  public HyphenateException(int code, String error) {
    super(code + " " + error);
  }
}
