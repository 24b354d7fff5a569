/*
 * Shows a persistent foreground notification of app shortcuts, where each app entry carries a
 * Base64-encoded icon and a package name, and each filled slot gets the decoded icon and a tap
 * action that launches that package. onStartCommand reads the app list from the starting intent
 * and picks one of three layouts by the stored show type. The chosen method fills its RemoteViews
 * and leaves the result in mBuilder, which onStartCommand then passes to startForeground before
 * raising the shared Constance.isServiceRunning flag. The three layouts follow one pattern but
 * differ in slots: five header slots, ten slots in a two-row view, or five header slots plus
 * fifteen expanded-body slots. On Oreo and later a handler chain re-posts itself every two minutes
 * until onDestroy removes it.
 */
package com.alrolio.notificationshortcuts.serices;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.alrolio.notificationshortcuts.R;
import com.alrolio.notificationshortcuts.constants.Constance;
import com.alrolio.notificationshortcuts.datasource.DataStore;
import com.alrolio.notificationshortcuts.models.AppModel;

import java.util.ArrayList;

public class ShowShortcutsService extends Service {
    private static final String TAG = "ShowShortcutsService";
    /**
     * Set once in onCreate, which the framework runs before any onStartCommand, so every builder
     * method can use it to resolve launch intents.
     */
    PackageManager mPackageManager;
    /**
     * Fetched in onCreate; the notification itself is posted through startForeground, not through
     * this manager.
     */
    NotificationManager mNotificationManager;
    /**
     * Hand-off between the builder methods and onStartCommand: each show method replaces it with a
     * new builder, and onStartCommand calls build() on it right after the switch, so it holds
     * whatever the most recent show method produced.
     */
    NotificationCompat.Builder mBuilder;
    /**
     * Created with the looper of the thread that constructs the service, which for a started
     * service is the main thread, so the keep-alive runnable runs there.
     */
    Handler mHandler = new Handler();
    /**
     * Kept in a field so that keepAlive and onDestroy can both remove the current runnable by
     * identity.
     */
    Runnable mRunnable;

