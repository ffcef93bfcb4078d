/*
 * Copies a stream into a file in 8 KB chunks.
 */
package com.android.jsbcmasterapp.utils.retrofit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /** Writes the whole stream to file, making its folder first, and closes the stream. */
    public static void writeInputStreamToFile(InputStream in, File file) {
        // The result of mkdirs is ignored: an existing folder also returns false, and a folder
        // that cannot be made shows up as an IOException from FileOutputStream.
        file.getParentFile().mkdirs();
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // The caller gets no sign of failure, and the file may hold only the bytes written
            // before the error.
            e.printStackTrace();
        }
    }
}
