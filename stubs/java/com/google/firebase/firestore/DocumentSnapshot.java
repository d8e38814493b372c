// Stand-in for Cloud Firestore (com.google.firebase.firestore.DocumentSnapshot, not served by the
// registry): an unchanging copy of one document. Field names with dots are read as paths into
// nested maps; toObject maps the fields onto a model class.
package com.google.firebase.firestore;

import com.google.firebase.internal.ModelMapper;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference ref;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference ref, Map<String, Object> data) {
        this.ref = ref;
        this.data = data;
    }

    Map<String, Object> data() {
        return data;
    }

    public DocumentReference getReference() {
        return ref;
    }

    public Object get(String field) {
        Object node = data;
        for (String part : field.split("\\.")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Long getLong(String field) {
        Object v = get(field);
        return v == null ? null : ((Number) v).longValue();
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : ModelMapper.fromPlain(data, valueType);
    }
}
