/*
 * Follows each setting from the screen to the foreground notification. The switch sends a service
 * start with the list, runService builds the notification, and tap reports the app each shortcut
 * opens. The tests cover the three layouts chosen by NOTIFICATION_SHOW_TYPE, priority, secret
 * visibility and shortcuts whose app is gone. They also check that each change restarts the
 * service while it runs and only saves while it is off.
 */
package com.alrolio.notificationshortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.alrolio.notificationshortcuts.constants.Constance;
import com.alrolio.notificationshortcuts.datasource.DataStore;
import com.alrolio.notificationshortcuts.models.AppModel;
import com.alrolio.notificationshortcuts.serices.ShowShortcutsService;

import org.junit.Test;

import java.util.List;

public class NotificationTest extends AppTest {

    @SuppressWarnings("unchecked")
    static List<AppModel> list(Intent start) {
        return (List<AppModel>) start.getSerializableExtra(Constance.NOTIFICATION_PASS_LIST);
    }

    /** Turns the switch on and runs the service with the start that it sends. */
    Notification switchOn(MainActivity activity) {
        // Expects the switch to be off, so one tap turns it on and the next captured start is the
        // one it sent.
        activity.findViewById(R.id.iv_enable_service).performClick();
        return runService(nextService());
    }

    @Test
    public void switchStartsTheServiceWhoseNotificationOpensEachShortcutAndOffStopsIt() {
        MainActivity activity = launch();
        suggest(activity, "Maps");
        Notification notification = switchOn(activity);

        assertTrue(DataStore.getBoolean(Constance.START_SERVICE));
        assertEquals(R.drawable.ic_switch_on, picture(activity.findViewById(R.id.iv_enable_service)));
        assertEquals(R.layout.notification_header_layout, notification.contentView.getLayoutId());
        // Slot 0 is shortcut_101 in the one-row header layout.
        assertEquals(pkg("Maps"), tap(notification.contentView, R.id.shortcut_101).getPackage());
        assertTrue(Constance.isServiceRunning);

        activity.findViewById(R.id.iv_enable_service).performClick();
        assertFalse(DataStore.getBoolean(Constance.START_SERVICE));
        // Turning the switch off must stop the service and clear the flag.
        assertEquals(ShowShortcutsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_switch_off, picture(activity.findViewById(R.id.iv_enable_service)));
    }

    @Test
    public void notificationTypeChangesTheLabelAndTheLayout() {
        MainActivity activity = launch();
        // Type 2 in the dialog closes the dialog, changes the label to two rows, and gives the
        // notification the two-row layout.
        choose(activity, R.id.tv_expandable, R.id.notification_type_dialog_type_2);

        assertFalse(dialog().isShowing());
        assertEquals(activity.getString(R.string.show_tow_row_of_shortcuts), text(activity, R.id.tv_expandable));
        assertEquals(R.layout.notification_tow_rows_layout, switchOn(activity).contentView.getLayoutId());
    }

    @Test
    public void eachNotificationTypeBuildsItsLayout() {
        MainActivity activity = launch();
        for (String label : APPS) {
            suggest(activity, label);
        }
        // The suggestions fill slots 0 to 4, and Music is held back at slot 5 by the gate. After
        // the purchase, Music goes into slot 9 and the app itself into slot 14.
        activity.onProductPurchased(Constance.UPGRADE_APP, null);
        pick(activity, 9, "Music");
        pick(activity, 14, activity.getString(R.string.app_name));
        activity.findViewById(R.id.iv_enable_service).performClick();
        Intent start = nextService();

        // The same start is replayed after each change of the stored type, since the service reads
        // the type when it starts.
        Notification oneRow = runService(start);
        assertEquals(R.layout.notification_header_layout, oneRow.contentView.getLayoutId());
        assertNull(oneRow.bigContentView);

        DataStore.putInt(Constance.NOTIFICATION_SHOW_TYPE, 1);
        Notification twoRows = runService(start);
        assertEquals(R.layout.notification_tow_rows_layout, twoRows.contentView.getLayoutId());
        // The two-row ids count slots from 1: shortcut_2_10 is slot 9 (Music), and shortcut_2_7 is
        // the empty slot 6, which opens nothing.
        assertEquals(pkg("Music"), tap(twoRows.contentView, R.id.shortcut_2_10).getPackage());
        assertNull(tap(twoRows.contentView, R.id.shortcut_2_7));

        DataStore.putInt(Constance.NOTIFICATION_SHOW_TYPE, 2);
        Notification expanded = runService(start);
        assertEquals(R.layout.notification_header_layout, expanded.contentView.getLayoutId());
        assertEquals(R.layout.notification_expanded_layout, expanded.bigContentView.getLayoutId());
        // In the expanded type, the header's shortcut_105 is slot 4 (Notes), and the big view's
        // shortcut_10 and shortcut_15 are slots 9 and 14.
        assertEquals(pkg("Notes"), tap(expanded.contentView, R.id.shortcut_105).getPackage());
        assertEquals(pkg("Music"), tap(expanded.bigContentView, R.id.shortcut_10).getPackage());
        assertEquals(app.getPackageName(), tap(expanded.bigContentView, R.id.shortcut_15).getPackage());
    }

