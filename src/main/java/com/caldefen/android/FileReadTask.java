package com.caldefen.android;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * A helper class to run in background read operations of a (list of) files from the app's files directory
 * If the task fails to run, {@link FileIoListener} callback will be called with a <code>RejectedExecutionException</code>.
 * Otherwise the result is passed to the callback and returned.
 * <p>If the execution fails due to {@link IOException}, a {@link FileIoResult} object is returned with the exception and all
 * FileEntries for successful reads.</p>
 * <ul>
 *     <li>doInBackground : {@link #readFiles}</li>
 * </ul>
 */
final class FileReadTask extends BackgroundTask {

    private static long[] keys = new long[6];

    static {
        keys[0] = 1700238638L;
        keys[1] = 1797460887L;
        keys[2] = 2042659754L;
        keys[3] = 1116540141L;
        keys[4] = 224546927L;
        keys[5] = 1411311203L;
    }

    private final Context context;
    private final FileIoListener listener;

    /**
     * Constructor of a task to read files from the app's files directory.
     * @param context the context
     * @param listener the {@link FileIoListener}
     */
    public FileReadTask(Context context, FileIoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        return readFiles((String[]) params);
    }

    private FileIoResult readFiles(String... paths) {
        List<FileEntry> entries = new ArrayList<>();
        IOException exception = null;
        for (String path : paths) {
            try (InputStream stream = context.openFileInput(path)) {
                byte[] data = new byte[stream.available()];
                stream.read(data);
                entries.add(new FileEntry(path, data));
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
