// Stand-in for the Hyphenate IM SDK's file message body.
package com.hyphenate.chat;

public class EMNormalFileMessageBody extends EMFileMessageBody {
  EMNormalFileMessageBody(String localPath) {
    super(localPath);
  }
}
