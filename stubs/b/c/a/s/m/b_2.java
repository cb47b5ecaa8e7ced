// Stand-in for Glide's Transition (obfuscated b.c.a.s.m.b_2): an animation into the target. This loader does not
// animate, so targets are given null.
package b.c.a.s.m;

public interface b_2 {
}
