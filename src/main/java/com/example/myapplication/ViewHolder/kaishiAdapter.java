/*
 * Shows a caller-owned list of kaishiItem in rows inflated from kaishi_item. Picasso fetches the
 * image, and name, description and price are set from the item's text. Row clicks and delete
 * clicks report the adapter position to one listener, which each holder receives when it is
 * created. Setting the listener after the RecyclerView has built holders leaves those holders with
 * the earlier one.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Product rows (image, name, description, price). A row click and its delete control are passed
 * on by adapter position.
 */
public class kaishiAdapter extends RecyclerView.Adapter<kaishiAdapter.ExampleViewHolder> {
    /**
     * This is the same list object the caller passed in, and it is read again on every bind and
     * count.
     */
    private ArrayList<kaishiItem> ItemList;
    Context mContext;
    private kaishiAdapter.OnItemClickListener mListener;

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mName;
        public TextView mDecrip;
        public TextView mPrice;
        public ImageView mDeleteImage;

        public ExampleViewHolder(View itemView, final kaishiAdapter.OnItemClickListener listener) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.kaishiImage);
            mName = itemView.findViewById(R.id.kaishiName);
            mDecrip = itemView.findViewById(R.id.kaishiDecrip);
            mPrice = itemView.findViewById(R.id.kaishiPrice);
            mDeleteImage = itemView.findViewById(R.id.kaishiDelete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no listener was set when this holder was created, clicks do nothing.
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION means the row is leaving the adapter or its position is not
                        // yet known, so no callback is made.
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
            // The delete icon reports its own callback by position, separate from the row click.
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

    public void setOnItemClickListener(kaishiAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public kaishiAdapter(ArrayList<kaishiItem> exampleList, Context context) {
        ItemList = exampleList;
        mContext = context;
    }

    @Override
    public kaishiAdapter.ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent supplies the layout parameters; RecyclerView attaches the view, hence false.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kaishi_item, parent, false);
        return new kaishiAdapter.ExampleViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, int position) {
        kaishiItem currentItem = ItemList.get(position);
        // Each bind starts a Picasso load for this item's URL, which replaces any pending load for
        // the recycled ImageView.
        Picasso.get().load(currentItem.getmImageUrl()).into(holder.mImageView);
        holder.mName.setText(currentItem.getmName());
        holder.mDecrip.setText(currentItem.getmDecrip());
        // The price is shown unformatted, as the exact string stored in the item.
        holder.mPrice.setText(currentItem.getmPrice());
    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }
}
