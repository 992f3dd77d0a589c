// Stand-in for the Firebase Realtime Database: the data at a path, as it was when it was taken.
// A value is a Long, Double, String, Boolean or, for a node with children, a map in key order.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String mKey;
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public Object getValue() {
        return mValue;
    }

    public boolean exists() {
        return mValue != null;
    }

    /**
     * The key is looked up as one literal map key, not as a slash-separated path the way Firebase
     * reads it.
     */
    public DataSnapshot child(String key) {
        return new DataSnapshot(key, mValue instanceof Map ? ((Map<?, ?>) mValue).get(key) : null);
    }

    public boolean hasChild(String key) {
        return child(key).exists();
    }

    public long getChildrenCount() {
        return mValue instanceof Map ? ((Map<?, ?>) mValue).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) mValue).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
