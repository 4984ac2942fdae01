// Stand-in for the Hyphenate IM SDK's group: made by the first message sent to it.
package com.hyphenate.chat;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMGroup {
  final Set<String> members = new LinkedHashSet<>();
  private final String owner;

  EMGroup(String owner) {
    this.owner = owner;
  }

  public String getOwner() {
    return owner;
  }
}
