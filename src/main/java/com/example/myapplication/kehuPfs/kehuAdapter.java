/*
 * Binds kehuitem entries to kehu_item rows: it loads each photo with Picasso, sets the four text
 * fields, and reports row and delete taps by adapter position to one listener. Each holder
 * receives the listener when it is created, so the listener must be set before the RecyclerView
 * first lays out rows. The list is the caller's own, read on every bind and every count.
 */
package com.example.myapplication.kehuPfs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Customer rows (photo, name, VIP code, VIP date, VIP end). A row click and its delete control
 * are passed on by adapter position.
 */
public class kehuAdapter extends RecyclerView.Adapter<kehuAdapter.ExampleViewHolder> {
    private ArrayList<kehuitem> ItemList;
    Context mContext;
    /**
     * While null, taps do nothing; each handler checks it before calling.
     */
    private kehuAdapter.OnItemClickListener mListener;

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mName;
        public TextView mVipcod;
        public TextView mVipdata;
        public TextView mVipend;
        public ImageView mDeleteImage;

        /**
         * One holder per visible row, reused across positions; the handlers read the position at
         * tap time instead of capturing it here.
         */
        public ExampleViewHolder(View itemView, final kehuAdapter.OnItemClickListener listener) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.kehuImage);
            mName = itemView.findViewById(R.id.kehuName);
            mVipcod = itemView.findViewById(R.id.kehuVipcod);
            mVipdata = itemView.findViewById(R.id.kehuVipdata);
            mVipend = itemView.findViewById(R.id.kehuVipend);
            mDeleteImage = itemView.findViewById(R.id.kehuDelete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Skips taps on a holder that is not tied to a row of the current data,
                        // such as one whose item was just removed.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
            // The delete image takes its own click, so only onDeleteClick fires and the row click
            // does not.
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

    public void setOnItemClickListener(kehuAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public kehuAdapter(ArrayList<kehuitem> exampleList, Context context) {
        ItemList = exampleList;
        mContext = context;
    }

    @Override
    public kehuAdapter.ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so the layout params apply, but not attached; RecyclerView
        // attaches it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kehu_item, parent, false);
        return new kehuAdapter.ExampleViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, int position) {
        kehuitem currentItem = ItemList.get(position);
        // Picasso cancels any earlier load for this ImageView, so a reused row shows only the
        // current customer's photo.
        Picasso.get().load(currentItem.getImageUrl()).into(holder.mImageView);
        // The four texts map by the order of kehuitem's constructor arguments: Text1 the name
        // through Text4 the VIP end.
        holder.mName.setText(currentItem.getText1());
        holder.mVipcod.setText(currentItem.getText2());
        holder.mVipdata.setText(currentItem.getText3());
        holder.mVipend.setText(currentItem.getText4());
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list; the owner must notify the adapter after changing it.
        return ItemList.size();
    }
}
