package com.valdevel.component_notif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valdevel.core.R;

/**
 * Tells the screens that are showing about a push message that was just posted: FCMService calls
 * saveNotif, which broadcasts the message inside the app; a screen registers a receiver for the
 * action R.string.notification_broadcast_receiver and is its listener.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";

    public NotificationListener listener;

    public interface NotificationListener {
        /** A message arrived; its title. */
        default void onNotificationReceived(String title) {}

        /** A message arrived; the screen's list should be loaded again. Its text. */
        default void onNotificationReload(String message) {}
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) return;
        listener.onNotificationReceived(intent.getStringExtra(EXTRA_TITLE));
        listener.onNotificationReload(intent.getStringExtra(EXTRA_MESSAGE));
    }

    public static void saveNotif(Context context, NotifDao notif) {
        Intent intent = new Intent(context.getString(R.string.notification_broadcast_receiver));
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, notif.getTitle());
        intent.putExtra(EXTRA_MESSAGE, notif.getMessage());
        context.sendBroadcast(intent);
    }
}
