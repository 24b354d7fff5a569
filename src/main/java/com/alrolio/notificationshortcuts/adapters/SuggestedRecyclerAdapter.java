/*
 * Lists suggested apps, each a ResolveInfo, in a RecyclerView; every row shows the icon and label
 * loaded through the PackageManager of the row view's context. Tapping anywhere on a row looks up
 * the ResolveInfo at the row's current position and passes that entry to the
 * OnSuggestedRecyclerClicked callback. setSuggestList replaces the list as a whole.
 */
package com.alrolio.notificationshortcuts.adapters;

import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrolio.notificationshortcuts.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestedRecyclerAdapter extends RecyclerView.Adapter<SuggestedRecyclerAdapter.CustomHolder> {

    /**
     * The list starts empty, so no rows are shown until setSuggestList is called.
     */
    private List<ResolveInfo> mSuggestList = new ArrayList<>();
    private OnSuggestedRecyclerClicked callBacks;

    public SuggestedRecyclerAdapter(OnSuggestedRecyclerClicked callBacks) {
        this.callBacks = callBacks;
    }

    @NonNull
    @Override
    public CustomHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.suggested_rv_layout_item, viewGroup, false);
        return new CustomHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomHolder customHolder, int i) {
        // The icon and label are loaded again on every bind rather than kept in the holder.
        customHolder.ivIcon.setImageDrawable(mSuggestList.get(i).loadIcon(customHolder.ivIcon.getContext().getPackageManager()));
        customHolder.tvLabel.setText(mSuggestList.get(i).loadLabel(customHolder.tvLabel.getContext().getPackageManager()));
    }

    @Override
    public int getItemCount() {
        return mSuggestList.size();
    }

    /**
     * Swaps the reference and redraws all rows; the click handler reads this field, so a tap after
     * a swap picks its entry from the new list.
     */
    public void setSuggestList(List<ResolveInfo> mSuggestList) {
        this.mSuggestList = mSuggestList;
        notifyDataSetChanged();
    }

    class CustomHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvLabel;

        CustomHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.suggest_iv_icon);
            tvLabel = itemView.findViewById(R.id.suggest_tv_label);
            // The listener is set on the whole row, so a tap on the icon or on the label has the
            // same effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time; a click during a layout change gives
                    // NO_POSITION (-1) and is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        callBacks.onSuggestedRecyclerClicked(mSuggestList.get(getAdapterPosition()));
                }
            });
        }
    }

    public interface OnSuggestedRecyclerClicked {
        /**
         * Receives the entry itself rather than its position, so the callback does not need the
         * adapter's list.
         */
        void onSuggestedRecyclerClicked(ResolveInfo info);
    }
}
