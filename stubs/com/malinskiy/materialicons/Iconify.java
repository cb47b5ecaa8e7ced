// Stand-in for the material icons' Iconify, the Material Design Iconic icon font. The font file is missing; only the
// nested icon enum is used, by IconDrawable, which draws each icon as a shape.
package com.malinskiy.materialicons;

public class Iconify {
    /** The icons the app names. */
    public enum IconValue {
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
