// Stand-in for jsoup's Connection (obfuscated d.b.a_2); the working connection is d.b.f.c_2, which hands on to the
// served org.jsoup library.
package d.b;

public interface a_2 {

    // Connection.Response: what an executed request gives back (d.b.f.c_2.d_2 is the one kind there is).
    interface e {
        // The response body as text.
        String a();
    }
}
