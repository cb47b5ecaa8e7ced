// Stand-in for Glide's DataSource (obfuscated b.c.a.o.a_2): where a loaded resource came from.
package b.c.a.o;

public enum a_2 {
    LOCAL,
    REMOTE
}
