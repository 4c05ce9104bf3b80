package com.syvitia.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers to read a stream as text and to write a stream to a file.
 */
public class FileHelper {

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        // The whole stream is held in memory; the size is limited only by available memory.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // The stream is closed only on success. When read throws, it stays open for the caller.
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Writes the stream to the file fileName in the directory path, making the directory if
     * needed. Returns the file, or null if it could not be written. The stream is left open.
     */
    public static File writeSDFromInput(String path, String fileName, InputStream in) {
        File dir = new File(path);
        // The mkdirs result is ignored. If the directory cannot be made, opening the file fails
        // and null is returned.
        dir.mkdirs();
        File file = new File(dir, fileName);
        OutputStream out = null;
        try {
            // An existing file of that name is overwritten.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file may remain on disk after a failure.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
