package com.dorvobex.akinori.geoguessmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvobex.akinori.geoguessmaster.R;
import com.dorvobex.akinori.geoguessmaster.helper.CollectionSharedPreferences;
import com.dorvobex.akinori.geoguessmaster.model.CollectionModel;

import java.util.List;

/**
 * Lists every country. Countries not yet collected have their name dimmed.
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {
    private List<CollectionModel> mCollectionModels;

    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        private TextView mCountryNameTextView;
        private ImageView mCountryFlagImageView;

        public CollectionViewHolder(View view) {
            super(view);
            mCountryNameTextView = view.findViewById(R.id.collection_country_name);
            mCountryFlagImageView = view.findViewById(R.id.collection_country_flag);
        }
    }

    /**
     * Keeps the caller's list itself, so changes to it appear once the adapter is notified.
     */
    public CollectionAdapter(List<CollectionModel> collectionModels) {
        mCollectionModels = collectionModels;
    }

    /**
     * Passing false attaches nothing: parent only supplies layout params, and RecyclerView adds
     * the view itself.
     */
    @NonNull
    @Override
    public CollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Get Layout Inflater object from viewGroup passed as a parameter
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Create the view object from list_item_collection.xml and inflate it to the viewGroup
        View view = layoutInflater.inflate(R.layout.list_item_collection, parent, false);
        // Return CollectionViewHolder object passing the view as a parameter so that we can use findById inside CollectionViewHolder class
        return new CollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionViewHolder holder, int position) {
        // Get item from List by index
        CollectionModel collectionModel = mCollectionModels.get(position);
        // Dynamically set each text view to the CollectionViewHolder object
        holder.mCountryNameTextView.setText(collectionModel.getCountryName());
        // Dynamically set each image view to the CollectionViewHolder object
        holder.mCountryFlagImageView.setImageResource(collectionModel.getCountryFlagResource());

        Context context = holder.mCountryFlagImageView.getContext();
        String countryName = collectionModel.getCountryName();
        // Both branches set alpha because holders are recycled. A row dimmed for one country must
        // be restored when it is reused for a collected one.
        if (CollectionSharedPreferences.isCollected(context, countryName)) {
            holder.mCountryNameTextView.setAlpha(1.f);
        }
        else {
            holder.mCountryNameTextView.setAlpha(0.2f);
        }
    }

    @Override
    public int getItemCount() {
        // The row count always follows the list's current size.
        return mCollectionModels.size();
    }
}
