// Stand-in for Firebase Realtime Database (com.google.firebase.database.DataSnapshot, not served by
// the registry): an unchanging copy of the data at a location; getValue(Class) maps it onto model
// classes through their no-arg constructor and setters or public fields.
package com.google.firebase.database;

import com.google.firebase.internal.ModelMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public Object getValue() {
        return ModelMapper.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return ModelMapper.fromPlain(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child(String.valueOf(e.getKey())), e.getValue()));
            }
        }
        return children;
    }
}
