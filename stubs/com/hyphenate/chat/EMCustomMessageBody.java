// Stand-in for the Hyphenate IM SDK's custom message body: an event name and its parameters.
package com.hyphenate.chat;

import java.util.Map;

public class EMCustomMessageBody extends EMMessageBody {
  private final String event;
  private Map<String, String> params;

  public EMCustomMessageBody(String event) {
    this.event = event;
  }

  public void setParams(Map<String, String> params) {
    this.params = params;
  }

  public Map<String, String> getParams() {
    return params;
  }
}
