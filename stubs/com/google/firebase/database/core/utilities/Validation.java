// Stand-in for Firebase Realtime Database's Validation: checks a path string.
package com.google.firebase.database.core.utilities;

public class Validation {

    private Validation() {
    }

    // Keys may not contain '.', '#', '$', '[', ']' or control characters
    public static void validateRootPathString(String path) {
        if (path == null) {
            throw new IllegalArgumentException("Path is null");
        }
        for (int n = 0; n < path.length(); n++) {
            char c = path.charAt(n);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 0x20 || c == 0x7F) {
                throw new IllegalArgumentException("Invalid path: " + path
                        + ". Paths must not contain '.', '#', '$', '[', ']' or control characters");
            }
        }
    }
}
