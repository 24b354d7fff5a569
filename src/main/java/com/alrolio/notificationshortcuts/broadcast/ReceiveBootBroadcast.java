package com.alrolio.notificationshortcuts.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.alrolio.notificationshortcuts.constants.Constance;
import com.alrolio.notificationshortcuts.datasource.DataStore;
import com.alrolio.notificationshortcuts.models.AppModel;
import com.alrolio.notificationshortcuts.repositories.AppRepository;
import com.alrolio.notificationshortcuts.serices.ShowShortcutsService;

import java.util.ArrayList;

/**
 * Runs on the boot broadcast: starts the shortcut service if the user turned that on, records
 * whether it started, and always schedules the repeating alarm.
 */
public class ReceiveBootBroadcast extends BroadcastReceiver {


    private static final String TAG = "ReceiveBootBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: boot received");
        // Get the repository instance
        AppRepository repository = AppRepository.getInstance();
        // Get the ArrayList from repository
        ArrayList<AppModel> models = new ArrayList<>(repository.getModels());
        // Initialize the Intent
        Intent serviceIntent = new Intent(context, ShowShortcutsService.class);
        // Put the extra
        serviceIntent.putExtra(Constance.NOTIFICATION_PASS_LIST, models);
        // Only the start_after_boot setting decides whether the service starts; start_service
        // records the outcome for later reads.
        if (DataStore.getBoolean(Constance.START_AFTER_BOOT)) {
            // From Oreo on, a background receiver must use startForegroundService, and the service
            // must then call startForeground soon or it is stopped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Start Foreground Service
                context.startForegroundService(serviceIntent);
            } else {
                // Start the regular service
                context.startService(serviceIntent);
            }
            // Put value of is service started
            DataStore.putBoolean(Constance.START_SERVICE, true);
        } else {
            // Put value of is service started
            DataStore.putBoolean(Constance.START_SERVICE, false);
        }
        // Initialize the AlarmManager
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Check the AlarmManager
        if (alarmManager != null) {
            // Set the interval
            final long interval = (1000 * 60 * 60 * 5); // 5 hours
            // Intent
            Intent alarmIntent = new Intent(context, ShowShortcutsService.class);
            // The flag lets the service tell alarm starts apart from boot or user starts.
            alarmIntent.putExtra("from_alarm", true);
            // Create PendingIntent
            PendingIntent pendingIntent = PendingIntent.getService(context, 1254, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Initialize the Alarm
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, (1000 * 30), interval, pendingIntent);
        }
    }
}
