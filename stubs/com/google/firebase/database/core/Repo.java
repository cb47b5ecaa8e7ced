// Stand-in for Firebase Realtime Database's Repo: the in-memory tree that
// references read and write. Inner nodes are maps from key to child.
package com.google.firebase.database.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Repo {

    private final Map<String, Object> root = new LinkedHashMap<>();

    public synchronized void set(Path path, Object value) {
        List<String> segments = path.segments();
        if (segments.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll(copy((Map<?, ?>) value));
            }
            return;
        }
        Map<String, Object> node = root;
        for (String key : segments.subList(0, segments.size() - 1)) {
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new LinkedHashMap<String, Object>();
                node.put(key, child);
            }
            node = cast(child);
        }
        String last = segments.get(segments.size() - 1);
        if (value == null) {
            // A parent left with no children stays as an empty map and reads back as an empty Map,
            // whereas the real database drops empty nodes so they read as null.
            node.remove(last);
        } else {
            node.put(last, value instanceof Map ? copy((Map<?, ?>) value) : value);
        }
    }

    public synchronized Object get(Path path) {
        Object node = root;
        for (String key : path.segments()) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node instanceof Map ? copy((Map<?, ?>) node) : node;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object node) {
        return (Map<String, Object>) node;
    }

    private static Map<String, Object> copy(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            result.put(String.valueOf(entry.getKey()), value instanceof Map ? copy((Map<?, ?>) value) : value);
        }
        return result;
    }
}
