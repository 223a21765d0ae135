/*
 * Adapts a caller-owned list of cardshowitem to rows inflated from cardshow_item. Picasso loads
 * the image, and four texts are set exactly as stored, so any formatting of "preco x quanti" or of
 * the value must happen before the items are built. onCreateViewHolder passes the current listener
 * into each new holder, so the listener must be set before rows are first created. Later calls to
 * setOnItemClickListener do not reach holders already made.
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
 * Cart and order lines (image, item, "preco x quanti", value, cod). A row click and its delete
 * control are passed on by adapter position.
 */
public class cardshowAdapter extends RecyclerView.Adapter<cardshowAdapter.ExampleViewHolder> {
    /**
     * The list is held by reference, and the adapter reads this same list. Callers that add or
     * remove lines must notify the adapter afterwards.
     */
    private ArrayList<cardshowitem> ItemList;
    Context mContext;
    private cardshowAdapter.OnItemClickListener mListener;

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mItem;
        public TextView mPrecoQuanti;
        public TextView mValor;
        public TextView mCod;
        public ImageView mDeleteImage;

        /**
         * The listener is captured once here and used by both click handlers for the whole life of
         * this holder.
         */
        public ExampleViewHolder(View itemView, final cardshowAdapter.OnItemClickListener listener) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.cardshowImage);
            mItem = itemView.findViewById(R.id.cardshowItem);
            mPrecoQuanti = itemView.findViewById(R.id.cardshowPrecoQuanti);
            mValor = itemView.findViewById(R.id.cardshowValor);
            mCod = itemView.findViewById(R.id.cardshowCod);
            mDeleteImage = itemView.findViewById(R.id.cardshowDelete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // Clicks on a row whose position is NO_POSITION, such as during its
                        // removal, are ignored.
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
            // Tapping the delete icon reports only onDeleteClick; the row's own click handler does
            // not run for that tap.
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

    public void setOnItemClickListener(cardshowAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public cardshowAdapter(ArrayList<cardshowitem> exampleList, Context context) {
        ItemList = exampleList;
        mContext = context;
    }

    @Override
    public cardshowAdapter.ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent gives the row its layout parameters, while attachToRoot false
        // leaves adding it to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardshow_item, parent, false);
        return new cardshowAdapter.ExampleViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, int position) {
        cardshowitem currentItem = ItemList.get(position);
        // Each bind starts a new Picasso load into the holder's ImageView, replacing any request
        // left over from the row it showed before.
        Picasso.get().load(currentItem.getMimageUrl()).into(holder.mImageView);
        holder.mItem.setText(currentItem.getMitem());
        holder.mPrecoQuanti.setText(currentItem.getMprecoquanti());
        holder.mValor.setText(currentItem.getMvalor());
        // cod is shown on the row as plain text, straight from the item.
        holder.mCod.setText(currentItem.getMcod());
    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }
}
