// Stand-in for Firebase Realtime Database's Validation (obfuscated b.d.b.n.s.u0.m): checks a path string.
package b.d.b.n.s.u0;

public class m {

    private m() {
    }

    // validateRootPathString(path): keys may not contain '.', '#', '$', '[', ']' or control characters
    public static void b(String path) {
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
