// Stand-in for Glide's DefaultImageHeaderParser: reads GIF, JPEG, PNG and WEBP headers
// from the stream, after the published file formats:
// - GIF starts "GIF"; JPEG starts with the marker FF D8.
// - PNG: the 8-byte signature, then chunks (4-byte length, 4-byte type, data, 4-byte CRC). The first, IHDR, holds the
//   colour type at data byte 9: 4 (grey + alpha) and 6 (RGB + alpha) are transparent; otherwise a tRNS chunk before
//   the first IDAT makes it so.
// - WEBP: "RIFF", size, "WEBP", then a chunk: "VP8 " is lossy without alpha; "VP8L" (lossless) has the alpha hint at
//   bit 28 of the 32 bits after its 0x2F signature byte; "VP8X" (extended) has the alpha flag 0x10 in its first byte.
package com.bumptech.glide.load.resource.bitmap;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class DefaultImageHeaderParser implements ImageHeaderParser {

    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    public DefaultImageHeaderParser() {
    }

    @Override
    public ImageType getType(InputStream in) throws IOException {
        byte[] head = new byte[12];
        int got = readUpTo(in, head);
        if (got >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return ImageType.GIF;
        }
        if (got >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8) {
            return ImageType.JPEG;
        }
        if (got >= 8 && startsWith(head, PNG_SIGNATURE)) {
            return pngType(in, head);
        }
        if (got == 12 && startsWith(head, ascii("RIFF")) && ascii(head, 8).equals("WEBP")) {
            return webpType(in);
        }
        return ImageType.UNKNOWN;
    }

    // head holds the signature and the first chunk's length and type.
    private ImageType pngType(InputStream in, byte[] head) throws IOException {
        try {
            byte[] chunk = new byte[8];
            System.arraycopy(head, 8, chunk, 0, 4);
            readFully(in, chunk, 4, 4);
            boolean first = true;
            while (true) {
                long length = int32(chunk, 0) & 0xFFFFFFFFL;
                String type = ascii(chunk, 4);
                if (first) {
                    if (!type.equals("IHDR") || length < 13) {
                        return ImageType.UNKNOWN;
                    }
                    byte[] ihdr = new byte[13];
                    readFully(in, ihdr, 0, 13);
                    int colourType = ihdr[9] & 0xFF;
                    if (colourType == 4 || colourType == 6) {
                        return ImageType.PNG_A;
                    }
                    skip(in, length - 13 + 4);
                    first = false;
                } else if (type.equals("tRNS")) {
                    return ImageType.PNG_A;
                } else if (type.equals("IDAT") || type.equals("IEND")) {
                    return ImageType.PNG;
                } else {
                    skip(in, length + 4);
                }
                readFully(in, chunk, 0, 8);
            }
        } catch (EOFException ended) {
            return ImageType.PNG;
        }
    }

    private ImageType webpType(InputStream in) throws IOException {
        try {
            byte[] chunk = new byte[13];
            readFully(in, chunk, 0, 13);
            String type = ascii(chunk, 0);
            if (type.equals("VP8 ")) {
                return ImageType.WEBP;
            }
            if (type.equals("VP8L")) {
                if ((chunk[8] & 0xFF) != 0x2F) {
                    return ImageType.UNKNOWN;
                }
                return ((chunk[12] >> 4) & 1) != 0 ? ImageType.WEBP_A : ImageType.WEBP;
            }
            if (type.equals("VP8X")) {
                return (chunk[8] & 0x10) != 0 ? ImageType.WEBP_A : ImageType.WEBP;
            }
            return ImageType.UNKNOWN;
        } catch (EOFException ended) {
            return ImageType.UNKNOWN;
        }
    }

    private static int readUpTo(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = in.read(buffer, total, buffer.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private static void readFully(InputStream in, byte[] buffer, int offset, int count) throws IOException {
        while (count > 0) {
            int n = in.read(buffer, offset, count);
            if (n < 0) {
                throw new EOFException();
            }
            offset += n;
            count -= n;
        }
    }

    private static void skip(InputStream in, long count) throws IOException {
        byte[] scratch = new byte[4096];
        while (count > 0) {
            int n = in.read(scratch, 0, (int) Math.min(count, scratch.length));
            if (n < 0) {
                throw new EOFException();
            }
            count -= n;
        }
    }

    // Big-endian 32-bit value (PNG's byte order).
    private static int int32(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    private static String ascii(byte[] data, int offset) {
        return new String(data, offset, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static byte[] ascii(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        for (int k = 0; k < prefix.length; k++) {
            if (data[k] != prefix[k]) {
                return false;
            }
        }
        return true;
    }
}
