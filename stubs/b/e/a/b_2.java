// Stand-in for the Material Design Iconic icon font of Android-Iconics (obfuscated b.e.a.b_2). The font file is
// missing; only the nested icon enum is used, by the icon drawable b.e.a.a_2, which draws each icon as a shape.
package b.e.a;

public class b_2 {
    /** The icons the app names. */
    public enum a_2 {
        zmdi_facebook,
        zmdi_twitter,
        zmdi_instagram,
        zmdi_chart,
        zmdi_settings,
        zmdi_arrow_back,
        zmdi_download,
        zmdi_pause,
        zmdi_play,
        zmdi_skip_previous,
        zmdi_share
    }
}
