// Stand-in for the Hyphenate IM SDK's message. Gson writes it to JSON: no Android objects in its
// fields, the status callback transient.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
  public enum Type { TXT, IMAGE, VIDEO, VOICE, FILE, CMD, CUSTOM }

  public enum ChatType { Chat, GroupChat }

  private final Type type;
  private ChatType chatType = ChatType.Chat;
  private String msgId;
  private String from;
  private String to;
  private long msgTime;
  private EMMessageBody body;
  private final Map<String, String> attributes = new HashMap<>();
  private transient EMCallBack callback;

  private EMMessage(Type type) {
    this.type = type;
  }

  public static EMMessage createSendMessage(Type type) {
    return new EMMessage(type);
  }

  private static EMMessage create(Type type, EMMessageBody body, String to) {
    EMMessage message = new EMMessage(type);
    message.body = body;
    message.to = to;
    return message;
  }

  public static EMMessage createTxtSendMessage(String content, String to) {
    return create(Type.TXT, new EMTextMessageBody(content), to);
  }

  public static EMMessage createVoiceSendMessage(String path, int length, String to) {
    return create(Type.VOICE, new EMVoiceMessageBody(path, length), to);
  }

  public static EMMessage createImageSendMessage(String path, boolean sendOriginal, String to) {
    return create(Type.IMAGE, new EMImageMessageBody(path), to);
  }

  public static EMMessage createVideoSendMessage(String path, String thumbPath, int length, String to) {
    return create(Type.VIDEO, new EMVideoMessageBody(path, thumbPath, length), to);
  }

  public static EMMessage createFileSendMessage(String path, String to) {
    return create(Type.FILE, new EMNormalFileMessageBody(path), to);
  }

  void send(String from, String msgId) {
    this.from = from;
    this.msgId = msgId;
    this.msgTime = System.currentTimeMillis();
  }

  /** Posts the status callback, read when it runs: code 0 is success. */
  void finish(int code, String error) {
    EMClient.post(() -> {
      if (callback != null && code == 0) {
        callback.onSuccess();
      } else if (callback != null) {
        callback.onError(code, error);
      }
    });
  }

  public void setMessageStatusCallback(EMCallBack callback) {
    this.callback = callback;
  }

  public void setAttribute(String name, String value) {
    attributes.put(name, value);
  }

  public String getStringAttribute(String name) throws HyphenateException {
    if (!attributes.containsKey(name)) {
      throw new HyphenateException(8, "no attribute " + name);
    }
    return attributes.get(name);
  }

  public void addBody(EMMessageBody body) {
    this.body = body;
  }

  public EMMessageBody getBody() {
    return body;
  }

  public Type getType() {
    return type;
  }

  public ChatType getChatType() {
    return chatType;
  }

  public void setChatType(ChatType chatType) {
    this.chatType = chatType;
  }

  public String getMsgId() {
    return msgId;
  }

  public String getFrom() {
    return from;
  }

  public String getTo() {
    return to;
  }

  public void setTo(String to) {
    this.to = to;
  }

  public long getMsgTime() {
    return msgTime;
  }

  /** The peer for a chat, the group for a group chat. */
  public String conversationId() {
    boolean mine = from == null || from.equals(EMClient.getInstance().getCurrentUser());
    return chatType == ChatType.GroupChat || mine ? to : from;
  }
}
