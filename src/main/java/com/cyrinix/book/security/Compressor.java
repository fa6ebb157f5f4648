package com.cyrinix.book.security;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * zlib compression of the chapter files.
 */
public class Compressor {
    public static byte[] compress(byte[] data) throws IOException {
        ByteOutputStream bos = new ByteOutputStream();
        DeflaterOutputStream dos = new DeflaterOutputStream(bos);
        dos.write(data);
        dos.close();
        return bos.getBytes();
    }

    /**
     * Throws when the data is not zlib compressed, as after decrypting with a wrong key.
     */
    public static byte[] decompress(byte[] data) throws IOException {
        InflaterInputStream iis = new InflaterInputStream(new ByteArrayInputStream(data));
        ByteOutputStream bos = new ByteOutputStream();
        byte[] temp = new byte[1024];
        int len;
        while ((len = iis.read(temp)) > 0) {
            bos.write(temp, 0, len);
        }
        iis.close();
        return bos.getBytes();
    }
}
