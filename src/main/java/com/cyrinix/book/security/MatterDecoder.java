package com.cyrinix.book.security;

import java.io.InputStream;

/**
 * Reads a chapter packed by MatterAnalyzer.RC4File (compressed, then RC4) back to its text.
 */
public class MatterDecoder {
    /**
     * Returns "" when the stream cannot be decoded with this key.
     */
    public static String DecodeStream(InputStream stream, String key) {
        return MatterAnalyzer.getStringFromStream(stream, key);
    }
}
