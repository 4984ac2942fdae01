// Stand-in for the Hyphenate IM SDK's conversation: one user's messages with a peer or a group.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
  private final String conversationId;
  private final List<EMMessage> messages = new ArrayList<>();
  private int unread;
  private String extField;

  EMConversation(String conversationId) {
    this.conversationId = conversationId;
  }

  void add(EMMessage message, boolean isUnread) {
    messages.add(message);
    unread += isUnread ? 1 : 0;
  }

  public String conversationId() {
    return conversationId;
  }

  public List<EMMessage> getAllMessages() {
    return new ArrayList<>(messages);
  }

  /** Up to pageSize messages older than startMsgId, oldest first; the newest when it is empty. */
  public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
    int end = messages.size();
    if (startMsgId != null && !startMsgId.isEmpty()) {
      end = 0;
      for (int i = 0; i < messages.size(); i++) {
        end = messages.get(i).getMsgId().equals(startMsgId) ? i : end;
      }
    }
    return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
  }

  public int getUnreadMsgCount() {
    return unread;
  }

  public void markAllMessagesAsRead() {
    unread = 0;
  }

  public String getExtField() {
    return extField;
  }

  public void setExtField(String extField) {
    this.extField = extField;
  }
}
