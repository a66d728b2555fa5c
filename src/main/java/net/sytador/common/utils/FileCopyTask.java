/*
 * Copies one file to another on its own thread and reports the outcome through two abstract
 * callbacks. The constructors store the paths only when both inputs are present; otherwise run
 * does nothing and neither callback fires. run calls copy, which holds an exclusive lock on the
 * output file's channel while streaming 8 KB chunks. A false result or any exception from copy
 * leads to onFailed.
 */
package net.sytador.common.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileLock;

public abstract class FileCopyTask extends Thread {
    private String mInPath;
    private String mOutPath;

    public FileCopyTask(File inFile, File outFile) {
        if (inFile != null && outFile != null) {
            mInPath = inFile.getAbsolutePath();
            mOutPath = outFile.getAbsolutePath();
        }
    }

    public FileCopyTask(String inPath, String outPath) {
        if (!TextUtils.isEmpty(inPath) && !TextUtils.isEmpty(outPath)) {
            mInPath = inPath;
            mOutPath = outPath;
        }
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(mInPath) && !TextUtils.isEmpty(mOutPath)) {
            try {
                if (copy()) {
                    onFinished();
                } else {
                    onFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFailed();
            }
        }
    }

    private boolean copy() throws Exception {
        byte[] buffer = new byte[8 * 1024];
        boolean flag = false;

        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        FileLock outputFileLock = null;
        // This stream is opened before the try, so a missing input file throws out of copy and run
        // reports onFailed.
        InputStream inputStream = new FileInputStream(mInPath);
        try {
            bis = new BufferedInputStream(inputStream);
            fos = new FileOutputStream(mOutPath);

            // Opening the FileOutputStream has already truncated the target, and lock() blocks
            // until the exclusive lock is granted.
            outputFileLock = fos.getChannel().lock();
            if (outputFileLock != null) {
                int length;
                // read returns -1 at end of stream; a zero-length read simply writes nothing.
                while ((length = bis.read(buffer)) >= 0) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
                // Success is set only after every chunk has been written and flushed; errors
                // caught below leave it false.
                flag = true;
            }
        } catch (Throwable e) {
            // any failure during the copy is reported as false
        } finally {
            // The lock is released before the stream that owns its channel is closed.
            if (outputFileLock != null) {
                outputFileLock.release();
            }
            if (fos != null) {
                fos.close();
                bis.close();
            }
        }
        return flag;
    }

    /**
     * Both callbacks run on this worker thread, not on the thread that called start.
     */
    public abstract void onFinished();

    public abstract void onFailed();

}
