/*
 * Implements the RC4 stream cipher and combines it with Compressor to turn files into packed
 * encrypted data and back into text. RC4File reads a whole file, compresses it, encrypts the
 * result and writes it out. getStringFromFile and getStringFromStream undo these steps in reverse
 * order, decrypting before decompressing, then decoding UTF-8. RC4 only XORs the input with a
 * keystream, so the same call both encrypts and decrypts when the key matches.
 */
package com.cyrinix.book.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.AccessController;

public class MatterAnalyzer {
    public static class RC4 {
        /**
         * Key scheduling: starts from the identity permutation 0..kLen-1. Each slot is swapped
         * with one chosen by a running sum of the box value and the next password byte, cycling
         * through the password.
         */
        private static byte[] GetKey(byte[] pass, int kLen) {
            byte[] mBox = new byte[kLen];
            for (int i = 0; i < kLen; i++) mBox[i] = (byte) i;

            int j = 0;
            for (int i = 0; i < kLen; i++) {
                j = (toInt(mBox[i]) + j + pass[i % pass.length]) % kLen;
                byte temp = mBox[i];
                mBox[i] = mBox[j];
                mBox[j] = temp;
            }
            return mBox;
        }

        public static byte[] RC4(byte[] input, String pass) {
            if (input == null || pass == null) return null;

            byte[] output = new byte[input.length];
            // The box is rebuilt from the password on every call, so each call starts the
            // keystream from its beginning.
            byte[] mBox = GetKey(pass.getBytes(), 256);

            int i = 0;
            int j = 0;
            for (int offset = 0; offset < input.length; offset++) {

                // For each byte, i advances and j moves by the box value at i. The two entries are
                // swapped, and the input is XORed with the entry at their summed values mod 256.
                i = (i + 1) % mBox.length;
                j = (j + toInt(mBox[i])) % mBox.length;

                byte temp = mBox[i];
                mBox[i] = mBox[j];
                mBox[j] = temp;

                byte a = input[offset];
                byte b = mBox[(toInt(mBox[i]) + toInt(mBox[j])) % mBox.length];
                output[offset] = (byte) (toInt(a) ^ toInt(b));
            }

            return output;
        }

        /**
         * Maps a signed byte to 0..255: -1 gives 255 and 5 stays 5. Box entries above 127 are
         * stored as negative bytes, so every index read goes through this.
         */
        public static int toInt(byte value) {
            return (value + 256) % 256;
        }
    }

    protected static boolean RC4File(String source, String dest, String key) {
        boolean result = false;
        File sourceFile = new File(source);
        try (FileInputStream fis = new FileInputStream(sourceFile)) {
            ByteOutputStream bos = new ByteOutputStream();
            byte[] temp = new byte[1024];
            while (true) {
                int len = fis.read(temp);
                if (len <= 0) {
                    break;
                } else {
                    bos.write(temp, 0, len);
                }
            }

            // Compression comes before encryption, so readers must decrypt first and decompress
            // second.
            byte[] bCompress = Compressor.compress(bos.getBytes());
            byte[] bRc = RC4.RC4(bCompress, key);
            File destFile = new File(dest);
            try (FileOutputStream fos = new FileOutputStream(destFile)) {
                fos.write(bRc);
            }
            bos.close();
            // True only after the encrypted bytes were written; any exception leaves false.
            result = true;
        } catch (Exception ex) {

        }
        return result;
    }

    protected static String getStringFromFile(String source, String key) {
        String s = "";
        try {
            File sourceFile = new File(source);
            FileInputStream fis = new FileInputStream(sourceFile);
            ByteOutputStream bos = new ByteOutputStream();
            byte[] temp = new byte[1024];
            while (true) {
                int len = fis.read(temp);
                if (len <= 0) {
                    break;
                } else {
                    bos.write(temp, 0, len);
                }
            }
            fis.close();
            byte[] bRc = RC4.RC4(bos.getBytes(), key);
            byte[] bDecompress = Compressor.decompress(bRc);
            s = BytesToString(bDecompress);
        } catch (Exception ex) {

        }
        return s;
    }

    /**
     * Reads to the end of the stream but does not close it, so the caller keeps ownership. Any
     * failure returns the empty string.
     */
    protected static String getStringFromStream(InputStream stream, String key) {
        String s = "";
        try {
            ByteOutputStream bos = new ByteOutputStream();
            byte[] temp = new byte[1024];
            while (true) {
                int len = stream.read(temp);
                if (len <= 0) {
                    break;
                } else {
                    bos.write(temp, 0, len);
                }
            }
            byte[] bOriginal = bos.getBytes();
            byte[] bRc = RC4.RC4(bOriginal, key);
            byte[] bDecompress = Compressor.decompress(bRc);
            s = BytesToString(bDecompress);
        } catch (Exception ex) {

        }
        return s;
    }

    private static String BytesToString(byte[] bytes) {
        String s = "";
        String encoding = AccessController.doPrivileged(new PriviAction<String>("file.encoding", "UTF-8"));
        try {
            s = new String(bytes, "UTF-8");
        } catch (Exception ex) {

        }
        return s;
    }
}
