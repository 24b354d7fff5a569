/*
 * Shared Robolectric harness for the screen, boot, alarm and notification tests. Before each test
 * it clears the repository singleton, resets the running flag and installs six fake launcher apps.
 * Each test then drives MainActivity through helpers that idle the main looper after every tap, so
 * queued work finishes before anything is checked. Saved data is read by clearing the singleton
 * again and letting AppRepository.getInstance load it, as a restarted process would. Service
 * starts recorded by the shadow application are replayed through runService, and tapping the
 * notification's RemoteViews returns the activity that a shortcut starts.
 */
package com.alrolio.notificationshortcuts;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrolio.notificationshortcuts.constants.Constance;
import com.alrolio.notificationshortcuts.models.AppModel;
import com.alrolio.notificationshortcuts.repositories.AppRepository;
import com.alrolio.notificationshortcuts.serices.ShowShortcutsService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Runs each test as a fresh process of the app on a device with six launchable apps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The six labels installed before every test; pkg turns each one into a package name, so
     * "Maps" becomes com.example.maps.
     */
    static final String[] APPS = {"Maps", "Mail", "Camera", "Clock", "Notes", "Music"};

    Application app = RuntimeEnvironment.getApplication();
    PackageManager pm = app.getPackageManager();

    /**
     * The repository is cleared first so that no in-memory list from an earlier test is reused.
     * The static running flag is set to false because tests such as startWithoutAListPostsNothing
     * assert that it stays false.
     */
    @Before
    public void freshProcess() throws Exception {
        forgetRepository();
        Constance.isServiceRunning = false;
        for (String label : APPS) {
            install(label);
        }
    }

    static String pkg(String label) {
        return "com.example." + label.toLowerCase();
    }

    /**
     * Registers an activity named after the package plus ".Main" that carries the label and icon
     * resource 1. Resource 1 of that package is mapped to a 48x48 bitmap, so changing the icon id
     * here also means changing the resolution below; adaptiveIconsAreAddedOnAndroid8 replaces that
     * resolution for two of the apps.
     */
    void install(String label) {
        ComponentName main = new ComponentName(pkg(label), pkg(label) + ".Main");
        ActivityInfo activity = shadowOf(pm).addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = label;
        activity.icon = 1;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without the MAIN/LAUNCHER filter the activity would not count as launchable, and the app
        // lists would not show seven entries (these six plus the app itself).
        shadowOf(pm).addIntentFilterForActivity(main, filter);
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        shadowOf(pm).addDrawableResolution(main.getPackageName(), 1, new BitmapDrawable(app.getResources(), icon));
    }

    /** Drops the repository, so that the next one reads the saved list as a new process does. */
    static void forgetRepository() throws Exception {
        // Setting the private static field to null makes the next getInstance build a new
        // repository from storage; the tests depend on getInstance doing that when the field is
        // empty.
        Field instance = AppRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The list as the next process reads it back. */
    static List<AppModel> saved() throws Exception {
        // The repository is forgotten before reading, so the result comes from storage and not
        // from the list the live activity has already changed.
        forgetRepository();
        return AppRepository.getInstance().getModels();
    }

    MainActivity launch() {
        return start().get();
    }

    ActivityController<MainActivity> start() {
        // Uses the app's own launch intent; setup() takes the activity through create, start,
        // resume and visible.
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The grid scrolls first because RecyclerView binds only the rows on screen, and
     * findViewHolderForAdapterPosition returns null for an unbound position such as slot 14.
     */
    static View holder(MainActivity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        recycler.scrollToPosition(position);
        idle();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static View slot(MainActivity activity, int position, int view) {
        return holder(activity, R.id.main_rv, position).findViewById(view);
    }

    /**
     * Relies on mInstalledApps being in the same order as the suggested list's adapter, so index i
     * in one is row i in the other. If no app has the label, it throws an AssertionError that
     * carries the label.
     */
    void suggest(MainActivity activity, String label) {
        List<ResolveInfo> apps = activity.mInstalledApps;
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).loadLabel(pm).toString().equals(label)) {
                holder(activity, R.id.suggested_rv, i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(label);
    }

    /** Taps a slot and picks an app in the app-picker dialog that it opens. */
    void pick(MainActivity activity, int position, String label) {
        slot(activity, position, R.id.main_activity_iv_icon).performClick();
        idle();
        // The picker is the DialogFragment that a slot tap adds under the tag "diaoh_list"; the
        // click passes the same index as both position and id.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("diaoh_list");
        ListView list = picker.getView().findViewById(R.id.dialog_lv_all_aps);
        for (int i = 0; i < list.getCount(); i++) {
            if (((ResolveInfo) list.getItemAtPosition(i)).loadLabel(pm).toString().equals(label)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(label);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawable resource that an ImageView shows. */
    static int picture(View view) {
        // Returns the id of the resource the drawable was built from, so tests can compare it with
        // R.drawable ids such as ic_add.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Taps the view that holds the label, which carries the click handler, then an option in the dialog it opens. */
    static void choose(MainActivity activity, int label, int option) {
        ((View) activity.findViewById(label).getParent()).performClick();
        idle();
        dialog().findViewById(option).performClick();
        idle();
    }

    /**
     * Each shadow record keeps the alarm's type, repeat interval and PendingIntent.
     */
    List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Clears every alarm by its PendingIntent, so that a later count includes only alarms set
     * after this call.
     */
    void cancelAlarms() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }
    }

    static AlertDialog dialog() {
        // Returns the newest dialog of any kind, cast to AlertDialog; if the newest is another
        // type, the cast fails.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** The next start of the shortcut service, past the billing library's binding. */
    Intent nextService() {
        Intent intent;
        // Each call takes intents off the shadow's queue, so calling again gives the next start.
        // It returns null once the queue is empty, which tests read as "nothing started".
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Starts the service with the intent as Android would and returns its foreground notification. */
    static Notification runService(Intent intent) {
        // The service is created and then started once with flags 0 and startId 1. The result is
        // null when the service never posted a foreground notification.
        ShowShortcutsService service = Robolectric.buildService(ShowShortcutsService.class, intent).create().startCommand(0, 1).get();
        return shadowOf(service).getLastForegroundNotification();
    }

    /** Taps a shortcut in the notification's view and returns the activity that it starts. */
    Intent tap(RemoteViews views, int shortcut) {
        // apply inflates the RemoteViews with their click PendingIntents into real views. The
        // result is null when the tapped shortcut has no click target.
        View shown = views.apply(app, new FrameLayout(app));
        shown.findViewById(shortcut).performClick();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
