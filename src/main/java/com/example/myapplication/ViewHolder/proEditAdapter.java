/*
 * Binds a list of proEditItem to recycler rows and turns taps on a row, its delete image and its
 * stock button into position callbacks on one OnItemClickListener. onCreateViewHolder hands the
 * current mListener to each new holder, which keeps it for its lifetime, so the listener must be
 * set before rows are first created; a later setOnItemClickListener does not reach holders already
 * built. The constructor stores the caller's list itself, not a copy, so the owning screen changes
 * that list and then notifies the adapter.
 */
package com.example.myapplication.ViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Product rows for editing (image, "item - $price", cod, stock). A row click, its delete control
 * and its stock control are passed on by adapter position.
 */
public class proEditAdapter extends RecyclerView.Adapter<proEditAdapter.ExampleViewHolder> {
    /**
     * The rows shown, in adapter order; a position passed to the listener indexes into this list.
     */
    private ArrayList<proEditItem> ItemList;
    Context mContext;
    /**
     * Null until setOnItemClickListener is called; while null, every tap is ignored because each
     * handler checks it first.
     */
    private proEditAdapter.OnItemClickListener mListener;

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mText1;
        public TextView mText2;
        public TextView mText3;
        public ImageView mDeleteImage;
        public Button mEstoque;

        /**
         * Wires the three handlers once per holder; each reads the position at tap time, so a
         * recycled holder reports the row it shows now.
         */
        public ExampleViewHolder(View itemView, final proEditAdapter.OnItemClickListener listener) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.proEditImage);
            mText1 = itemView.findViewById(R.id.proEditText1);
            mText2 = itemView.findViewById(R.id.proEditText2);
            mText3 = itemView.findViewById(R.id.proEditText3);
            mDeleteImage = itemView.findViewById(R.id.proEditDelete);
            mEstoque = itemView.findViewById(R.id.proEditEstoque);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // NO_POSITION means the holder is not tied to a row of the current data,
                        // for example when its item was just removed; the tap is then dropped
                        // instead of indexing a stale row.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
            // The delete image has its own click listener and takes the tap itself, so it reports
            // only onDeleteClick and not the row click.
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
            // The stock button reports through estoqueLClick with the same listener and position
            // checks.
            mEstoque.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.estoqueLClick(position);
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onDeleteClick(int position);

        void estoqueLClick(int position);
    }

    public void setOnItemClickListener(proEditAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public proEditAdapter(ArrayList<proEditItem> exampleList, Context context) {
        ItemList = exampleList;
        mContext = context;
    }

    @Override
    public proEditAdapter.ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row layout's params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.proedit_item, parent, false);
        return new proEditAdapter.ExampleViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, int position) {
        proEditItem currentItem = ItemList.get(position);
        // Picasso loads asynchronously and cancels any earlier request for the same ImageView, so
        // a recycled row does not end up with the previous product's image.
        Picasso.get().load(currentItem.getImageUrl()).into(holder.mImageView);
        holder.mText1.setText(currentItem.getText1());
        holder.mText2.setText(currentItem.getText2());
        holder.mText3.setText(currentItem.getText3());
    }

    @Override
    public int getItemCount() {
        // Read on every call, so items added to or removed from the shared list appear once the
        // owner notifies the adapter.
        return ItemList.size();
    }
}
