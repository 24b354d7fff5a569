/*
 * Checks what the boot receiver and the repeating alarm do. With the after-boot switch on, boot
 * starts the shortcut service with the saved 15-slot list. With the switch off, boot clears
 * START_SERVICE instead. Both paths leave exactly one five-hour wakeup alarm whose service start
 * carries from_alarm. The alarm is also set once on first launch, and an alarm start posts nothing
 * until START_SERVICE is true.
 */
package com.alrolio.notificationshortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import com.alrolio.notificationshortcuts.constants.Constance;
import com.alrolio.notificationshortcuts.datasource.DataStore;
import com.alrolio.notificationshortcuts.models.AppModel;
import com.alrolio.notificationshortcuts.serices.ShowShortcutsService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

public class BootAndAlarmTest extends AppTest {

    /**
     * 5 * 60 * 60 * 1000 = 18,000,000 ms; this is computed in int, which holds it, and then
     * widened to long.
     */
    static final long FIVE_HOURS = 5 * 60 * 60 * 1000;

    /** The service start that an alarm sends. */
    static Intent start(ScheduledAlarm alarm) {
        // Asserts the alarm's shape and returns its saved service intent, so a test can run that
        // intent.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(FIVE_HOURS, alarm.interval);
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ShowShortcutsService.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("from_alarm", false));
        return start;
    }

    void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
    }

    @Test
    public void bootStartsTheServiceWithTheSavedListWhenTheSwitchIsOn() throws Exception {
        MainActivity activity = launch();
        suggest(activity, "Clock");
        activity.findViewById(R.id.iv_enable_service_after_boot).performClick();
        assertEquals(R.drawable.ic_switch_enable, picture(activity.findViewById(R.id.iv_enable_service_after_boot)));
        // Removes the alarm set by the launch, so the later count of one covers only the boot.
        // Forgetting the repository makes the boot path load the saved list.
        cancelAlarms();
        forgetRepository();

        boot();

        Intent start = nextService();
        @SuppressWarnings("unchecked")
        List<AppModel> list = (List<AppModel>) start.getSerializableExtra("array");
        // All 15 slots are sent, empty ones included; Clock is at index 0 because a suggestion
        // fills the first empty slot.
        assertEquals(15, list.size());
        assertEquals(pkg("Clock"), list.get(0).getPkName());
        assertTrue(DataStore.getBoolean(Constance.START_SERVICE));
        assertEquals(1, alarms().size());
        start(alarms().get(0));
        assertEquals(R.layout.notification_header_layout, runService(start).contentView.getLayoutId());
    }

    @Test
    public void bootWithTheSwitchOffRecordsThatNothingStartedAndStillSchedulesTheAlarm() {
        // The flag is set to true first, so the later assertFalse shows that the boot wrote false.
        DataStore.putBoolean(Constance.START_SERVICE, true);
        boot();

        assertNull(nextService());
        assertFalse(DataStore.getBoolean(Constance.START_SERVICE));
        assertEquals(1, alarms().size());
        start(alarms().get(0));
    }

    @Test
    public void firstLaunchSchedulesTheRepeatingAlarmOnce() {
        launch();
        assertTrue(DataStore.isAlarmSetUp());
        assertEquals(1, alarms().size());
        start(alarms().get(0));

        // With the alarm cancelled, a second launch must set nothing new, because the stored
        // set-up flag is already true.
        cancelAlarms();
        launch();
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void alarmStartsAreDroppedWhileTheSwitchIsOff() {
        MainActivity activity = launch();
        Intent start = start(alarms().get(0));
        // The alarm's intent carries no list, so the activity's models are added under "array",
        // the key that the boot start uses.
        start.putExtra("array", new java.util.ArrayList<>(activity.mModels));

        // START_SERVICE is false in a fresh process, so the service posts nothing and the flag
        // stays false.
        assertNull(runService(start));
        assertFalse(Constance.isServiceRunning);

        DataStore.putBoolean(Constance.START_SERVICE, true);
        runService(start);
        assertTrue(Constance.isServiceRunning);
    }
}
