// Stand-in for Firebase Realtime Database's DatabaseReference (obfuscated b.d.b.n.e): a path into the in-memory tree.
// a(String) goes to a child, a(Object) stores a value there, getValue() reads back what is stored there.
package b.d.b.n;

import b.d.b.n.s.Repo;
import b.d.b.n.s.k;

public class e {

    private final Repo repo;
    private final k path;

    public e(Repo repo, k path) {
        this.repo = repo;
        this.path = path;
    }

    // child(path): the path may hold several segments separated by '/'
    public e a(String childPath) {
        b.d.b.n.s.u0.m.b(childPath);
        return new e(repo, path.child(childPath));
    }

    // setValue(value): replaces whatever is stored at this path; null removes it
    public void a(Object value) {
        repo.set(path, value);
    }

    // The value stored at this path: a leaf as stored, a Map of the children for an inner node, or null.
    public Object getValue() {
        return repo.get(path);
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
