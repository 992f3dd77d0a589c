/*
 * Builds the collection screen once, in onCreate. Every ISO country code becomes its English
 * display name, the names are sorted, and each is wrapped in a CollectionModel with the same flag
 * drawable. The list then goes to CollectionAdapter inside a vertical RecyclerView.
 */
package com.dorvobex.akinori.geoguessmaster.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvobex.akinori.geoguessmaster.R;
import com.dorvobex.akinori.geoguessmaster.adapter.CollectionAdapter;
import com.dorvobex.akinori.geoguessmaster.model.CollectionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Every country, by English name; the adapter dims those not collected yet.
 */
public class CollectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        List<String> countryNames = new ArrayList<>();
        // There is one row per two-letter code, so the list length equals
        // Locale.getISOCountries().length, which the test checks.
        for (String countryCode : Locale.getISOCountries()) {
            countryNames.add(new Locale("", countryCode).getDisplayCountry(Locale.ENGLISH));
        }
        // Natural String order compares character codes, not a locale collation.
        Collections.sort(countryNames);

        List<CollectionModel> collectionModels = new ArrayList<>();
        for (String countryName : countryNames) {
            CollectionModel collectionModel = new CollectionModel();
            collectionModel.setCountryName(countryName);
            // Every row gets the one flag drawable, so only the name tells rows apart.
            collectionModel.setCountryFlagResource(R.drawable.flag);
            collectionModels.add(collectionModel);
        }

        RecyclerView recyclerView = findViewById(R.id.collection);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CollectionAdapter(collectionModels));
    }
}
