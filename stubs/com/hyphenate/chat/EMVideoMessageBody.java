// Stand-in for the Hyphenate IM SDK's video message body: the thumbnail file is uploaded with the video.
package com.hyphenate.chat;

import java.io.IOException;
import java.nio.file.Path;

public class EMVideoMessageBody extends EMFileMessageBody {
  private final String thumbPath;
  private final int length;
  private String thumbnailUrl;

  EMVideoMessageBody(String localPath, String thumbPath, int length) {
    super(localPath);
    this.thumbPath = thumbPath;
    this.length = length;
  }

  @Override
  void upload(Path store) throws IOException {
    super.upload(store);
    thumbnailUrl = copy(thumbPath, store);
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }
}
