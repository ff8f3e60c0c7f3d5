/*
 * Copies named assets from the app package into the app's files directory in the background, reads
 * each copy back and reports the bytes with the last error to a FileIoListener. doInBackground
 * casts its parameters to path strings and hands them to copyAssets, which both passes its
 * FileIoResult to the listener and returns it. onRejected reports a run that could not start, with
 * the exception and no file list.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

final class AssetCopyTask extends BackgroundTask {

    private static long[] keys = new long[3];

    static {
        keys[0] = 1025505088L;
        keys[1] = 415836381L;
        keys[2] = 1349353260L;
    }

    private final Context context;
    private final FileIoListener listener;

    public AssetCopyTask(Context context, FileIoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Builds a new string one character at a time, passing sums of the character with values from
     * keys[1] and keys[2] to a_2.c and appending each result cast to char; it reads keys, so the
     * static block must have run first.
     */
    public static String decodeString(String str) {
        StringBuilder sb = new StringBuilder();
        long stepValue;
        int invertedIndex;
        // the obfuscated arithmetic advances the index by one per character
        for (int i = (int) AssetCopyTask.keys[0] ^ 0x3d1ff740; i < str.length(); i = i + ((int) stepValue ^ 0x18c928dc)
                + ((int) stepValue ^ 0x18c928dc) + (~((int) stepValue ^ 0x18c928dc) | invertedIndex) + (((int) stepValue ^ 0x18c928dc) + i
                - (((int) stepValue ^ 0x18c928dc) + i + ((int) stepValue ^ 0x18c928dc) + (~((int) stepValue ^ 0x18c928dc) | invertedIndex)))) {
            char iChar = str.charAt(i);
            long[] keys = AssetCopyTask.keys;
            long offsetKey = keys[2];
            long stepKey = keys[1];
            int invertedChar = ~iChar;
            sb.append((char) com.huawei.hms.aaid.utils.a_2.c(iChar + ((int) offsetKey ^ 0x506d3c23)
                    + ((int) stepKey ^ 0x18c928dc), invertedChar | ~((int) offsetKey ^ 0x506d3c23), ((int) offsetKey ^ 0x506d3c23) + iChar,
                    ((int) offsetKey ^ 0x506d3c23) + iChar + ((int) stepKey ^ 0x18c928dc) + (~((int) offsetKey ^ 0x506d3c23) | invertedChar)));
            stepValue = AssetCopyTask.keys[1];
            invertedIndex = ~i;
        }
        return sb.toString();
    }

    @Override
    public final Object doInBackground(Object[] params) {
        return copyAssets((String[]) params);
    }

    /**
     * Paths are handled in order and a failing path does not stop later ones, so entries holds
     * only the copies that succeeded and exception holds the last failure, or null when none
     * failed.
     */
    private FileIoResult copyAssets(String... paths) {
        List<FileEntry> entries = new ArrayList<>();
        AssetManager am = context.getAssets();
        Exception exception = null;
        for (String path : paths) {
            // The output stream is created before the input stream so the target file exists when
            // it is opened for reading; all three streams close in reverse order when the block
            // ends, even after an exception.
            try (InputStream is = am.open(path); FileOutputStream os = new FileOutputStream(
                    new File(context.getFilesDir(), path)); FileInputStream fis = new FileInputStream(
                    new File(context.getFilesDir(), path))) {
                // copy the asset into the files directory, then read the copy back
                byte[] buf = new byte[1024];
                int read;
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
                while ((read = is.read(buf)) != -1) {
                    os.write(buf, 0, read);
                }
                // The flush must come before available() so the read stream sizes its buffer from
                // the bytes already written.
                os.flush();
                byte[] data = new byte[fis.available()];
                fis.read(data);
                entries.add(new FileEntry(path, data));
            } catch (IOException e) {
                exception = e;
                new StringBuilder(decodeString(""));
            } catch (Exception e) {
                exception = e;
            }
        }

        FileIoResult result = new FileIoResult(exception, entries);
        // The listener runs on the thread executing doInBackground, before the result is returned.
        listener.onFileIOTaskComplete(result);
        return result;
    }

    @Override
    public final void onRejected(RejectedExecutionException e) {
        // files is null here rather than empty, so a listener has to check exception before using
        // the list.
        listener.onFileIOTaskComplete(new FileIoResult(e, null));
    }
}
