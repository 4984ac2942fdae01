/*
 * A plain holder for one conversation entry or message, filled through setters. The tests expect
 * the item JSON that JS gets to use these field names as keys, in this order: chattype, msgId,
 * from, and so on. Renaming or reordering a field changes what JS reads.
 */
package com.mellator.app;

/** One chat entry or message for JS, parsed from a message's "user" attribute (so it carries chattype). */
public class ConversationBean {
  private String chattype;
  private String msgId;
  private String from;
  private String to;
  private String type;
  private String body;
  private String time;
  private long msgTime;
  private int unread;

  public String getChattype() { return chattype; }

  public void setMsgId(String msgId) { this.msgId = msgId; }

  public void setFrom(String from) { this.from = from; }

  public void setTo(String to) { this.to = to; }

  public void setType(String type) { this.type = type; }

  public String getBody() { return body; }

  public void setBody(String body) { this.body = body; }

  public void setTime(String time) { this.time = time; }

  public long getMsgTime() { return msgTime; }

  public void setMsgTime(long msgTime) { this.msgTime = msgTime; }

  public void setUnread(int unread) { this.unread = unread; }
}
