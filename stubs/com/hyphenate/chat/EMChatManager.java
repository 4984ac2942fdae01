// Stand-in for the Hyphenate IM SDK's chat manager: sends through the in-memory server in EMClient.
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.EMMessageListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
  private final EMClient client;
  private final List<EMMessageListener> listeners = new ArrayList<>();
  private Map<String, EMConversation> loaded = new HashMap<>();

  EMChatManager(EMClient client) {
    this.client = client;
  }

  public void addMessageListener(EMMessageListener listener) {
    listeners.add(listener);
  }

  public void loadAllConversations() {
    loaded = client.conversationsOf(client.getCurrentUser());
  }

  public Map<String, EMConversation> getAllConversations() {
    return loaded;
  }

  public EMConversation getConversation(String id) {
    return loaded.get(id);
  }

  /**
   * deleteMessages is ignored here, and the conversation only leaves the loaded map; Hyphenate
   * also deletes its stored messages when the flag is true.
   */
  public boolean deleteConversation(String id, boolean deleteMessages) {
    return loaded.remove(id) != null;
  }

  public void markAllConversationsAsRead() {
    loaded.values().forEach(EMConversation::markAllMessagesAsRead);
  }

  /**
   * Sends and reports through finish before returning, on the caller's thread; Hyphenate sends in
   * the background and reports later.
   */
  public void sendMessage(EMMessage message) {
    String from = client.getCurrentUser();
    if (from == null) {
      message.finish(5, "not logged in");
      return;
    }
    if (message.getBody() instanceof EMFileMessageBody) {
      try {
        ((EMFileMessageBody) message.getBody()).upload(client.store());
      } catch (IOException e) {
        message.finish(6, "file upload failed: " + e);
        return;
      }
    }
    message.send(from, client.nextMsgId());
    boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
    List<String> recipients = client.recipients(message);
    if (message.getType() != EMMessage.Type.CMD) {
      client.conversation(from, message.getTo()).add(message, false);
      recipients.forEach(r -> client.conversation(r, group ? message.getTo() : from).add(message, true));
    }
    recipients.forEach(r -> client.offline.computeIfAbsent(r, u -> new ArrayList<>()).add(message));
    Log.i(EMClient.TAG, message.getType() + " message " + message.getMsgId() + " from " + from
        + " to " + message.getTo() + ", waiting for " + recipients);
    message.finish(0, null);
  }

  /** Hands the waiting messages over in one batch, the command messages in another. */
  void deliver(List<EMMessage> messages) {
    List<EMMessage> commands = new ArrayList<>();
    List<EMMessage> others = new ArrayList<>();
    messages.forEach(message -> (message.getType() == EMMessage.Type.CMD ? commands : others).add(message));
    for (EMMessageListener listener : new ArrayList<>(listeners)) {
      if (!others.isEmpty()) {
        listener.onMessageReceived(others);
      }
      if (!commands.isEmpty()) {
        listener.onCmdMessageReceived(commands);
      }
    }
  }
}
