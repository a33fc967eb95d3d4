/*
 * Lazily created singleton that posts and cancels status bar notifications. Two public variants
 * feed one private builder. The first posts a silent, ongoing notification that replaces any
 * earlier one with the same id. The second posts an auto-cancelling notification with blinking
 * lights and an optional sound. Both wrap the intent to open in a PendingIntent keyed by the
 * notification id, and both log failures instead of throwing.
 */
package jaldanor.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationsHelper {

    private static NotificationsHelper instance = null;

    private NotificationsHelper() {

    }

    public static NotificationsHelper getInstance() {
        if (instance == null) {
            instance = new NotificationsHelper();
        }

        return instance;
    }

    /**
     * From Honeycomb on it uses the platform Notification.Builder, calling build from Jelly Bean
     * and getNotification before that; on older versions it uses the support library builder.
     * Vibration is set only for a non-null pattern, and lights only when ledOnMS is positive, so
     * passing -1 skips the lights.
     */
    @SuppressLint("NewApi")
    private void buildNotification(int id, Context context, PendingIntent contentIntent,
                                   String titulo, String mensaje, boolean autoCancel,
                                   boolean onGoing,
                                   int ledARGB, int ledOnMS, int ledOffMS,
                                   Uri ringtoneUri, int smallIcon, long[] vibrate) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // NewApi is suppressed because this version check keeps the newer builder calls off older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentIntent(contentIntent)
                    .setContentTitle(titulo)
                    .setContentText(mensaje)
                    .setSmallIcon(smallIcon)
                    .setAutoCancel(autoCancel)
                    .setOngoing(onGoing)
                    .setSound(ringtoneUri);
            if (vibrate != null) {
                builder.setVibrate(vibrate);
            }
            if (ledOnMS > 0)
                builder.setLights(ledARGB, ledOnMS, ledOffMS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            } else {
                //noinspection deprecation
                notification = builder.getNotification();
            }
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            builder.setContentIntent(contentIntent)
                    .setContentTitle(titulo)
                    .setContentText(mensaje)
                    .setSmallIcon(smallIcon)
                    .setAutoCancel(autoCancel)
                    .setOngoing(onGoing)
                    .setSound(ringtoneUri);
            if (vibrate != null) {
                builder.setVibrate(vibrate);
            }
            if (ledOnMS > 0)
                builder.setLights(ledARGB, ledOnMS, ledOffMS);
            notification = builder.getNotification();
        }

        // Posting with an existing id updates that notification instead of adding another one.
        nm.notify(id, notification);
    }

    public void cancelNotification(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.cancel(id);
    }

    /**
     * This notification is always ongoing and never auto-cancelled, so it stays until
     * cancelNotification is called with the same id.
     */
    public void showSilentNotification(Context context, int idNotification, String title,
                                       String msg, Intent appToLoad, int icon) {
        Log.d("NotificationsHelper", String.format("showNotificationSilentState() [title= %s, msg= %s]",
                title, msg));

        try {
            if (appToLoad == null) {
                // Substituting an empty Intent lets the notification still be posted when no
                // target is given.
                appToLoad = new Intent();
                Log.w("NotificationsHelper", "lanzarNotification() appToLoad is null. it was setted to new Intent()");
            }
            // Removing the earlier notification first means the ongoing one is posted again
            // instead of being modified in place.
            cancelNotification(context, idNotification);
            // Passing -1 for the LED values and null for sound and vibration gives no lights and
            // no sound. FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent that
            // has the same request code.
            buildNotification(idNotification, context, PendingIntent.getActivity(context,
                    idNotification, appToLoad, PendingIntent.FLAG_UPDATE_CURRENT), title, msg, false, true, -1, -1, -1, null, icon, null);
        } catch (Exception ex ){
            Log.e("NotificationsHelper", "showNotificationSilentState() " + ex.getMessage());
        }
    }

    /**
     * This notification auto-cancels when tapped and is not ongoing.
     */
    public void showLightsNotification(Context context, String title, String msg, int idNotification,
                                       String ringtoneUri, Intent appToLoad, int colorARGB, int icon) {
        Log.d("NotificationsHelper", String.format("showNotificationLights() [title= %s, msg= %s]",
                title, msg));

        try {
            if (appToLoad == null) {
                appToLoad = new Intent();
                Log.w("NotificationsHelper", "lanzarNotification() appToLoad is null. it was setted to new Intent()");
            }
            // The lights blink in colorARGB, 500 ms on and 2000 ms off. The sound comes from
            // ringtoneUri: null or empty means silent, the exact string "Default" means the system
            // default notification sound, and anything else is parsed as a URI.
            buildNotification(idNotification, context, PendingIntent.getActivity(context,
                    idNotification, appToLoad, PendingIntent.FLAG_UPDATE_CURRENT), title, msg, true, false,
                    colorARGB, 500, 2000, (ringtoneUri != null && !ringtoneUri.equals("")) ?
                            ringtoneUri.equals("Default") ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) :
                                    Uri.parse(ringtoneUri) : null, icon, null);
        } catch (Exception ex ){
            Log.e("NotificationsHelper", "showNotificationLights() " + ex.getMessage());
        }
    }
}
