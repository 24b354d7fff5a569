/*
 * Shows the given installed apps in a dialog list and hands the app the user taps to a callback.
 * The caller builds the dialog with the list and then calls showDialog, which stores the
 * OnAppSelected callback before showing. onCreateView fills a ListView through
 * DialogListViewAdapter. On a tap, it passes the ResolveInfo at that position to the callback and
 * dismisses.
 */
package com.alrolio.notificationshortcuts.dialogs;

import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alrolio.notificationshortcuts.R;
import com.alrolio.notificationshortcuts.adapters.DialogListViewAdapter;

import java.util.List;

public class ShowAppsDialog extends DialogFragment {

    /**
     * This list is only set by the one-argument constructor; it is null after the system recreates
     * the dialog.
     */
    private List<ResolveInfo> mInstalledApps;
    /**
     * This callback is only set in showDialog, so a dialog shown by calling show directly has no
     * callback when an item is tapped.
     */
    private OnAppSelected mOnAppSelected;
    private OnDialogClose mOnDialogClose;

    public ShowAppsDialog(List<ResolveInfo> apps) {
        this.mInstalledApps =apps;
    }

    /**
     * Android recreates a showing dialog through this constructor, after a rotation or a process
     * restore, without the list or the callback; such a dialog closes itself in onCreate.
     */
    public ShowAppsDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mInstalledApps == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated with attachToRoot false because the fragment system attaches the
        // returned view itself.
        View mRoot = LayoutInflater.from(getContext()).inflate(R.layout.all_apps_dialog_layout, container, false);

        //init
        ListView mListView = mRoot.findViewById(R.id.dialog_lv_all_aps);

        //Set adapter and listener
        mListView.setAdapter(new DialogListViewAdapter(getContext(), mInstalledApps));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Position i indexes mInstalledApps directly, the same list passed to the adapter.
                // For example, tapping the third row sends the list's element 2.
                mOnAppSelected.onAppSelected(mInstalledApps.get(i));
                ShowAppsDialog.this.dismiss();
            }
        });

        return mRoot;
    }


    /**
     * The callback must be set before show so it exists by the time the list can be tapped.
     */
    public void showDialog(FragmentManager manager,OnAppSelected selected) {
        this.mOnAppSelected = selected;
        this.show(manager,"diaoh_list");
    }

    public interface OnAppSelected {
        void onAppSelected(ResolveInfo app);
    }

    public interface OnDialogClose {
        void onDialogClose();
    }


}
