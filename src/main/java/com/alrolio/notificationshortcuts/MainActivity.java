/*
 * Runs the main settings screen of a notification-shortcut feature. It shows a five-column grid of
 * shortcut slots backed by AppModel entries, a horizontal strip of installed launcher apps, and
 * switches and dialogs that write their choices to DataStore. Picking an app, from the strip or
 * from the dialog opened by tapping a slot, fills a slot with the app's package, label and a
 * Base64 PNG of its icon. It then saves the whole list through AppRepository and refreshes the
 * grid. Most edits restart ShowShortcutsService with a copy of the slot list when
 * Constance.isServiceRunning is set. Slots from index 5 on and the background color need either
 * the DataStore upgrade flag, which the BillingProcessor callbacks set, or an in-memory unlock
 * granted by rewarded ads.
 */
package com.alrolio.notificationshortcuts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.alrolio.notificationshortcuts.adapters.MainRecyclerAdapter;
import com.alrolio.notificationshortcuts.adapters.SuggestedRecyclerAdapter;
import com.alrolio.notificationshortcuts.constants.Constance;
import com.alrolio.notificationshortcuts.datasource.DataStore;
import com.alrolio.notificationshortcuts.dialogs.ShowAppsDialog;
import com.alrolio.notificationshortcuts.models.AppModel;
import com.alrolio.notificationshortcuts.repositories.AppRepository;
import com.alrolio.notificationshortcuts.serices.ShowShortcutsService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives grid taps through MainRecyclerAdapter.OnRecyclerClicked and purchase events through
 * IBillingHandler; the billing callbacks come from the BillingProcessor built in onCreate.
 */
public class MainActivity extends AppCompatActivity implements MainRecyclerAdapter.OnRecyclerClicked, BillingProcessor.IBillingHandler {


    /**
     * Passed to BillingProcessor as its license key when the processor is built in onCreate.
     */
    private final static String GOOGLE_PLAY_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    private static final String TAG = "MainActivity";

    RecyclerView mRecyclerView;
    RecyclerView mSuggestedRecycler;
    MainRecyclerAdapter mAdapter;
    SuggestedRecyclerAdapter mSuggestedAdapter;
    /**
     * One AppModel per grid cell; an emptied cell stays in the list flagged by isEmptyObj instead
     * of being removed, so a list index always equals a grid position. Replaced in onCreate by the
     * repository's list.
     */
    List<AppModel> mModels = new ArrayList<>();
    ShowAppsDialog mAppsDialog;
    AppRepository appRepository;
    /**
     * Queried once in onCreate; the same list feeds the apps dialog and the suggestion strip, so
     * apps installed later appear only after the activity is created again.
     */
    List<ResolveInfo> mInstalledApps = new ArrayList<>();

    private ConstraintLayout mContainer;
    private CardView mCardSuggested, mCardSelected, mCardTitle;
    private ImageView ivEnable, ivHideContent, ivStartFromBoot;
    private TextView tvPriority, tvExpandable;
    private AdView mAdView;
    private AdView mAdView2;
    /**
     * Created in onCreate and released in onDestroy; also used by both go-premium buttons and by
     * onActivityResult.
     */
    BillingProcessor bp;
    private InterstitialAd mInterstitialAd;
    private RewardedAd rowTwoReward, changeBackgroundReward;
    /**
     * Set by the rewarded-ad callbacks; they are plain fields and never saved, so an unlock lasts
     * only for this activity instance and is false again after it is recreated.
     */
    boolean availToUseMoreShortcuts, availToChangeBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before the adapter calls below, since it creates mAdapter and
        // mSuggestedAdapter.
        initRecyclerView();
        appRepository = AppRepository.getInstance();
        mModels = appRepository.getModels();
        mAdapter.setModels(mModels);
        mInstalledApps = getInstalledApps();
        mAppsDialog = new ShowAppsDialog(mInstalledApps);
        mSuggestedAdapter.setSuggestList(mInstalledApps);

