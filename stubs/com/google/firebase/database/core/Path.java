// Stand-in for Firebase Realtime Database's Path: the segments of a '/'-separated path.
package com.google.firebase.database.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Path {

    private final List<String> segments;

    public Path(String path) {
        this(new ArrayList<>(), path);
    }

    private Path(List<String> start, String path) {
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                start.add(segment);
            }
        }
        segments = Collections.unmodifiableList(start);
    }

    public Path child(String path) {
        return new Path(new ArrayList<>(segments), path);
    }

    public List<String> segments() {
        return segments;
    }

    @Override
    public String toString() {
        return "/" + String.join("/", segments);
    }
}
