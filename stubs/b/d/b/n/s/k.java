// Stand-in for Firebase Realtime Database's Path (obfuscated b.d.b.n.s.k): the segments of a '/'-separated path.
package b.d.b.n.s;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class k {

    private final List<String> segments;

    public k(String path) {
        this(new ArrayList<>(), path);
    }

    private k(List<String> start, String path) {
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                start.add(segment);
            }
        }
        segments = Collections.unmodifiableList(start);
    }

    public k child(String path) {
        return new k(new ArrayList<>(segments), path);
    }

    public List<String> segments() {
        return segments;
    }

    @Override
    public String toString() {
        return "/" + String.join("/", segments);
    }
}
