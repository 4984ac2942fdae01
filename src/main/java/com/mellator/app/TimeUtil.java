/*
 * Turns a message time in epoch milliseconds into the conversation list's relative text. It checks
 * from the newest case down: under a minute, under an hour, since today's midnight, yesterday, and
 * otherwise a yyyy-MM-dd date.
 */
package com.mellator.app;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
  private static final long MINUTE = 60 * 1000L;
  private static final long HOUR = 60 * MINUTE;

  /** The conversation list's time text for a message time, against now. */
  public static String getTimeFormatText(long msgTime) {
    long now = System.currentTimeMillis();
    long ago = now - msgTime;
    Calendar midnight = Calendar.getInstance();
    midnight.set(Calendar.HOUR_OF_DAY, 0);
    midnight.set(Calendar.MINUTE, 0);
    midnight.set(Calendar.SECOND, 0);
    midnight.set(Calendar.MILLISECOND, 0);
    // A future time makes ago negative, so it also gives 刚刚.
    if (ago < MINUTE) {
      return "刚刚";
    }
    if (ago < HOUR) {
      return ago / MINUTE + "分钟前";
    }
    if (msgTime >= midnight.getTimeInMillis()) {
      // Whole hours, floored: 119 minutes ago, still today, gives 1小时前.
      return ago / HOUR + "小时前";
    }
    // Moves the bound back one day, so this case covers all of yesterday.
    midnight.add(Calendar.DAY_OF_MONTH, -1);
    if (msgTime >= midnight.getTimeInMillis()) {
      return "昨天";
    }
    return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(msgTime));
  }
}
