// Stand-in for Firebase Realtime Database's FirebaseDatabase (obfuscated b.d.b.n.h). No server can be reached here,
// so the database is one in-memory tree per process (the Repo in field c).
package b.d.b.n;

import b.d.b.n.s.Repo;

public class h {

    private static h instance;

    // The data of this database.
    public Repo c;

    private h() {
        c = new Repo();
    }

    // getInstance()
    public static synchronized h b() {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }

    // Makes sure the data store exists (a step of getReference).
    public synchronized void a() {
        if (c == null) {
            c = new Repo();
        }
    }
}
