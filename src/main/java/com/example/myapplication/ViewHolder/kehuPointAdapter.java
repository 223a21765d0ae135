/*
 * Binds a caller-owned list of kehuPointItem to text-only rows from kehupoint_item, setting time,
 * detail, value and number straight from each item with no image loading. Clicks on a row and on
 * its delete icon go to one listener by adapter position. The listener reaches a holder only in
 * onCreateViewHolder, so it must be set before rows are first created.
 */
package com.example.myapplication.ViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.R;

import java.util.ArrayList;

/**
 * Text rows (time, detail, value, number). A row click and its delete control are passed on by
 * adapter position.
 */
public class kehuPointAdapter extends RecyclerView.Adapter<kehuPointAdapter.ExampleViewHolder> {
    /**
     * The adapter keeps the caller's list itself, so edits made by the caller need a notify call
     * before they appear.
     */
    private ArrayList<kehuPointItem> ItemList;
    Context mContext;
    private kehuPointAdapter.OnItemClickListener mListener;

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public TextView mShijian;
        public TextView mDetail;
        public TextView mValue;
        public TextView mNum;
        public ImageView mDeleteImage;

        /**
         * listener is fixed for this holder at creation; a later setOnItemClickListener does not
         * change it here.
         */
        public ExampleViewHolder(View itemView, final kehuPointAdapter.OnItemClickListener listener) {
            super(itemView);
            mShijian = itemView.findViewById(R.id.kehuPointShijian);
            mDetail = itemView.findViewById(R.id.kehuPointDetail);
            mValue = itemView.findViewById(R.id.kehuPointValue);
            mNum = itemView.findViewById(R.id.kehuPointNum);
            mDeleteImage = itemView.findViewById(R.id.kehuPointDelete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // Only a real position is reported; NO_POSITION during removal or a
                        // pending layout is skipped.
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
            // The delete icon has its own handler, so the same tap does not also trigger
            // onItemClick.
            mDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onDeleteClick(position);
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }

    public void setOnItemClickListener(kehuPointAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public kehuPointAdapter(ArrayList<kehuPointItem> exampleList, Context context) {
        ItemList = exampleList;
        mContext = context;
    }

    @Override
    public kehuPointAdapter.ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView attaches the row; parent is used only for
        // layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kehupoint_item, parent, false);
        return new kehuPointAdapter.ExampleViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, int position) {
        // All four fields are set on every bind, so a recycled holder never keeps text from its
        // previous row.
        kehuPointItem currentItem = ItemList.get(position);
        holder.mShijian.setText(currentItem.getshijian());
        holder.mDetail.setText(currentItem.getdetail());
        holder.mValue.setText(currentItem.getvalue());
        holder.mNum.setText(currentItem.getnum());
    }

    @Override
    public int getItemCount() {
        // The size is read from the live list on each call, so it always matches the list's
        // current length.
        return ItemList.size();
    }
}
