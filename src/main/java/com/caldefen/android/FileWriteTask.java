package com.caldefen.android;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * A helper class to run in background write operations of a (list of) file entries into the app's files directory
 * If the task fails to run, {@link FileIoListener} callback will be called with a <code>RejectedExecutionException</code>.
 * Otherwise the result is passed to the callback and returned.
 * <p>If the execution fails due to {@link IOException}, a {@link FileIoResult} object is returned with the exception and all
 * FileEntries for successful writes.</p>
 * <ul>
 *     <li>doInBackground : {@link #writeFiles}</li>
 * </ul>
 */
public final class FileWriteTask extends BackgroundTask {

    private static long[] keys = new long[4];

    static {
        keys[0] = 1161640427L;
        keys[1] = 1400078520L;
        keys[2] = 1712526819L;
        keys[3] = 2076847349L;
    }

    private final Context context;
    private final FileIoListener listener;

    /**
     * Constructor of a task to write files
     * @param context the {@link Context}
     * @param listener the {@link FileIoListener}
     */
    public FileWriteTask(Context context, FileIoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        return writeFiles((FileEntry[]) params);
    }

    private FileIoResult writeFiles(FileEntry... keyValuePairs) {
        List<FileEntry> entries = new ArrayList<>();
        IOException exception = null;
        for (FileEntry entry : keyValuePairs) {
            File file = new File(context.getFilesDir(), entry.name);
            try (OutputStream stream = new FileOutputStream(file)) {
                stream.write(entry.data);
                stream.flush();
                entries.add(entry);
            } catch (IOException e) {
                exception = e;
            }
        }

        FileIoResult result = new FileIoResult(exception, entries);
        listener.onFileIOTaskComplete(result);
        return result;
    }

    @Override
    public final void onRejected(RejectedExecutionException e) {
        listener.onFileIOTaskComplete(new FileIoResult(e, null));
    }
}
