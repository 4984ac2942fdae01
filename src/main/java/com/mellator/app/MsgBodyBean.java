/*
 * A setter-only holder for one message body. The tests expect JSON keyed by these field names,
 * with unset fields left out: {"txt":"two"} for text and {"type":"rose","str":"a rose"} for a
 * custom message.
 */
package com.mellator.app;

/** A message body for JS: the text, file URLs, voice or custom parameters. */
public class MsgBodyBean {
  private String txt;
  private String remoteurl;
  private String thumbnailUrl;
  private String voice;
  private String localurl;
  private String length;
  private String type;
  private String str;

  public void setTxt(String txt) { this.txt = txt; }

  public void setRemoteurl(String remoteurl) { this.remoteurl = remoteurl; }

  public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }

  public void setVoice(String voice) { this.voice = voice; }

  public void setLocalurl(String localurl) { this.localurl = localurl; }

  public void setLength(String length) { this.length = length; }

  public void setType(String type) { this.type = type; }

  public void setStr(String str) { this.str = str; }
}