        // Looks up the ad views and the container, so it has to come before the upgrade branch and
        // initRewardAds, which use them; its color painting is then overridden for the container
        // by the premium branch.
        initComponent();
        bp = new BillingProcessor(MainActivity.this, GOOGLE_PLAY_KEY, (BillingProcessor.IBillingHandler) MainActivity.this);
        bp.initialize();

        // Ads are loaded only for users without the upgrade; upgraded users get both banners
        // hidden and a fixed premium background instead.
        if (!DataStore.getUpgradeState()) {
            initRewardAds();
        } else {
            mAdView.setVisibility(View.GONE);
            mAdView2.setVisibility(View.GONE);
            mContainer.setBackgroundColor(getResources().getColor(R.color.premium_bk));
        }

        // The alarm is scheduled once and recorded in DataStore so later launches skip this block.
        if (DataStore.isAlarmSetUp() == false) {
            Log.d(TAG, "onCreate: alarm dosent set up");
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (alarmManager != null) {
                Intent timerIntent = new Intent(this, ShowShortcutsService.class);
                timerIntent.putExtra("from_alarm", true);
                // A fixed request code with FLAG_UPDATE_CURRENT means a later call with the same
                // code and intent reuses this PendingIntent and replaces its extras.
                PendingIntent pendingIntent = PendingIntent.getService(this, 12589, timerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // 5 * 60 * 60 * 1000 = 18,000,000 ms, which still fits in an int before widening
                // to long.
                long interval = 5 * 60 * 60 * 1000; // 5 hrs
                long startAt = 30 * 1000; // 30 s
                // ELAPSED_REALTIME measures from boot, so a first trigger of 30,000 ms is normally
                // already past; the alarm then fires at once and repeats every 5 hours.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startAt, interval, pendingIntent);
                // Recorded only when AlarmManager was obtained, so a null service leaves the alarm
                // to be tried again on the next launch.
                DataStore.setAlarmSetup(true);
            }
        }
    }

