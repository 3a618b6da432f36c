/*
 * Turns an incoming push message into a local notification by passing the value of its "message"
 * data entry to NotificationService as "notification_type". Messages without that entry start
 * nothing.
 */
package cz.syritro.strelnice.spaleneporici.android;

import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseCloudMessagingService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage message) {
    String notificationType = message.getData().get("message");
    if (notificationType != null) {
      Intent i = new Intent(getApplicationContext(), NotificationService.class);
      i.putExtra("notification_type", notificationType);
      // From Android O on, a background app has to start the service this way, and
      // NotificationService then calls startForeground itself.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        startForegroundService(i);
      }
      else {
        startService(i);
      }
    }
  }
}
