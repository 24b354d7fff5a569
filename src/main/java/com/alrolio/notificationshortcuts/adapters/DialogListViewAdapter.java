/*
 * Backs a ListView of app rows for a dialog: each ResolveInfo in the supplied list becomes one row
 * showing the activity's icon and label, loaded through the PackageManager at bind time. Rows are
 * recycled with a ViewHolder kept in the row's tag, so the child views are looked up once per
 * inflated row.
 */
package com.alrolio.notificationshortcuts.adapters;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrolio.notificationshortcuts.R;

import java.util.List;

public class DialogListViewAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so the count and items always reflect its current
     * contents.
     */
    private List<ResolveInfo> mAppsList;
    private Context mContext;

    public DialogListViewAdapter(Context context, List<ResolveInfo> appsList) {
        this.mAppsList = appsList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mAppsList.size();
    }

    @Override
    public Object getItem(int i) {
        return mAppsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id matches the same app only while the list order
        // stays unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Get current ResolveInfo Object
        ResolveInfo info = mAppsList.get(i);
        // declare the ViewHolder
        CustomListViewHolder holder;
        // A null view means the ListView has no recycled row to offer; a recycled row already
        // carries the holder set as its tag when it was first inflated.
        if (view == null) {
            // inflate the ListView layout
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.apps_dialog_lv_itemlayout, viewGroup, false);
            // create the object
            holder = new CustomListViewHolder(view);
            // Set the TAG
            view.setTag(holder);
        } else {
            // Reuse the viewHolder
            holder = (CustomListViewHolder) view.getTag();
        }
        // Set the icon
        holder.ivIcon.setImageDrawable(info.activityInfo.loadIcon(viewGroup.getContext().getPackageManager()));
        // Set the label
        holder.tvLabel.setText(info.activityInfo.loadLabel(viewGroup.getContext().getPackageManager()));
        // Return the view
        return view;
    }

    /**
     * ViewHolder for the dialog list items
     */
    public static class CustomListViewHolder {
        TextView tvLabel;
        ImageView ivIcon;

        /**
         * Looks up both child views once, so each later getView call only rebinds their content.
         */
        CustomListViewHolder(View view) {
            tvLabel = view.findViewById(R.id.dialog_tv_label);
            ivIcon = view.findViewById(R.id.dialog_iv_icon);
        }
    }

}
