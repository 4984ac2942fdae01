// Stand-in for the Hyphenate IM SDK's file body, base of the file, image, voice and video bodies. Sending "uploads" the
// file by copying it into the server's store; the remote URL is the copy's URI.
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public abstract class EMFileMessageBody extends EMMessageBody {
  private final String localPath;
  private String remoteUrl;

  EMFileMessageBody(String localPath) {
    this.localPath = localPath;
  }

  void upload(Path store) throws IOException {
    remoteUrl = copy(localPath, store);
  }

  static String copy(String path, Path store) throws IOException {
    Path source = Paths.get(path);
    Path copy = store.resolve(UUID.randomUUID() + "-" + source.getFileName());
    return Files.copy(source, copy).toUri().toString();
  }

  public String getLocalUrl() {
    return localPath;
  }

  public Uri getLocalUri() {
    return Uri.fromFile(new File(localPath));
  }

  public String getRemoteUrl() {
    return remoteUrl;
  }

  public String displayName() {
    return new File(localPath).getName();
  }
}