    @Override
    public void onCreate() {
        // Cached once for the service's lifetime; each builder method calls
        // getLaunchIntentForPackage on it once per filled slot.
        mPackageManager = getPackageManager();
        mNotificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Starts flagged with from_alarm are honoured only while the stored START_SERVICE flag is
        // true; starts without the extra skip this check and always go on to build the
        // notification.
        if (intent.getBooleanExtra("from_alarm", false)) {
            // Example: from_alarm true and START_SERVICE false means the method returns at once,
            // with no notification built and isServiceRunning left as it was.
            if (!DataStore.getBoolean(Constance.START_SERVICE)) {
                // START_NOT_STICKY tells the system not to recreate the service if it is killed
                // after this start; it is returned on every path.
                return START_NOT_STICKY;
            }
        }

        // The list of apps comes serialized in the NOTIFICATION_PASS_LIST extra. When it is
        // absent, nothing is built, the service never calls startForeground, and the method
        // simply returns.
        ArrayList<AppModel> apps = (ArrayList<AppModel>) intent.getSerializableExtra(Constance.NOTIFICATION_PASS_LIST);
        if (apps != null) {
            // Stored show type 0 selects the single-row header layout, 1 the two-row layout and 2
            // the header with an expanded body. No other value matches a case, and mBuilder then
            // keeps whatever an earlier start left in it, so startForeground depends on the stored
            // type being 0, 1 or 2.
            switch (DataStore.getInt(Constance.NOTIFICATION_SHOW_TYPE)) {

                case 0:
                    showNotificationType1(apps);
                    break;
                case 1:
                    showNotificationType2(apps);
                    break;
                case 2:
                    showExpandedNotificationType3(apps);
                    break;
            }
            // The id is fixed at 1010, so each new start replaces the same foreground notification
            // instead of adding another one.
            startForeground(1010, mBuilder.build());
            // Raised only after startForeground has returned; onDestroy lowers it again.
            Constance.isServiceRunning = true;

            // The keep-alive chain is only started on Android 8.0 (Oreo) and later; on older
            // versions the foreground notification is all that is set up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                keepAlive();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: any bind request that reaches this method throws, so the
        // service only runs through startService-style calls.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * Builds the collapsed header from the first five entries and the expanded body from up to
     * fifteen, then stores a builder carrying both views in mBuilder. Entry i goes to slot i.
     * Entries 0 to 4 fill both header slot shortcut_101..105 and body slot shortcut_1..5, and
     * entries 5 to 14 fill only body slots shortcut_6..15. The loop runs over the whole list, so
     * any list size is accepted.
     */
    public void showExpandedNotificationType3(ArrayList<AppModel> apps) {
        /*************************************************************create header*******************************************************************/
        RemoteViews notificationHeader = new RemoteViews(getPackageName(), R.layout.notification_header_layout);

        /*************************************************************create body*********************************************************************/
        RemoteViews notificationBody = new RemoteViews(getPackageName(), R.layout.notification_expanded_layout);

        // The loop index picks the slot, not the entry content. Example: a list of 20 entries
        // fills slots 0 to 14, and entries 15 to 19 fall to the default branch and are ignored.
        for (int i = 0; i < apps.size(); i++) {
            switch (i) {
                case 0:
                    // An entry whose isEmptyObj() is true leaves its slot as the layout defines
                    // it, with no icon and no click action, and the next entry still goes to the
                    // next slot.
                    if (!apps.get(i).isEmptyObj()) {
                        // The icon is stored as Base64 text, decoded to bytes and then to a
                        // Bitmap, and the same Bitmap object is reused for the header and the body
                        // slot.
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        /*************************************************************header config*********************************************************/

                        notificationHeader.setImageViewBitmap(R.id.shortcut_101, bitmap);
                        // The first app is drawn twice, once in the collapsed header and once in
                        // the expanded body, so it stays visible whichever view the system shows.
                        notificationBody.setImageViewBitmap(R.id.shortcut_1, bitmap);

                        // getLaunchIntentForPackage returns null for a package that is gone or
                        // has no launcher activity; its icon then stays but opens nothing.
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        // This break leaves only the switch, not the for loop. The icons set just
                        // above stay in place, and the loop goes on to the next entry.
                        if (intent == null) break;
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                        // notification, outside any existing activity task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Each slot uses its own request code (here 0). With flags 0, a request
                        // for a PendingIntent whose request code and intent match an existing one
                        // returns that existing one, so separate codes keep the slots from sharing
                        // one action when two slots launch matching intents.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_101, pendingIntent);
                        notificationBody.setOnClickPendingIntent(R.id.shortcut_1, pendingIntent);

                    }
                    break;
                case 1:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationHeader.setImageViewBitmap(R.id.shortcut_102, bitmap);
                        notificationBody.setImageViewBitmap(R.id.shortcut_2, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Request code 1 belongs to the second slot; the header and body views
                        // share this one PendingIntent.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 1, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_102, pendingIntent);
                        notificationBody.setOnClickPendingIntent(R.id.shortcut_2, pendingIntent);

                    }
                    break;
                case 2:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        /*************************************************************header***********************************************************/
                        notificationHeader.setImageViewBitmap(R.id.shortcut_103, bitmap);
                        notificationBody.setImageViewBitmap(R.id.shortcut_3, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Request code 2 for the third slot keeps its action apart from slots 0, 1
                        // and 3 onward.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 2, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_103, pendingIntent);
                        notificationBody.setOnClickPendingIntent(R.id.shortcut_3, pendingIntent);

                    }
                    break;
                case 3:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        /*************************************************************header config*******************************************************/
                        notificationHeader.setImageViewBitmap(R.id.shortcut_104, bitmap);
                        // Fourth entry: header slot shortcut_104 and body slot shortcut_4, both
                        // with request code 3.
                        notificationBody.setImageViewBitmap(R.id.shortcut_4, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 3, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_104, pendingIntent);
                        notificationBody.setOnClickPendingIntent(R.id.shortcut_4, pendingIntent);

                    }

                    break;
                case 4:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        /*************************************************************header config********************************************************/
                        notificationHeader.setImageViewBitmap(R.id.shortcut_105, bitmap);
                        notificationBody.setImageViewBitmap(R.id.shortcut_5, bitmap);

                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The fifth slot uses request code 40, not 4; the codes in this method are
                        // 0, 1, 2, 3, 40, 50 and 6 to 14, so no two slots share one.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 40, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_105, pendingIntent);
                        notificationBody.setOnClickPendingIntent(R.id.shortcut_5, pendingIntent);

                    }
                    break;
                case 5:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        // From the sixth entry on, only the expanded body is filled, since the
                        // header layout has just five slots.
                        notificationBody.setImageViewBitmap(R.id.shortcut_6, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The sixth slot uses request code 50, distinct from the other codes
                        // listed at the fifth slot.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 50, intent, 0);
                        notificationBody.setOnClickPendingIntent(R.id.shortcut_6, pendingIntent);

                    }
                    break;
                case 6:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationBody.setImageViewBitmap(R.id.shortcut_7, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Entry index 6 goes to body slot shortcut_7 with request code 6; from
                        // here on each request code equals the entry index.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 6, intent, 0);
                        notificationBody.setOnClickPendingIntent(R.id.shortcut_7, pendingIntent);

                    }
                    break;
                case 7:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationBody.setImageViewBitmap(R.id.shortcut_8, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 7, intent, 0);
                        notificationBody.setOnClickPendingIntent(R.id.shortcut_8, pendingIntent);

                    }
                    break;
                case 8:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationBody.setImageViewBitmap(R.id.shortcut_9, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 8, intent, 0);
                        notificationBody.setOnClickPendingIntent(R.id.shortcut_9, pendingIntent);

                    }
                    break;
                case 9:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationBody.setImageViewBitmap(R.id.shortcut_10, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 9, intent, 0);
                        notificationBody.setOnClickPendingIntent(R.id.shortcut_10, pendingIntent);

                    }
                    break;
                case 10:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationBody.setImageViewBitmap(R.id.shortcut_11, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 10, intent, 0);
                        notificationBody.setOnClickPendingIntent(R.id.shortcut_11, pendingIntent);

                    }
                    break;
                case 11:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationBody.setImageViewBitmap(R.id.shortcut_12, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 11, intent, 0);
                        notificationBody.setOnClickPendingIntent(R.id.shortcut_12, pendingIntent);

                    }
                    break;
                case 12:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationBody.setImageViewBitmap(R.id.shortcut_13, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 12, intent, 0);
                        notificationBody.setOnClickPendingIntent(R.id.shortcut_13, pendingIntent);

                    }
                    break;
                case 13:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationBody.setImageViewBitmap(R.id.shortcut_14, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 13, intent, 0);
                        notificationBody.setOnClickPendingIntent(R.id.shortcut_14, pendingIntent);

                    }
                    break;
                case 14:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationBody.setImageViewBitmap(R.id.shortcut_15, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 14, intent, 0);
                        notificationBody.setOnClickPendingIntent(R.id.shortcut_15, pendingIntent);

                    }
                    break;
                // Entries at index 15 and above have no slot in the expanded layout and are
                // dropped.
                default:
                    break;

            }
        }

        // Read on every build, so a priority changed in settings takes effect at the next start. A
        // stored value of 0 is turned into PRIORITY_DEFAULT; any other value is passed through as
        // stored.
        int priority = DataStore.getInt(Constance.PRIORITY);
        // When true, VISIBILITY_SECRET keeps the notification off a secure lock screen; otherwise
        // VISIBILITY_PRIVATE shows it there with its content hidden.
        boolean hideContent = DataStore.getBoolean(Constance.HIDE_CONTENT);

        // The header becomes the collapsed content view and the body becomes the expanded view.
        // The small icon is the vector drawable on Lollipop and later and shortcuts_icon on older
        // versions.
        mBuilder = new NotificationCompat.Builder(getBaseContext(), Constance.NOTIFICATION_CHANNEL_ID)
                .setContent(notificationHeader)
                .setCustomBigContentView(notificationBody)
                .setVisibility(hideContent ? NotificationCompat.VISIBILITY_SECRET : NotificationCompat.VISIBILITY_PRIVATE)
                .setPriority(priority != 0 ? priority : NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_baseline_notifications_active_24 : R.drawable.shortcuts_icon);

    }

    /**
     * Builds a one-row notification from the first five entries only, storing the builder in
     * mBuilder, with no expanded view. Slot i gets entry i, and the request codes match those of
     * the same slot index in the expanded layout.
     */
    public void showNotificationType1(ArrayList<AppModel> apps) {
        /*************************************************************create header*******************************************************************/
        RemoteViews notificationHeader = new RemoteViews(getPackageName(), R.layout.notification_header_layout);
        // The header is filled only when the list has at least five entries. Example: 7 entries
        // fill slots 0 to 4 and ignore the last two, while 4 entries leave every slot empty,
        // because headerAppsNumber stays 0 and the loop body never runs.
        int headerAppsNumber = 0;
        if (apps.size() >= 5) {
            headerAppsNumber = 5;

        } else {
            headerAppsNumber = 0;
        }

        // Because headerAppsNumber is either 0 or 5, get(i) is called only for indices 0 to 4 of a
        // list that is known to hold at least five entries.
        for (int i = 0; i < headerAppsNumber; i++) {
            switch (i) {
                case 0:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        /*************************************************************header config*************************************************/

                        notificationHeader.setImageViewBitmap(R.id.shortcut_101, bitmap);

                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        // A package without a launch intent keeps its icon but gets no click
                        // action; the break exits only the switch, so the loop continues.
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Request code 0 is the same code that slot 0 uses in the other two
                        // layouts; only one layout is built per start.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_101, pendingIntent);

                    }
                    break;
                case 1:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationHeader.setImageViewBitmap(R.id.shortcut_102, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 1, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_102, pendingIntent);

                    }
                    break;
                case 2:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        /*************************************************************header***********************************************************/
                        notificationHeader.setImageViewBitmap(R.id.shortcut_103, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 2, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_103, pendingIntent);

                    }
                    break;
                case 3:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        /*************************************************************header config*******************************************************/
                        notificationHeader.setImageViewBitmap(R.id.shortcut_104, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 3, intent, 0);
                        // Fourth header slot, shortcut_104, with request code 3.
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_104, pendingIntent);

                    }

                    break;
                case 4:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        /*************************************************************header config********************************************************/
                        notificationHeader.setImageViewBitmap(R.id.shortcut_105, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The fifth header slot uses request code 40, which matches slot 4 in the
                        // expanded layout.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 40, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_105, pendingIntent);

                    }
                    break;

                // The default branch is never reached, since i never goes above 4 here.
                default:
                    break;
            }
        }

        //Apply notification priority
        int priority = DataStore.getInt(Constance.PRIORITY);
        //Check lockscreen option
        boolean hideContent = DataStore.getBoolean(Constance.HIDE_CONTENT);

        //Create notification
        mBuilder = new NotificationCompat.Builder(getBaseContext(), Constance.NOTIFICATION_CHANNEL_ID)
                .setContent(notificationHeader)
                .setVisibility(hideContent ? NotificationCompat.VISIBILITY_SECRET : NotificationCompat.VISIBILITY_PRIVATE)
                .setPriority(priority != 0 ? priority : NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_baseline_notifications_active_24 : R.drawable.shortcuts_icon);


    }

    /**
     * Fills a two-row layout with ten slots, shortcut_2_1 to shortcut_2_10, from entries 0 to 9,
     * then stores a builder with that single view in mBuilder. Each slot again gets the decoded
     * icon and a launch action, with the request codes used by the same slot index in the expanded
     * layout.
     */
    public void showNotificationType2(ArrayList<AppModel> apps) {
        /*************************************************************create header*******************************************************************/
        RemoteViews notificationHeader = new RemoteViews(getPackageName(), R.layout.notification_tow_rows_layout);


        // The loop always runs ten times and calls get(i) for each index, so the list must hold at
        // least ten entries; unlike the one-row layout, the size is not checked first.
        for (int i = 0; i < 10; i++) {
            switch (i) {
                case 0:
                    // An entry marked empty leaves its cell blank in the two-row grid, and later
                    // entries keep their own cells.
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        /*************************************************************header config*************************************************/

                        notificationHeader.setImageViewBitmap(R.id.shortcut_2_1, bitmap);

                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        // If the package cannot be launched, the break ends only this switch case,
                        // so the icon remains without an action and the loop moves to the next
                        // index.
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Request code 0 for the first cell; with flags 0, asking again for a
                        // matching code and intent returns the PendingIntent that already exists.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_2_1, pendingIntent);

                    }
                    break;
                case 1:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationHeader.setImageViewBitmap(R.id.shortcut_2_2, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 1, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_2_2, pendingIntent);

                    }
                    break;
                case 2:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        /*************************************************************header***********************************************************/
                        notificationHeader.setImageViewBitmap(R.id.shortcut_2_3, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Third cell, shortcut_2_3, with request code 2.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 2, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_2_3, pendingIntent);

                    }
                    break;
                case 3:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        /*************************************************************header config*******************************************************/
                        notificationHeader.setImageViewBitmap(R.id.shortcut_2_4, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 3, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_2_4, pendingIntent);

                    }

                    break;
                case 4:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        /*************************************************************header config********************************************************/
                        notificationHeader.setImageViewBitmap(R.id.shortcut_2_5, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Cell five uses request code 40, and cell six below uses 50, so all ten
                        // cells in this layout have distinct codes.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 40, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_2_5, pendingIntent);

                    }
                    break;
                case 5:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationHeader.setImageViewBitmap(R.id.shortcut_2_6, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Request code 50 for the sixth cell; cells seven to ten use 6 to 9.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 50, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_2_6, pendingIntent);

                    }
                    break;
                case 6:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationHeader.setImageViewBitmap(R.id.shortcut_2_7, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 6, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_2_7, pendingIntent);

                    }
                    break;
                case 7:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationHeader.setImageViewBitmap(R.id.shortcut_2_8, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 7, intent, 0);
                        // Eighth cell, shortcut_2_8, with request code 7.
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_2_8, pendingIntent);

                    }
                    break;
                case 8:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationHeader.setImageViewBitmap(R.id.shortcut_2_9, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 8, intent, 0);
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_2_9, pendingIntent);

                    }
                    break;
                case 9:
                    if (!apps.get(i).isEmptyObj()) {
                        byte[] b = Base64.decode(apps.get(i).getIconByte(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        notificationHeader.setImageViewBitmap(R.id.shortcut_2_10, bitmap);
                        Intent intent = mPackageManager.getLaunchIntentForPackage(apps.get(i).getPkName());
                        if (intent == null) break;
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 9, intent, 0);
                        // The last cell, shortcut_2_10, uses request code 9; this method never
                        // reads entries past index 9.
                        notificationHeader.setOnClickPendingIntent(R.id.shortcut_2_10, pendingIntent);

                    }
                    break;
            }
        }


        //Apply notification priority
        int priority = DataStore.getInt(Constance.PRIORITY);
        //Check lockscreen option
        boolean hideContent = DataStore.getBoolean(Constance.HIDE_CONTENT);

        //Create notification
        mBuilder = new NotificationCompat.Builder(getBaseContext(), Constance.NOTIFICATION_CHANNEL_ID)
                .setContent(notificationHeader)
                .setVisibility(hideContent ? NotificationCompat.VISIBILITY_SECRET : NotificationCompat.VISIBILITY_PRIVATE)
                .setPriority(priority != 0 ? priority : NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? R.drawable.ic_baseline_notifications_active_24 : R.drawable.shortcuts_icon);


    }

    /**
     * Keeps a self-repeating message queued on the main-thread handler. The runnable's only work
     * is to schedule itself again, so the chain runs until removeCallbacks is called with the
     * runnable currently stored in mRunnable.
     */
    public void keepAlive() {
        // Every start on Oreo or later calls keepAlive again, so the chain of an earlier start is
        // removed before mRunnable is replaced, and only one chain runs.
        mHandler.removeCallbacks(mRunnable);
        // A new Runnable is created on each call. Removal works by identity, so the old one must
        // be removed before this assignment, because afterwards only the new one can be found.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // 1000 * 60 * 2 is 120000 ms, so each run schedules the next one two minutes
                // later, reading mRunnable at that moment, which is this same runnable unless
                // keepAlive has replaced it.
                mHandler.postDelayed(mRunnable, 1000 * 60 * 2);
            }
        };
        // The first run comes two minutes after this call, not at once; later runs are scheduled
        // from inside run().
        mHandler.postDelayed(mRunnable, 1000 * 60 * 2);
    }

    /**
     * Runs when the service is stopped, whether by stopService, stopSelf or the system; the
     * foreground notification is then taken down together with the service.
     */
    @Override
    public void onDestroy() {
        // The flag is cleared on destroy; onStartCommand sets it once the notification is up.
        Constance.isServiceRunning = false;
        // This stops the keep-alive chain, the only one that keepAlive leaves.
        mHandler.removeCallbacks(mRunnable);
    }

}
