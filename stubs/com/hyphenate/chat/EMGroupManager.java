// Stand-in for the Hyphenate IM SDK's group manager: a cache of the current user's groups.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {
  private final EMClient client;
  private final Map<String, EMGroup> cache = new HashMap<>();

  EMGroupManager(EMClient client) {
    this.client = client;
  }

  public void loadAllGroups() {
    cache.clear();
    client.groups.forEach((id, group) -> {
      if (group.members.contains(client.getCurrentUser())) {
        cache.put(id, group);
      }
    });
  }

  public EMGroup getGroup(String id) {
    return cache.get(id);
  }

  public EMGroup getGroupFromServer(String id) throws HyphenateException {
    EMGroup group = client.groups.get(id);
    if (group == null) {
      throw new HyphenateException(7, "group not found: " + id);
    }
    return group;
  }
}
