/*
 * Lets a FileProvider report a real image MIME type for files it can only label
 * application/octet-stream, by reading the file's header with Glide's parser and mapping the
 * detected image type to a MIME type through MimeTypeMap.
 */
package com.zenvalor.portafolio.Utils;


import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.FileInputStream;

public class ImageFileProvider extends FileProvider {

    /**
     * One parser per provider instance, reused by every getType call.
     */
    public final ImageHeaderParser headerParser = new DefaultImageHeaderParser();

    @Override
    public String getType(Uri uri) {
        String type = super.getType(uri);
        // Any other type from FileProvider is returned untouched; only the generic binary type is
        // refined.
        if (TextUtils.equals(type, "application/octet-stream")) {
            try (ParcelFileDescriptor descriptor = openFile(uri, "r")) {
                if (descriptor == null) {
                    // Without a descriptor the generic type is kept.
                    return type;
                }
                // Try-with-resources closes both the stream and the descriptor, even when parsing
                // throws.
                try (FileInputStream inputStream = new FileInputStream(descriptor.getFileDescriptor())) {
                    // Detect the real image type from the file header
                    switch (headerParser.getType(inputStream).ordinal()) {
                        // Ordinals not listed, such as 2, leave application/octet-stream; 3 and 4
                        // both give png, 5 and 6 both give webp.
                        case 0:
                            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif");
                            break;
                        case 1:
                            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
                            break;
                        case 3:
                        case 4:
                            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
                            break;
                        case 5:
                        case 6:
                            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("webp");
                            break;
                    }
                }
            } catch (Exception e) {
                // A failure to open or parse is only printed; the returned type is whatever was
                // set so far, the generic one if parsing failed.
                e.printStackTrace();
            }
        }
        return type;
    }
}