    @Test
    public void aShortcutWhoseAppIsGoneShowsButOpensNothing() {
        MainActivity activity = launch();
        suggest(activity, "Maps");
        suggest(activity, "Mail");
        // The Maps activity is removed after Maps was placed. In each of the three layouts, its
        // slot-0 shortcut must open nothing while Mail in slot 1 still opens; type 2 checks the
        // big view.
        shadowOf(pm).removeActivity(new ComponentName(pkg("Maps"), pkg("Maps") + ".Main"));
        activity.findViewById(R.id.iv_enable_service).performClick();
        Intent start = nextService();

        int[][] shortcuts = {{R.id.shortcut_101, R.id.shortcut_102}, {R.id.shortcut_2_1, R.id.shortcut_2_2}, {R.id.shortcut_1, R.id.shortcut_2}};
        for (int type = 0; type < 3; type++) {
            DataStore.putInt(Constance.NOTIFICATION_SHOW_TYPE, type);
            Notification notification = runService(start);
            RemoteViews views = type == 2 ? notification.bigContentView : notification.contentView;
            assertNull(tap(views, shortcuts[type][0]));
            assertEquals(pkg("Mail"), tap(views, shortcuts[type][1]).getPackage());
        }
    }

    @Test
    public void priorityChangesTheLabelAndTheNotification() {
        MainActivity activity = launch();
        choose(activity, R.id.tv_notification_priority, R.id.priority_dialog_rb_max);

        assertEquals("Max", text(activity, R.id.tv_notification_priority));
        assertEquals(NotificationCompat.PRIORITY_MAX, switchOn(activity).priority);

        choose(activity, R.id.tv_notification_priority, R.id.priority_dialog_rb_min);
        assertEquals("Min", text(activity, R.id.tv_notification_priority));
        // Changing priority while the service runs sends a new start, which carries PRIORITY_MIN.
        assertEquals(NotificationCompat.PRIORITY_MIN, runService(nextService()).priority);
    }

    @Test
    public void hideContentMakesTheNotificationSecret() {
        MainActivity activity = launch();
        activity.findViewById(R.id.iv_hide_content).performClick();
        assertEquals(R.drawable.ic_switch_enable, picture(activity.findViewById(R.id.iv_hide_content)));
        // Hiding content makes the notification secret; turning it off gives private visibility,
        // not public.
        assertEquals(Notification.VISIBILITY_SECRET, switchOn(activity).visibility);

        activity.findViewById(R.id.iv_hide_content).performClick();
        assertEquals(R.drawable.ic_switch_disable, picture(activity.findViewById(R.id.iv_hide_content)));
        assertEquals(Notification.VISIBILITY_PRIVATE, runService(nextService()).visibility);
    }

    @Test
    public void whileTheServiceRunsEachChangeReachesTheNotification() {
        MainActivity activity = launch();
        switchOn(activity);

        // Each change while running sends a new start with the current list. Mail fills slot 0,
        // Maps is picked into slot 1, and removing slot 0 leaves an empty slot whose shortcut
        // opens nothing.
        suggest(activity, "Mail");
        Intent start = nextService();
        assertEquals(pkg("Mail"), list(start).get(0).getPkName());
        assertEquals(pkg("Mail"), tap(runService(start).contentView, R.id.shortcut_101).getPackage());

        pick(activity, 1, "Maps");
        assertEquals(pkg("Maps"), list(nextService()).get(1).getPkName());

        slot(activity, 0, R.id.main_activity_iv_remove).performClick();
        start = nextService();
        assertTrue(list(start).get(0).isEmptyObj());
        assertNull(tap(runService(start).contentView, R.id.shortcut_101));

        choose(activity, R.id.tv_notification_priority, R.id.priority_dialog_rb_high);
        assertEquals(NotificationCompat.PRIORITY_HIGH, runService(nextService()).priority);

        choose(activity, R.id.tv_expandable, R.id.notification_type_dialog_type_3);
        assertEquals(R.layout.notification_expanded_layout, runService(nextService()).bigContentView.getLayoutId());

        activity.findViewById(R.id.iv_hide_content).performClick();
        assertEquals(Notification.VISIBILITY_SECRET, runService(nextService()).visibility);
    }

    @Test
    public void whileTheServiceIsOffChangesOnlySave() {
        MainActivity activity = launch();
        suggest(activity, "Mail");
        pick(activity, 1, "Maps");
        slot(activity, 0, R.id.main_activity_iv_remove).performClick();
        choose(activity, R.id.tv_notification_priority, R.id.priority_dialog_rb_high);
        choose(activity, R.id.tv_expandable, R.id.notification_type_dialog_type_3);
        activity.findViewById(R.id.iv_hide_content).performClick();

        // With the switch off, no start is sent, yet the choices are stored: choosing high stores
        // a PRIORITY of 1.
        assertNull(nextService());
        assertEquals(1, DataStore.getInt(Constance.PRIORITY));
    }

    @Test
    public void startWithoutAListPostsNothing() {
        // A start without a list posts no notification and leaves the flag false.
        assertNull(runService(new Intent(app, ShowShortcutsService.class)));
        assertFalse(Constance.isServiceRunning);
    }
}
