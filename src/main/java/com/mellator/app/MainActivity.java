/*
 * Creates the MESSAGE notification channel at start and keeps the static backgroud flag in step
 * with whether the activity is stopped.
 */
package com.mellator.app;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;

public class MainActivity extends Activity {
  /** True while the app is in the background: ImModule then notifies new messages. */
  public static boolean backgroud;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Notification channels exist only from API 26, so older versions skip this; high importance
    // lets a message sound and pop up.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel("MESSAGE", "消息", NotificationManager.IMPORTANCE_HIGH);
      getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The flag is cleared on resume and set on stop, so an activity that is only paused still
    // counts as foreground.
    backgroud = false;
  }

  @Override
  protected void onStop() {
    super.onStop();
    backgroud = true;
  }
}
