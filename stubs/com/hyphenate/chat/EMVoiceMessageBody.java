// Stand-in for the Hyphenate IM SDK's voice message body.
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMFileMessageBody {
  private final int length;

  EMVoiceMessageBody(String localPath, int length) {
    super(localPath);
    this.length = length;
  }

  public int getLength() {
    return length;
  }
}
