/*
 * Builds and posts one notification for the type named in the start intent, then stops itself.
 * onStartCommand picks a title from the "notification_type" extra and stores it in
 * notificationTitle, which showNotification reads, so the field is set before that call. Sound,
 * lights and vibration follow user preferences, and tapping the notification opens the club
 * website. On Android O and later it goes through a channel and a brief foreground start; earlier
 * versions post it with NotificationManager.notify.
 */
package cz.syritro.strelnice.spaleneporici.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

public class NotificationService extends Service {

  /**
   * Written by onStartCommand for the current request, just before showNotification uses it.
   */
  String notificationTitle;

  @Override
  public IBinder onBind(Intent intent) {
    // The service is only started, never bound.
    return null;
  }

  public void showNotification() {

    // zobrazení notifikace

    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

    // This blank Notification only collects default flags, with each enabled preference ORing in
    // one bit. For example, sound and vibration on give DEFAULT_SOUND | DEFAULT_VIBRATE, which
    // both builders then receive.
    Notification notification = new Notification();
    if (sharedPref.getBoolean("pref_use_sound", false)) {
      notification.defaults |= Notification.DEFAULT_SOUND;
    }
    if (sharedPref.getBoolean("pref_use_light", false)) {
      notification.defaults |= Notification.DEFAULT_LIGHTS;
    }
    if (sharedPref.getBoolean("pref_use_vibration", false)) {
      notification.defaults |= Notification.DEFAULT_VIBRATE;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String CHANNEL_ID = "strelniceporici";
      String channelName = "Example Range";
      int importance = NotificationManager.IMPORTANCE_DEFAULT;

      NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);
      notificationChannel.setDescription("Example Club");

      // The channel is registered on every notification, before the builder posts to its ID.
      manager.createNotificationChannel(notificationChannel);

      Notification.Builder mBuilder;
      mBuilder = new Notification.Builder(NotificationService.this, CHANNEL_ID)
              .setSmallIcon(R.drawable.ic_stat_games)
              .setContentTitle(notificationTitle)
              .setContentText(getString(R.string.notificationText))
              .setAutoCancel(true)
              .setDefaults(notification.defaults)
              .setOngoing(false);

      PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
              new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.range-portal.example/site")),
              PendingIntent.FLAG_UPDATE_CURRENT);
      mBuilder.setContentIntent(resultPendingIntent);

      // startForeground is required after startForegroundService. Detaching ends foreground state
      // but leaves the notification shown once the service stops.
      startForeground(1, mBuilder.build());
      stopForeground(STOP_FOREGROUND_DETACH);
      stopSelf();
    }
    else
    {
      NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(NotificationService.this)
              .setSmallIcon(R.drawable.ic_stat_games)
              .setContentTitle(notificationTitle)
              .setContentText(getString(R.string.notificationText))
              .setAutoCancel(true)
              .setDefaults(notification.defaults)
              .setOngoing(false);

      PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
              new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.range-portal.example/site")),
              PendingIntent.FLAG_UPDATE_CURRENT);
      mBuilder.setContentIntent(resultPendingIntent);
      // Uses ID 1, the same as the foreground path, so a newer notification replaces the one still
      // shown.
      manager.notify(1, mBuilder.build());
      stopSelf();
    }
  }

  @Override
  public void onCreate() {
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    // The checks run in this order with contains, so a type containing both "test" and "debug"
    // gets the test title. A type matching none of them gets the unknown title.
    if (intent.getExtras().get("notification_type").toString().contains("test")) {
      notificationTitle = getString(R.string.notificationTitleTest);
    }
    else if (intent.getExtras().get("notification_type").toString().contains("newsfeed2")) {
      notificationTitle = getString(R.string.notificationTitleNewsfeed);
    }
    else if (intent.getExtras().get("notification_type").toString().contains("debug")) {
      notificationTitle = "(debug) " + getString(R.string.notificationTitleNewsfeed);
    }
    else {
      notificationTitle = getString(R.string.notificationTitleUnknown);
    }

    showNotification();
    // START_NOT_STICKY means the system does not recreate the service after killing it, since each
    // start carries its own message.
    return Service.START_NOT_STICKY;
  }
}
