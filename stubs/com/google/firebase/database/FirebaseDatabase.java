// Stand-in for Firebase Realtime Database's FirebaseDatabase. No server can be reached here,
// so the database is one in-memory tree per process (the Repo in field repo).
package com.google.firebase.database;

import com.google.firebase.database.core.Repo;


public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    // The data of this database.
    public Repo repo;

    private FirebaseDatabase() {
        repo = new Repo();
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    // Makes sure the data store exists (a step of getReference).
    public synchronized void ensureRepo() {
        if (repo == null) {
            repo = new Repo();
        }
    }
}
