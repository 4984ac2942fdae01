// Stand-in for the Hyphenate IM SDK's message body.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
