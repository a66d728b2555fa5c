package net.sytador.qlibrary.contents;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the contents packs.
 */
public class ContentsUtils {

    private ContentsUtils() {
    }

    /**
     * Reads a contents file as UTF-8 text, through {@link ContentsCacheHelper}. A relative path is
     * taken from the contents folder of the app's files dir.
     *
     * @throws IOException when the file is missing or cannot be read
     */
    public static String readContentsFile(Context con, String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.isAbsolute()) {
            file = new File(ContentsManager.getContentsRoot(con), filePath);
        }

        // The absolute path is the cache key, so a relative path and an absolute path to the same
        // file share one entry.
        String path = file.getAbsolutePath();
        String text = ContentsCacheHelper.INSTANCE.get(path);
        // Only a cache miss reads the disk. A file changed after its first read is not read again
        // here.
        if (text == null) {
            // A missing file throws FileNotFoundException, an IOException. readBytes closes the
            // stream.
            text = new String(readBytes(new FileInputStream(file)), "UTF-8");
            ContentsCacheHelper.INSTANCE.put(path, text);
        }
        return text;
    }

    /**
     * Reads the stream to its end and closes it.
     */
    static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return buffer.toByteArray();
        } finally {
            // Closed even when a read fails, so callers never close the stream themselves.
            in.close();
        }
    }

    /**
     * Deletes a file or a folder with everything in it.
     */
    static void deleteRecursive(File file) {
        // listFiles gives null for a plain file or an unreadable folder, so only that file itself
        // is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        // Children go first because a folder must be empty to be deleted. The result of delete is
        // ignored.
        file.delete();
    }
}
