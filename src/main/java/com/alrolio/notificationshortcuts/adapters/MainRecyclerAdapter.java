/*
 * Shows a list of AppModel slots in a RecyclerView. A filled slot shows its icon, decoded from a
 * Base64 string in the model into a bitmap, plus a remove button; an empty slot shows an add icon
 * and hides the remove button. Taps on the icon and on the remove button are passed as adapter
 * positions to the OnRecyclerClicked callback, which decides what follows. setModels replaces the
 * whole list and redraws every row.
 */
package com.alrolio.notificationshortcuts.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrolio.notificationshortcuts.R;
import com.alrolio.notificationshortcuts.models.AppModel;

import java.util.ArrayList;
import java.util.List;

public class MainRecyclerAdapter extends RecyclerView.Adapter<MainRecyclerAdapter.CustomHolder> {

    /**
     * The list starts empty, so getItemCount returns 0 until setModels is called.
     */
    private List<AppModel> mModels = new ArrayList<>();
    private OnRecyclerClicked mCallback;

    public MainRecyclerAdapter(OnRecyclerClicked callBack) {
        mCallback = callBack;
    }

    @NonNull
    @Override
    public CustomHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_item_main_activity_layout, viewGroup, false);
        return new CustomHolder(view);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(@NonNull CustomHolder customHolder, int i) {
        AppModel model = mModels.get(i);
        // Both branches set the remove button's visibility because holders are recycled; otherwise
        // a holder last bound to a filled slot would keep its remove button on an empty one.
        if (!model.isEmptyObj()) {
            byte[] array = Base64.decode(model.getIconByte(), Base64.DEFAULT);
            // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null)
            // then leaves the icon blank.
            Bitmap bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
            customHolder.ivIcon.setImageBitmap(bitmap);
            customHolder.ivRemove.setVisibility(View.VISIBLE);
        } else {
            customHolder.ivIcon.setImageResource(R.drawable.ic_add);
            customHolder.ivRemove.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * The list is kept by reference, and notifyDataSetChanged rebinds all rows without item
     * animations.
     */
    public void setModels(List<AppModel> models) {
        this.mModels = models;
        notifyDataSetChanged();
    }

    class CustomHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon, ivRemove;

        CustomHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.main_activity_iv_icon);
            ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be NO_POSITION (-1) during a layout change; such a
                    // click is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        mCallback.onRecyclerClicked(getAdapterPosition());
                }
            });
            ivRemove = itemView.findViewById(R.id.main_activity_iv_remove);
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        mCallback.onRecyclerRemovedClicked(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Both methods receive positions into the list last passed to setModels.
     */
    public interface OnRecyclerClicked {
        void onRecyclerClicked(int position);

        void onRecyclerRemovedClicked(int position);
    }
}
