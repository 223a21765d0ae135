/*
 * Binds a caller-owned list of ExampleItem to RecyclerView rows inflated from example_item,
 * loading each image with Picasso and setting both texts. Each view holder receives the click
 * listener when it is created. For that reason setOnItemClickListener must be called before the
 * RecyclerView creates holders. Holders made earlier keep whatever listener was set at that time,
 * possibly null.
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
 * Category tiles (image, label, category name). A tile click and its delete control are passed on
 * by adapter position.
 */
public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ExampleViewHolder> {
    /**
     * This is the caller's list itself, not a copy, so changes to it show only after the caller
     * notifies the adapter.
     */
    private ArrayList<ExampleItem> ItemList;
    Context mContext;
    private ExampleAdapter.OnItemClickListener mListener;

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mText1;
        public TextView mText2;
        public ImageView mDeleteImage;

        public ExampleViewHolder(View itemView, final ExampleAdapter.OnItemClickListener listener) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.exampleImage);
            mText1 = itemView.findViewById(R.id.exampleText1);
            mText2 = itemView.findViewById(R.id.exampleText2);
            mDeleteImage = itemView.findViewById(R.id.exampleDelete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or
                    // before layout catches up, so such clicks are dropped.
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
            // The delete icon has its own handler, so tapping it calls onDeleteClick and not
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

    /**
     * Positions passed here are adapter positions in the list the adapter was built with.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }

    public void setOnItemClickListener(ExampleAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public ExampleAdapter(ArrayList<ExampleItem> exampleList, Context context) {
        ItemList = exampleList;
        mContext = context;
    }

    @Override
    public ExampleAdapter.ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is passed
        // only for layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.example_item, parent, false);
        return new ExampleAdapter.ExampleViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, int position) {
        ExampleItem currentItem = ItemList.get(position);
        // Picasso loads the image off the main thread. On a recycled holder, the new request
        // replaces any earlier one for the same ImageView.
        Picasso.get().load(currentItem.getImageUrl()).into(holder.mImageView);
        holder.mText1.setText(currentItem.getText1());
        holder.mText2.setText(currentItem.getText2());
    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }
}
