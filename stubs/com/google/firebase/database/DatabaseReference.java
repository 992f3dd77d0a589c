// Stand-in for the Firebase Realtime Database: a path in one in-memory tree per process. Values are
// stored as the service gives them back: whole numbers as Long, other numbers as Double, String,
// Boolean, and any other object by its public fields. A node with no value and no children does not
// exist. Each write posts, on the main looper, a snapshot taken at the write to every listener on
// an ancestor or descendant path; a listener removed before delivery gets nothing.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    private static final TreeMap<String, Object> ROOT = new TreeMap<>();
    private static final List<Registration> REGISTRATIONS = new ArrayList<>();

    private final String[] mPath;

    private static final class Registration {
        final String[] path;
        final ValueEventListener listener;

        Registration(String[] path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    DatabaseReference(String[] path) {
        mPath = path;
    }

    /**
     * The key is kept as one literal segment with no check of its characters, whereas Firebase
     * splits it on slashes and rejects keys holding '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String key) {
        String[] path = Arrays.copyOf(mPath, mPath.length + 1);
        path[mPath.length] = key;
        return new DatabaseReference(path);
    }

    /**
     * Returns nothing, unlike Firebase's Task, and reads objects only by public fields: a Map or
     * List has none, so it is written as null and removes the node, whereas Firebase stores its
     * entries.
     */
    public void setValue(Object value) {
        write(toData(value));
    }

    public void removeValue() {
        write(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration registration = new Registration(mPath, listener);
        REGISTRATIONS.add(registration);
        deliver(registration, snapshot(mPath), true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        deliver(new Registration(mPath, listener), snapshot(mPath), false);
    }

    public void removeEventListener(ValueEventListener listener) {
        for (int i = REGISTRATIONS.size() - 1; i >= 0; i--) {
            Registration registration = REGISTRATIONS.get(i);
            if (registration.listener == listener && Arrays.equals(registration.path, mPath)) {
                REGISTRATIONS.remove(i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void write(Object value) {
        if (mPath.length == 0) {
            ROOT.clear();
            if (value != null) {
                ROOT.putAll((Map<String, Object>) value);
            }
        } else {
            List<TreeMap<String, Object>> parents = new ArrayList<>();
            TreeMap<String, Object> node = ROOT;
            for (int i = 0; i < mPath.length - 1; i++) {
                parents.add(node);
                Object next = node.get(mPath[i]);
                if (!(next instanceof TreeMap)) {
                    next = new TreeMap<String, Object>();
                    node.put(mPath[i], next);
                }
                node = (TreeMap<String, Object>) next;
            }
            if (value == null) {
                node.remove(mPath[mPath.length - 1]);
            } else {
                node.put(mPath[mPath.length - 1], value);
            }
            // Nodes left with no children no longer exist.
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(mPath[i]);
                node = parents.get(i);
            }
        }
        // Every write posts a snapshot, even one that leaves the data unchanged, whereas Firebase
        // raises no event then.
        for (Registration registration : new ArrayList<>(REGISTRATIONS)) {
            if (startsWith(registration.path, mPath) || startsWith(mPath, registration.path)) {
                deliver(registration, snapshot(registration.path), true);
            }
        }
    }

    private static boolean startsWith(String[] path, String[] prefix) {
        return path.length >= prefix.length && Arrays.equals(Arrays.copyOf(path, prefix.length), prefix);
    }

    private static DataSnapshot snapshot(String[] path) {
        Object value = ROOT.isEmpty() ? null : ROOT;
        for (String key : path) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return new DataSnapshot(path.length == 0 ? null : path[path.length - 1], copy(value));
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    private static void deliver(final Registration registration, final DataSnapshot snapshot, final boolean registered) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!registered || REGISTRATIONS.contains(registration)) {
                    registration.listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            boolean whole = !(value instanceof Double || value instanceof Float) || number == Math.rint(number) && Math.abs(number) < 9.0e18;
            return whole ? (Object) ((Number) value).longValue() : (Object) number;
        }
        TreeMap<String, Object> children = new TreeMap<>();
        for (Field field : value.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                try {
                    Object child = toData(field.get(value));
                    if (child != null) {
                        children.put(field.getName(), child);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return children.isEmpty() ? null : children;
    }
}
