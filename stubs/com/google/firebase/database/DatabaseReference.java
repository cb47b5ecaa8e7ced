// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree.
// child goes to a child, setValue stores a value there, getValue() reads back what is stored there.
package com.google.firebase.database;

import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;
import com.google.firebase.database.core.utilities.Validation;


public class DatabaseReference {

    private final Repo repo;
    private final Path path;

    public DatabaseReference(Repo repo, Path path) {
        this.repo = repo;
        this.path = path;
    }

    // The path may hold several segments separated by '/'
    public DatabaseReference child(String childPath) {
        Validation.validateRootPathString(childPath);
        return new DatabaseReference(repo, path.child(childPath));
    }

    // Replaces whatever is stored at this path; null removes it
    public void setValue(Object value) {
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
