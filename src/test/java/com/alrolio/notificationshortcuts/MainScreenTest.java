/*
 * Drives MainActivity from the user's side. It covers first-launch defaults, loading a saved list
 * with its settings, filling slots from the suggested apps or the picker, refusing duplicates,
 * removing a slot in place, and ignoring taps during a layout change. It also covers the gate on
 * slots past the first row, background colours and the premium purchase. Every check on stored
 * slots goes through saved(), so it sees what a new process would load.
 */
package com.alrolio.notificationshortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrolio.notificationshortcuts.constants.Constance;
import com.alrolio.notificationshortcuts.datasource.DataStore;
import com.alrolio.notificationshortcuts.models.AppModel;
import com.alrolio.notificationshortcuts.repositories.AppRepository;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainScreenTest extends AppTest {

    /**
     * Reads the colour of the container's ColorDrawable background; any other background type
     * makes the cast fail.
     */
    static int background(MainActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.layoutContainer).getBackground()).getColor();
    }

    /** The button in the title card that carries the colorPicker handler. */
    static View colourButton(MainActivity activity) {
        // Found by position: the second child of the title card's first child, so any change to
        // that layout's child order breaks this lookup.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.card_title)).getChildAt(0)).getChildAt(1);
    }

    /**
     * Sets only the package and label and leaves emptyObj true. AppModel.equals ignores the icon
     * and the empty flag, so a probe equals a saved model of the same app.
     */
    static AppModel probe(String label) {
        AppModel model = new AppModel();
        model.setPkName(pkg(label));
        model.setLabel(label);
        return model;
    }

    @Test
    public void firstLaunchShowsFifteenEmptySlotsEveryLaunchableAppDefaultsAndAds() {
        MainActivity activity = launch();

        RecyclerView grid = activity.findViewById(R.id.main_rv);
        assertEquals(15, grid.getAdapter().getItemCount());
        // 15 slots in 5 columns make three rows; slot 14 is the last one and needs the scroll in
        // holder.
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(R.drawable.ic_add, picture(slot(activity, 14, R.id.main_activity_iv_icon)));
        assertEquals(View.GONE, slot(activity, 14, R.id.main_activity_iv_remove).getVisibility());
        // the six apps and this one
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.suggested_rv)).getAdapter().getItemCount());
        assertEquals("Default", text(activity, R.id.tv_notification_priority));
        assertEquals(activity.getString(R.string.show_one_row_of_shortcuts), text(activity, R.id.tv_expandable));
        assertEquals(R.drawable.ic_switch_off, picture(activity.findViewById(R.id.iv_enable_service)));
        assertEquals(R.drawable.ic_switch_disable, picture(activity.findViewById(R.id.iv_hide_content)));
        // colorPicker_0 is the default for users without premium;
        // premiumUserPicksABackgroundColour shows that premium users start on premium_bk instead.
        assertEquals(activity.getColor(R.color.colorPicker_0), background(activity));
        AdView ad = activity.findViewById(R.id.adView2);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ad", ad.getText().toString());
    }

    @Test
    public void launchShowsTheSavedListSettingsAndColour() throws Exception {
        // The defaults are edited before any launch: slot 3 gets Maps with an 8x8 PNG icon as
        // Base64. The list and settings are saved, and the repository is forgotten so the launch
        // loads them.
        List<AppModel> models = saved();
        models.set(3, probe("Maps"));
        models.get(3).setEmptyObj(false);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        models.get(3).setIconByte(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        AppRepository.getInstance().saveData(models);
        DataStore.putInt(Constance.PRIORITY, 2);
        DataStore.putInt(Constance.NOTIFICATION_SHOW_TYPE, 2);
        DataStore.putBoolean(Constance.START_SERVICE, true);
        DataStore.putBoolean(Constance.START_AFTER_BOOT, true);
        // COLOR_SELECTED holds a colour resource id, not a colour value.
        DataStore.putInt(Constance.COLOR_SELECTED, R.color.colorPicker_4);
        forgetRepository();

        MainActivity activity = launch();

        assertEquals(View.VISIBLE, slot(activity, 3, R.id.main_activity_iv_remove).getVisibility());
        assertEquals(View.GONE, slot(activity, 2, R.id.main_activity_iv_remove).getVisibility());
        // A stored PRIORITY of 2 shows "Max", and NOTIFICATION_SHOW_TYPE 2 shows the three-row
        // expanded text.
        assertEquals("Max", text(activity, R.id.tv_notification_priority));
        assertEquals(activity.getString(R.string.show_three_rows_of_shortcuts_expanded), text(activity, R.id.tv_expandable));
        assertEquals(R.drawable.ic_switch_on, picture(activity.findViewById(R.id.iv_enable_service)));
        assertEquals(R.drawable.ic_switch_enable, picture(activity.findViewById(R.id.iv_enable_service_after_boot)));
        assertEquals(activity.getColor(R.color.colorPicker_4), background(activity));
        assertEquals(activity.getColor(R.color.colorPicker_4),
                ((CardView) activity.findViewById(R.id.card_suggested_apps)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void savedListIsReadBackInPlaceOfTheDefaults() throws Exception {
        List<AppModel> defaults = saved();
        assertEquals(15, defaults.size());
        for (AppModel model : defaults) {
            assertTrue(model.isEmptyObj());
        }
        List<AppModel> models = new ArrayList<>(defaults);
        AppModel maps = probe("Maps");
        maps.setEmptyObj(false);
        // The icon text must come back unchanged, trailing newline included.
        maps.setIconByte("aWNvbg==\n");
        models.set(7, maps);
        AppRepository.getInstance().saveData(models);

        List<AppModel> read = saved();
        assertEquals(15, read.size());
        assertFalse(read.get(7).isEmptyObj());
        // equals checks only package and label, so the empty flag and the icon are asserted on
        // their own.
        assertEquals(maps, read.get(7));
        assertEquals("aWNvbg==\n", read.get(7).getIconByte());
        assertTrue(read.get(6).isEmptyObj());

        // an empty saved list stays empty
        AppRepository.getInstance().saveData(new ArrayList<>());
        // Saving an empty list loads as empty, not as 15 default slots.
        assertEquals(0, saved().size());
    }

    @Test
    public void suggestionFillsTheFirstEmptySlotAndSaves() throws Exception {
        MainActivity activity = launch();
        // The first suggestion fills slot 0 and the second fills slot 1.
        suggest(activity, "Maps");
        suggest(activity, "Mail");

        assertEquals(View.VISIBLE, slot(activity, 1, R.id.main_activity_iv_remove).getVisibility());
        assertNotEquals(R.drawable.ic_add, picture(slot(activity, 1, R.id.main_activity_iv_icon)));
        List<AppModel> saved = saved();
        assertEquals(pkg("Maps"), saved.get(0).getPkName());
        assertEquals(probe("Mail"), saved.get(1));
        assertNotNull(saved.get(1).getIconByte());
        assertTrue(saved.get(2).isEmptyObj());
    }

    @Test
    public void adaptiveIconsAreAddedOnAndroid8() throws Exception {
        // Resource 1 of Maps and Mail is replaced with adaptive icons of two 108x108 layers.
        // SDK_INT is raised to O only after launch, so both the suggestion path and the picker
        // path run with it and must each store an icon.
        Bitmap layer = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888);
        for (String label : new String[]{"Maps", "Mail"}) {
            shadowOf(pm).addDrawableResolution(pkg(label), 1, new AdaptiveIconDrawable(
                    new BitmapDrawable(app.getResources(), layer), new BitmapDrawable(app.getResources(), layer)));
        }
        MainActivity activity = launch();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        suggest(activity, "Maps");
        pick(activity, 3, "Mail");

        List<AppModel> saved = saved();
        assertNotNull(saved.get(0).getIconByte());
        assertNotNull(saved.get(3).getIconByte());
    }

    @Test
    public void appAlreadyPlacedShowsTheToastAndIsNotAddedTwice() throws Exception {
        MainActivity activity = launch();
        suggest(activity, "Maps");
        // The second Maps finds an equal model already placed, so it shows the toast and slot 1
        // stays empty.
        suggest(activity, "Maps");
        assertEquals("contain", ShadowToast.getTextOfLatestToast());
        assertTrue(saved().get(1).isEmptyObj());

        // The reset keeps the next check from matching the first toast again; the picker path into
        // slot 4 must refuse Maps too.
        ShadowToast.reset();
        pick(activity, 4, "Maps");
        assertEquals("contain", ShadowToast.getTextOfLatestToast());
        assertTrue(saved().get(4).isEmptyObj());
    }

    @Test
    public void pickingAnAppForASlotFillsOrReplacesItAfterTheInterstitial() throws Exception {
        MainActivity activity = launch();
        pick(activity, 3, "Camera");

        // A pick must leave lastShow above zero, and it fills the tapped slot 3 instead of the
        // first empty slot 0.
        assertTrue(activity.lastShow > 0);
        assertEquals(pkg("Camera"), saved().get(3).getPkName());
        assertTrue(saved().get(0).isEmptyObj());
        assertEquals(View.VISIBLE, slot(activity, 3, R.id.main_activity_iv_remove).getVisibility());

        // Picking into a filled slot replaces its app.
        pick(activity, 3, "Clock");
        assertEquals(pkg("Clock"), saved().get(3).getPkName());
    }

    @Test
    public void pickerOpenWhenTheScreenIsRecreatedClosesAndOpensAgain() throws Exception {
        ActivityController<MainActivity> controller = start();
        slot(controller.get(), 0, R.id.main_activity_iv_icon).performClick();
        idle();
        // The screen is recreated while the picker is open. The new activity must have no picker,
        // and tapping a slot must open one again.
        MainActivity rotated = controller.recreate().get();
        idle();

        assertNull(rotated.getSupportFragmentManager().findFragmentByTag("diaoh_list"));
        pick(rotated, 0, "Maps");
        assertEquals(pkg("Maps"), saved().get(0).getPkName());
    }

    @Test
    public void pickerListsEveryLaunchableApp() {
        MainActivity activity = launch();
        slot(activity, 0, R.id.main_activity_iv_icon).performClick();
        idle();
        // Seven entries: the six installed apps plus the app itself.
        assertEquals(7, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv_all_aps)).getCount());
    }

    @Test
    public void removeEmptiesTheSlotInPlace() throws Exception {
        MainActivity activity = launch();
        suggest(activity, "Maps");
        suggest(activity, "Mail");
        // Removing slot 0 leaves Mail in slot 1 and the list at 15 slots, so slots do not shift.
        slot(activity, 0, R.id.main_activity_iv_remove).performClick();
        idle();

        assertEquals(R.drawable.ic_add, picture(slot(activity, 0, R.id.main_activity_iv_icon)));
        List<AppModel> saved = saved();
        assertTrue(saved.get(0).isEmptyObj());
        assertNull(saved.get(0).getPkName());
        assertEquals(pkg("Mail"), saved.get(1).getPkName());
        assertEquals(15, saved.size());
    }

    @Test
    public void tapsDuringALayoutChangeAreIgnored() throws Exception {
        MainActivity activity = launch();
        suggest(activity, "Maps");
        suggest(activity, "Mail");
        View icon = slot(activity, 0, R.id.main_activity_iv_icon);
        View remove = slot(activity, 0, R.id.main_activity_iv_remove);
        // Slot 1's removal changes the grid, and before the looper idles, slot 0's views captured
        // earlier are tapped. Those taps must be ignored: Maps stays in slot 0 and no picker
        // opens.
        slot(activity, 1, R.id.main_activity_iv_remove).performClick();
        // the grid is redrawn on the next frame
        remove.performClick();
        icon.performClick();
        idle();

        assertEquals(pkg("Maps"), saved().get(0).getPkName());
        assertTrue(saved().get(1).isEmptyObj());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("diaoh_list"));
    }

    @Test
    public void slotsPastTheFirstRowNeedPremiumOrARewardAdWhileTheScreenLives() throws Exception {
        MainActivity activity = launch();
        // Five apps fill the first row, slots 0 to 4; the sixth suggestion targets slot 5 on the
        // second row, so the gate dialog shows and the slot stays empty.
        for (int i = 0; i < 5; i++) {
            suggest(activity, APPS[i]);
        }
        suggest(activity, "Music");
        assertTrue(dialog().isShowing());
        assertTrue(saved().get(5).isEmptyObj());

        // The reset makes dialog() return only the gate opened by slot 7, which must open in place
        // of the picker. Its positive button unlocks the later slots, as the suggestion into slot
        // 5 and the pick into slot 9 then show.
        ShadowDialog.reset();
        slot(activity, 7, R.id.main_activity_iv_icon).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("diaoh_list"));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);

        suggest(activity, "Music");
        assertEquals(pkg("Music"), saved().get(5).getPkName());
        pick(activity, 9, activity.getString(R.string.app_name));
        assertEquals(app.getPackageName(), saved().get(9).getPkName());

        // The unlock does not carry over to a new activity: tapping slot 6 there shows the gate
        // again.
        ShadowDialog.reset();
        MainActivity next = launch();
        slot(next, 6, R.id.main_activity_iv_icon).performClick();
        idle();
        assertNotNull(dialog());
    }

    @Test
    public void premiumUserPicksABackgroundColour() {
        // With the upgrade flag stored, the background starts as premium_bk and the colour popup
        // opens directly.
        DataStore.setUpgradeState(true);
        MainActivity activity = launch();
        assertEquals(activity.getColor(R.color.premium_bk), background(activity));

        colourButton(activity).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Choosing colour 3 stores R.color.colorPicker_3 and paints the container and the three
        // cards with that colour.
        popup.getContentView().findViewById(R.id.tv_color_3).performClick();

        assertEquals(R.color.colorPicker_3, DataStore.getInt(Constance.COLOR_SELECTED));
        int colour = activity.getColor(R.color.colorPicker_3);
        assertEquals(colour, background(activity));
        for (int card : new int[]{R.id.card_title, R.id.card_selected_apps, R.id.card_suggested_apps}) {
            assertEquals(colour, ((CardView) activity.findViewById(card)).getCardBackgroundColor().getDefaultColor());
        }
    }

    @Test
    public void rewardAdUnlocksTheBackgroundColours() {
        MainActivity activity = launch();
        colourButton(activity).performClick();
        idle();
        // Without premium, no popup opens; a dialog asks to watch a reward ad, and after its
        // positive button the popup works.
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertEquals(activity.getString(R.string.show_ad_desc_background),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);

        colourButton(activity).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_color_5).performClick();
        assertEquals(activity.getColor(R.color.colorPicker_5), background(activity));
    }

    @Test
    public void goPremiumAsksBillingAndAPurchaseOfTheProductMakesThePremiumUser() throws Exception {
        MainActivity activity = launch();
        // Slot 5 opens the gate, and its negative button is the premium option that asks billing
        // for the purchase.
        slot(activity, 5, R.id.main_activity_iv_icon).performClick();
        idle();
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        // no app store here: billing answers unpaid
        assertFalse(DataStore.getUpgradeState());

        // The purchase callback is called directly with the upgrade product and no details. It
        // must store premium and hide both ads, and slot 12 on the third row must then open the
        // picker with no gate.
        activity.onProductPurchased(Constance.UPGRADE_APP, null);
        assertTrue(DataStore.getUpgradeState());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView2).getVisibility());
        pick(activity, 12, "Notes");
        assertEquals(pkg("Notes"), saved().get(12).getPkName());

        // The new launch reads the stored upgrade: premium background and no ads.
        MainActivity next = launch();
        assertEquals(next.getColor(R.color.premium_bk), background(next));
        assertEquals(View.GONE, next.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void billingErrorResetsPremiumAndOtherProductsChangeNothing() {
        MainActivity activity = launch();
        // A purchase of any other product leaves premium off and the ad visible, and a billing
        // error after an upgrade purchase turns premium off again.
        activity.onProductPurchased("another.product", null);
        assertFalse(DataStore.getUpgradeState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        activity.onProductPurchased(Constance.UPGRADE_APP, null);
        activity.onBillingError(1, null);
        assertFalse(DataStore.getUpgradeState());
    }
}