    public void initRecyclerView() {
        mRecyclerView = findViewById(R.id.main_rv);
        // Five columns make indexes 0 to 4 the first row and 5 onward the second, which is what
        // the pos >= 5 and i >= 5 gates refer to.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mAdapter = new MainRecyclerAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // suggested recycler

        mSuggestedRecycler = findViewById(R.id.suggested_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mSuggestedRecycler.setLayoutManager(linearLayoutManager);
        // A strip tap fills only the first empty slot: the loop ends at the first isEmptyObj entry
        // through return or break, and a list with no empty slot ignores the tap.
        mSuggestedAdapter = new SuggestedRecyclerAdapter(new SuggestedRecyclerAdapter.OnSuggestedRecyclerClicked() {
            @Override
            public void onSuggestedRecyclerClicked(ResolveInfo resolveInfo) {
                for (int i = 0; i < mModels.size(); i++) {
                    if (mModels.get(i).isEmptyObj()) {
                        // Example: slots 0 to 4 filled, slot 5 empty, no upgrade and no reward: i
                        // reaches 5, the ad offer opens and nothing is stored.
                        if (i >= 5 && !DataStore.getUpgradeState() && !availToUseMoreShortcuts) {
                            showAdToUseSecondRow();
                            return;
                        }
                        // This probe model exists only for the duplicate test; contains uses
                        // AppModel's equals, so that method decides what counts as the same app,
                        // and a match just shows a toast.
                        AppModel model = new AppModel();
                        model.setEmptyObj(false);
                        model.setPkName(resolveInfo.activityInfo.packageName);
                        model.setLabel(resolveInfo.loadLabel(getPackageManager()).toString());
                        if (mModels.contains(model)) {
                            Toast.makeText(MainActivity.this, "contain", Toast.LENGTH_SHORT).show();
                        } else {
                            // The slot's own object is updated in place, so its position in the
                            // list is kept.
                            mModels.get(i).setEmptyObj(false);
                            mModels.get(i).setLabel(resolveInfo.loadLabel(getPackageManager()).toString());
                            mModels.get(i).setPkName(resolveInfo.activityInfo.packageName);
                            // From API 26 on, the icon may not be a BitmapDrawable, such as an
                            // adaptive icon, so it is drawn onto a new ARGB bitmap at its
                            // intrinsic size before encoding. For a 192x192 icon that is a 192x192
                            // bitmap.
                            if (Build.VERSION.SDK_INT >= 26) {
                                Drawable d = resolveInfo.loadIcon(getPackageManager());
                                Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                d.draw(canvas);
                                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                                // PNG is lossless, so the quality value 100 has no effect;
                                // Base64.DEFAULT puts line breaks into the encoded string.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                                byte[] b = outStream.toByteArray();
                                mModels.get(i).setIconByte(Base64.encodeToString(b, Base64.DEFAULT));
                                // The full list is saved after each fill, then the grid redraws
                                // from the same list.
                                appRepository.saveData(mModels);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ByteArrayOutputStream outStream = new ByteArrayOutputStream();

                                // Below API 26 the icon is cast straight to BitmapDrawable and its
                                // existing bitmap is compressed without redrawing.
                                Bitmap b = ((BitmapDrawable) resolveInfo.loadIcon(getPackageManager())).getBitmap();
                                b.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                                byte[] b2 = outStream.toByteArray();
                                mModels.get(i).setIconByte(Base64.encodeToString(b2, Base64.DEFAULT));

                                appRepository.saveData(mModels);
                                mAdapter.notifyDataSetChanged();
                            }
                            // The service is restarted only if it is already running, so filling a
                            // slot never starts it by itself.
                            if (Constance.isServiceRunning) {
                                startNotificationService();
                            }
                        }
                        break;
                    }
                }
            }
        });
        mSuggestedRecycler.setAdapter(mSuggestedAdapter);
    }

    public void colorPicker(View v) {
        // Without the upgrade or a background unlock, the ad offer is shown instead of the picker.
        if (!DataStore.getUpgradeState() && !availToChangeBackground) {
            showAdToChangeBackground();
            return;
        }
        // A popup of six swatches anchored below the tapped view; a swatch click stores and
        // repaints but does not dismiss the popup.
        PopupWindow popupWindow = new PopupWindow(MainActivity.this);
        View contentView = getLayoutInflater().inflate(R.layout.coloer_picker_for_popup, null);
        TextView tv0 = contentView.findViewById(R.id.tv_color_0);
        tv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each swatch stores its color resource id under COLOR_SELECTED and repaints at
                // once; setColor reads the same key.
                DataStore.putInt(Constance.COLOR_SELECTED, R.color.colorPicker_0);
                notifyColorChange();
            }
        });
        TextView tv1 = contentView.findViewById(R.id.tv_color_1);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataStore.putInt(Constance.COLOR_SELECTED, R.color.colorPicker_1);
                notifyColorChange();
            }
        });
        TextView tv2 = contentView.findViewById(R.id.tv_color_2);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataStore.putInt(Constance.COLOR_SELECTED, R.color.colorPicker_2);
                notifyColorChange();
            }
        });
        TextView tv3 = contentView.findViewById(R.id.tv_color_3);
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataStore.putInt(Constance.COLOR_SELECTED, R.color.colorPicker_3);
                notifyColorChange();
            }
        });
        TextView tv4 = contentView.findViewById(R.id.tv_color_4);
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataStore.putInt(Constance.COLOR_SELECTED, R.color.colorPicker_4);
                notifyColorChange();
            }
        });
        TextView tv5 = contentView.findViewById(R.id.tv_color_5);
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataStore.putInt(Constance.COLOR_SELECTED, R.color.colorPicker_5);
                notifyColorChange();
            }
        });

        // Set content view
        popupWindow.setFocusable(true);
        // Focusability is set before showAsDropDown because a PopupWindow applies it when it is
        // shown.
        popupWindow.setContentView(contentView);
        popupWindow.showAsDropDown(v);
    }

    /**
     * Each radio button maps to a value from -2 for min to 2 for max, the same range initIcons
     * turns back into a label.
     */
    public void chosePriority(View v) {

        View dialogLayout = getLayoutInflater().inflate(R.layout.priority_dialog_layout, null);
        RadioGroup radioGroup = dialogLayout.findViewById(R.id.priority_dialog_rg);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogLayout).show();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.priority_dialog_rb_min:
                        DataStore.putInt(Constance.PRIORITY, -2);
                        break;
                    case R.id.priority_dialog_rb_low:
                        DataStore.putInt(Constance.PRIORITY, -1);

                        break;
                    case R.id.priority_dialog_rb_default:
                        DataStore.putInt(Constance.PRIORITY, 0);
                        break;
                    case R.id.priority_dialog_rb_high:
                        DataStore.putInt(Constance.PRIORITY, 1);
                        break;
                    case R.id.priority_dialog_rb_max:
                        DataStore.putInt(Constance.PRIORITY, 2);
                        break;
                }
                // A running service is restarted so it gets the new priority along with the
                // current slot list.
                if (Constance.isServiceRunning)
                    startNotificationService();
                // Rereads DataStore to refresh the priority label along with the switch icons.
                initIcons();
                // The dialog closes on the first check, so each dialog takes one pick.
                dialog.dismiss();
            }
        });
    }

    public void selectExpandable(View v) {
        View dialogLayout = getLayoutInflater().inflate(R.layout.notification_type_dialog_layout, null);
        // Looked up inside the clicked view v, shadowing the field of the same name; types 0, 1
        // and 2 map to the one-, two- and three-row strings, as in initIcons.
        TextView tvExpandable = v.findViewById(R.id.tv_expandable);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogLayout).show();
        RadioGroup radioGroup = dialogLayout.findViewById(R.id.notification_type_dialog_rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.notification_type_dialog_type_1:
                        DataStore.putInt(Constance.NOTIFICATION_SHOW_TYPE, 0);
                        tvExpandable.setText(R.string.show_one_row_of_shortcuts);
                        break;
                    case R.id.notification_type_dialog_type_2:
                        DataStore.putInt(Constance.NOTIFICATION_SHOW_TYPE, 1);
                        tvExpandable.setText(R.string.show_tow_row_of_shortcuts);
                        break;
                    case R.id.notification_type_dialog_type_3:
                        DataStore.putInt(Constance.NOTIFICATION_SHOW_TYPE, 2);
                        tvExpandable.setText(R.string.show_three_rows_of_shortcuts_expanded);
                        break;

                }
                dialog.dismiss();
                // Restarted after the dialog closes, and only if the service is already running.
                if (Constance.isServiceRunning)
                    startNotificationService();
            }
        });
    }

    /**
     * Only the stored flag and the icon change; no service is started or stopped here.
     */
    public void startAfterBoot(View view) {
        boolean state = DataStore.getBoolean(Constance.START_AFTER_BOOT);
        state = !state;
        DataStore.putBoolean(Constance.START_AFTER_BOOT, state);
        ((ImageView) view).setImageResource(state ? R.drawable.ic_switch_enable : R.drawable.ic_switch_disable);
    }

    /**
     * Flips HIDE_CONTENT and restarts a running service with the current slot list.
     */
    public void setContentVisibility(View view) {
        boolean state = DataStore.getBoolean(Constance.HIDE_CONTENT);
        state = !state;
        DataStore.putBoolean(Constance.HIDE_CONTENT, state);
        ((ImageView) view).setImageResource(state ? R.drawable.ic_switch_enable : R.drawable.ic_switch_disable);
        if (Constance.isServiceRunning)
            startNotificationService();


    }

    /**
     * START_SERVICE decides both paths: enabling starts the service with the slot list, disabling
     * stops it with a plain intent. The icon uses the on/off drawables, unlike the enable/disable
     * pair of the other switches.
     */
    public void enableShortcuts(View view) {

        boolean enable = DataStore.getBoolean(Constance.START_SERVICE);
        enable = !enable;
        DataStore.putBoolean(Constance.START_SERVICE, enable);
        if (enable) {
            startNotificationService();
        } else {
            Intent intent = new Intent(this, ShowShortcutsService.class);
            stopService(intent);
        }
        ((ImageView) view).setImageResource(enable ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);


    }

    @Override
    public void onRecyclerClicked(final int pos) {

        // Example: pos 6 with no upgrade and no reward opens the ad offer and no picker.
        if (pos >= 5 && !DataStore.getUpgradeState() && !availToUseMoreShortcuts) {
            showAdToUseSecondRow();
            return;
        }
        // For users without the upgrade, a loaded interstitial is shown before the picker opens.
        showFullScreenAd();
        mAppsDialog.showDialog(getSupportFragmentManager(), new ShowAppsDialog.OnAppSelected() {
            @Override
            public void onAppSelected(final ResolveInfo resolveInfo) {
                AppModel model = new AppModel();
                model.setEmptyObj(false);
                model.setPkName(resolveInfo.activityInfo.packageName);
                model.setLabel(resolveInfo.loadLabel(getPackageManager()).toString());
                // A duplicate leaves the tapped slot as it was, even if it held another app.
                if (mModels.contains(model)) {
                    Toast.makeText(MainActivity.this, "contain", Toast.LENGTH_SHORT).show();
                } else {

                    // An occupied slot is overwritten, so tapping a filled slot replaces its app.
                    mModels.get(pos).setEmptyObj(false);
                    mModels.get(pos).setPkName(resolveInfo.activityInfo.packageName);
                    mModels.get(pos).setLabel(resolveInfo.loadLabel(getPackageManager()).toString());
                    if (Build.VERSION.SDK_INT >= 26) {
                        Drawable d = resolveInfo.loadIcon(getPackageManager());
                        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        d.draw(canvas);
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        byte[] b = outStream.toByteArray();
                        mModels.get(pos).setIconByte(Base64.encodeToString(b, Base64.DEFAULT));
                        appRepository.saveData(mModels);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

                        Bitmap b = ((BitmapDrawable) resolveInfo.loadIcon(getPackageManager())).getBitmap();
                        b.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        byte[] b2 = outStream.toByteArray();
                        mModels.get(pos).setIconByte(Base64.encodeToString(b2, Base64.DEFAULT));

                        appRepository.saveData(mModels);
                        mAdapter.notifyDataSetChanged();

                    }
                    if (Constance.isServiceRunning) {
                        startNotificationService();
                    }
                }
            }
        });
    }

    @Override
    public void onRecyclerRemovedClicked(int position) {
        // The slot is cleared in place, not removed, so the list size and the positions of later
        // slots stay the same.
        mModels.get(position).setEmptyObj(true);
        mModels.get(position).setPkName(null);
        mModels.get(position).setLabel(null);
        mModels.get(position).setIconByte(null);
        appRepository.saveData(mModels);
        mAdapter.notifyDataSetChanged();
        // A running service is restarted so it gets the list with the cleared slot.
        if (Constance.isServiceRunning) {
            startNotificationService();
        }
    }

    List<ResolveInfo> getInstalledApps() {
        // ACTION_MAIN with CATEGORY_LAUNCHER returns one ResolveInfo per launcher activity, so an
        // app with two launcher entries appears twice; flags 0 adds no filtering.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return getPackageManager().queryIntentActivities(mainIntent, 0);

    }

    /**
     * Must run after setContentView; ends by painting the switches, labels and colors from stored
     * values.
     */
    public void initComponent() {
        mContainer = findViewById(R.id.layoutContainer);
        mCardSelected = findViewById(R.id.card_selected_apps);
        mCardSuggested = findViewById(R.id.card_suggested_apps);
        mCardTitle = findViewById(R.id.card_title);
        ivEnable = findViewById(R.id.iv_enable_service);
        ivStartFromBoot = findViewById(R.id.iv_enable_service_after_boot);
        ivHideContent = findViewById(R.id.iv_hide_content);
        tvPriority = findViewById(R.id.tv_notification_priority);
        tvExpandable = findViewById(R.id.tv_expandable);
        mAdView = findViewById(R.id.adView);
        mAdView2 = findViewById(R.id.adView2);
        initIcons();
        setColor();
    }

    private void initIcons() {
        Log.d(TAG, "initIcons: start");
        ivEnable.setImageResource(DataStore.getBoolean(Constance.START_SERVICE) ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
        ivHideContent.setImageResource(DataStore.getBoolean(Constance.HIDE_CONTENT) ? R.drawable.ic_switch_enable : R.drawable.ic_switch_disable);
        ivStartFromBoot.setImageResource(DataStore.getBoolean(Constance.START_AFTER_BOOT) ? R.drawable.ic_switch_enable : R.drawable.ic_switch_disable);
        // An unset key is read as 0 and shows the normal priority.
        int priority = DataStore.getInt(Constance.PRIORITY);

        // Neither switch has a default, so a stored value outside the handled cases leaves the
        // label's current text.
        switch (priority) {
            case -2:
                tvPriority.setText(R.string.priority_min);
                break;
            case -1:
                tvPriority.setText(R.string.priority_low);
                break;
            case 0:
                tvPriority.setText(R.string.priority_normal);
                break;
            case 1:
                tvPriority.setText(R.string.priority_high);
                break;
            case 2:
                tvPriority.setText(R.string.priority_max);
                break;
        }

        switch (DataStore.getInt(Constance.NOTIFICATION_SHOW_TYPE)) {
            case 0:
                tvExpandable.setText(R.string.show_one_row_of_shortcuts);
                break;
            case 1:
                tvExpandable.setText(R.string.show_tow_row_of_shortcuts);
                break;
            case 2:
                tvExpandable.setText(R.string.show_three_rows_of_shortcuts_expanded);
                break;
        }
        Log.d(TAG, "initIcons: end");

    }

    private void setColor() {
        Log.d(TAG, "setColor: start");
        // COLOR_SELECTED holds a color resource id, and 0 means no choice yet, falling back to
        // colorPicker_0; Android never gives a resource the id 0, so the test cannot collide with
        // a real pick.
        int color = DataStore.getInt(Constance.COLOR_SELECTED) == 0 ? R.color.colorPicker_0 : DataStore.getInt(Constance.COLOR_SELECTED);
        mContainer.setBackgroundColor(getResources().getColor(color));
        mCardSelected.setCardBackgroundColor(getResources().getColor(color));
        mCardSuggested.setCardBackgroundColor(getResources().getColor(color));
        mCardTitle.setCardBackgroundColor(getResources().getColor(color));
        Log.d(TAG, "setColor: end");

    }

    /**
     * Entry point the swatch listeners use; it repaints at once through setColor.
     */
    void notifyColorChange() {
        Log.d(TAG, "notifyColorChange: start");
        setColor();
        Log.d(TAG, "notifyColorChange: end");

    }

    private void startNotificationService() {
        Intent serviceIntent = new Intent(MainActivity.this, ShowShortcutsService.class);
        // Sends a shallow copy of mModels; an ArrayList selects the Serializable putExtra
        // overload, so every AppModel in it must be serializable for the intent to be sent.
        serviceIntent.putExtra(Constance.NOTIFICATION_PASS_LIST, new ArrayList<>(mModels));
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 on the service is started with startForegroundService, which requires it
            // to call startForeground shortly afterwards. Starting a service that is already
            // running delivers the new intent to it without creating a second instance.
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }

    /**
     * Called only for users without the upgrade, so for upgraded users the interstitial and both
     * rewarded ads stay null and the null checks in the show methods return early.
     */
    public void initRewardAds() {
        // Both rewarded ads load from the same unit id; each gate gets its own instance.
        rowTwoReward = createAndLoadRewardedAd(getString(R.string.ads_reward));
        changeBackgroundReward = createAndLoadRewardedAd(getString(R.string.ads_reward));
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The two banners share one AdRequest.
        mAdView2.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads_full_screen));
        // The listener records when the interstitial was closed or clicked in lastShow.
        mInterstitialAd.setAdListener(mAdListener);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Time in ms of the last interstitial close or click, written by mAdListener.
     */
    long lastShow = 0;

    AdListener mAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdClosed() {
            lastShow = System.currentTimeMillis();
        }

        @Override
        public void onAdClicked() {
            lastShow = System.currentTimeMillis();
        }
    };

    /**
     * Returns silently for upgraded users or when no interstitial exists; if one is not loaded
     * yet, nothing shows and the caller carries on.
     */
    public void showFullScreenAd() {
        if (DataStore.getUpgradeState()) {
            return;
        }
        if (mInterstitialAd == null) {
            return;
        }
        Log.d(TAG, "showFullScreenAd: called");

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            Log.d(TAG, "showFullScreenAd: full screen add loaded");
            mInterstitialAd.show();
            // The same InterstitialAd object loads the next ad right after showing.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Returns at once while loading runs in the background, which is why callers check isLoaded
     * before calling show.
     */
    public RewardedAd createAndLoadRewardedAd(String adUnitId) {
        RewardedAd rewardedAd = new RewardedAd(this, adUnitId);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    /**
     * The positive button shows the rewarded ad only if it has loaded; otherwise the tap does
     * nothing and the slot stays locked.
     */
    public void showAdToUseSecondRow() {
        if (DataStore.getUpgradeState()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("PREMIUM FEATURE")
                .setMessage(R.string.show_ad_desc)
                .setPositiveButton(R.string.show_ad, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (rowTwoReward != null && rowTwoReward.isLoaded()) {
                            rowTwoReward.show(MainActivity.this, adCallbackUseMoreShortcuts);
                        }
                    }
                })
                .setNegativeButton(R.string.go_premium, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the purchase flow; the result comes back through onActivityResult
                        // and then onProductPurchased.
                        bp.purchase(MainActivity.this, "com.alrolio.notificationapps.pruchases");
                    }
                })
                .show();
    }

    /**
     * The flag is set on open, on close and on reward, so opening the ad already unlocks the
     * second row.
     */
    RewardedAdCallback adCallbackUseMoreShortcuts = new RewardedAdCallback() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            availToUseMoreShortcuts = true;
        }

        @Override
        public void onRewardedAdClosed() {
            availToUseMoreShortcuts = true;
        }

        @Override
        public void onRewardedAdOpened() {
            availToUseMoreShortcuts = true;
        }
    };

    /**
     * Same pattern as showAdToUseSecondRow, but it uses the background ad and its own unlock flag.
     */
    public void showAdToChangeBackground() {
        if (DataStore.getUpgradeState()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("PREMIUM FEATURE")
                .setMessage(R.string.show_ad_desc_background)
                .setPositiveButton(R.string.show_ad, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (changeBackgroundReward != null && changeBackgroundReward.isLoaded()) {
                            changeBackgroundReward.show(MainActivity.this, adCallbackChangeBackground);
                        }
                    }
                })
                .setNegativeButton(R.string.go_premium, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        bp.purchase(MainActivity.this, "com.alrolio.notificationapps.pruchases");
                    }
                })
                .show();
    }

    /**
     * As with the shortcut unlock, opening, closing or finishing the ad each set the background
     * unlock.
     */
    RewardedAdCallback adCallbackChangeBackground = new RewardedAdCallback() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            availToChangeBackground = true;
        }

        @Override
        public void onRewardedAdClosed() {
            availToChangeBackground = true;
        }

        @Override
        public void onRewardedAdOpened() {
            availToChangeBackground = true;
        }
    };


    @Override
    protected void onDestroy() {
        // The billing processor made in onCreate is released with the screen.
        bp.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first; only results it did not handle reach the
        // default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Only the product requested in the premium dialogs sets the upgrade flag; any other id is
        // just logged.
        if ("com.alrolio.notificationapps.pruchases".equals(productId)) {
            DataStore.setUpgradeState(true);
            if (mAdView != null && mAdView2 != null) {
                // Banners hide now, but the premium background and the skipped ad loading take
                // effect on the next onCreate.
                mAdView.setVisibility(View.GONE);
                mAdView2.setVisibility(View.GONE);
            }
        }
        Log.d(TAG, "onProductPurchased: product : " + productId);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.d(TAG, "onBillingError: " + errorCode);
        // Any billing error clears the upgrade flag, so the next onCreate treats the user as not
        // upgraded and loads ads.
        DataStore.setUpgradeState(false);
    }

    @Override
    public void onBillingInitialized() {
        Log.d(TAG, "onBillingInitialized: called");
    }

}
