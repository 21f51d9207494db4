// Stand-in for the social SDK's byte helpers: MD5 in hex and small file writes.
package com.jalvedex.activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes text to lowercase two-digit hex MD5 and writes or deletes whole files.
 */
public final class Compression {
    private Compression() {
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(StringUtil.getBytes(text));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void writeBytesToFile(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
