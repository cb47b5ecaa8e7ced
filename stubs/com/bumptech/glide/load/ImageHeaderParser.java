// Stand-in for Glide's ImageHeaderParser: tells an image's format from the first bytes of its data.
package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;

public interface ImageHeaderParser {

    // The order matters: callers switch on ordinal() (0 GIF, 1 JPEG, 2 RAW, 3 PNG_A, 4 PNG, 5 WEBP_A, 6 WEBP,
    // 7 UNKNOWN). The _A forms carry transparency.
    enum ImageType {
        GIF,
        JPEG,
        RAW,
        PNG_A,
        PNG,
        WEBP_A,
        WEBP,
        UNKNOWN
    }

    ImageType getType(InputStream in) throws IOException;
}
