/*
 * Runs once when the app process starts: it prepares DataStore storage with the application
 * context, then registers the notification channel that notifications tagged with
 * Constance.NOTIFICATION_CHANNEL_ID need on Android 8.0 and later.
 */
package com.alrolio.notificationshortcuts.activities;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.alrolio.notificationshortcuts.constants.Constance;
import com.alrolio.notificationshortcuts.datasource.DataStore;

public class InitActivity extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DataStore.initStorage(this);
        // This runs on every process start; creating a channel whose ID already exists does not
        // reset the importance the user chose for it.
        createNotificationChannel();
    }

    /**
     * Create Notification Channel
     * Required in Android Oreo
     */
    private void createNotificationChannel() {
        // Check Android Version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create Channel
            NotificationChannel channel = new NotificationChannel(Constance.NOTIFICATION_CHANNEL_ID, "noti", NotificationManager.IMPORTANCE_DEFAULT);
            // get the notification manager
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService can return null, and in that case no channel is registered.
            if (manager != null) {
                // Add the channel
                manager.createNotificationChannel(channel);
            }
        }
    }
}
