package com.cyrinix.book.security;

import java.io.ByteArrayOutputStream;

/**
 * Collects bytes in memory.
 */
public class ByteOutputStream extends ByteArrayOutputStream {
    /**
     * Exactly the bytes written so far.
     */
    public byte[] getBytes() {
        return toByteArray();
    }
}
