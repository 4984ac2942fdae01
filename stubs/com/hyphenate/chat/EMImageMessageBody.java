// Stand-in for the Hyphenate IM SDK's image message body: the image is its own thumbnail.
package com.hyphenate.chat;

import android.net.Uri;

import java.io.IOException;
import java.nio.file.Path;

public class EMImageMessageBody extends EMFileMessageBody {
  private String thumbnailUrl;

  EMImageMessageBody(String localPath) {
    super(localPath);
  }

  @Override
  void upload(Path store) throws IOException {
    super.upload(store);
    thumbnailUrl = getRemoteUrl();
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public Uri thumbnailLocalUri() {
    return getLocalUri();
  }
}
