/*
 * Keeps app-private copies of bundled asset files in step with the APK's assets, and then hands
 * each file to a copy or read task. A caller runs sync, which starts an AuthRequestTask through a
 * TaskGate and blocks on the gate's latch. The work goes back into syncFile through callSyncFile,
 * and syncFile picks a strategy from the file name. The two update paths compare versions or
 * payloads of the stored and asset copies. Failures are returned to the waiting caller through a
 * shared one-element VGException array.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.vguard.VGException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * Each instance is bound to one Context, whose files directory and AssetManager supply both copies
 * of every file it handles.
 */
public final class AssetFileSync {

    /**
     * Shared by every static helper here: decode, readAll, the version readers and hasLowStorage
     * all derive their indexes, sizes and thresholds by XOR-ing these entries with fixed
     * constants.
     */
    private static long[] keys = new long[5];
    public final Context context;

    static {
        // Fills the key table once at class load, before any decode or storage check can run.
        long[] keyArray = new long[5];
        keyArray[0] = 1965152686L;
        keyArray[1] = 934161877L;
        keyArray[2] = 1311468529L;
        keyArray[3] = 788576591L;
        keyArray[4] = 1361305750L;
        keys = keyArray;

    }

    //--  Construction And Initialization  ------------------------------------

    public AssetFileSync(Context context) {
        this.context = context;
    }

    /**
     * Static bridge that lets code outside the instance reach the private syncFile, passing
     * through the gate and the error slot created in sync.
     */
    public static void callSyncFile(AssetFileSync sync, String fileName, FileIoListener listener, TaskGate taskGate,
            VGException[] ie) {
        sync.syncFile(fileName, listener, taskGate, ie);
    }

    // Decodes an obfuscated string literal.
    public static String decode(String encodedMsg) {
        // The start index is derived from keys[1], and the same expression serves as the buffer
        // offset in readAll. Each remaining input char adds exactly one output char, computed from
        // the char and two key-derived values.
        StringBuilder message = new StringBuilder();
        for (int i = (int) keys[1] ^ 0x37ae2dd5; i < encodedMsg.length(); i++) {
            char ch0 = encodedMsg.charAt(i);
            int mask = (int) keys[4] ^ 0x51232b52;
            int offset = (int) keys[0] ^ 0x7521d9af;
            message.append((char) com.huawei.hms.aaid.utils.a_2.c(ch0 + mask + offset, ~ch0 | ~mask,
                    mask + ch0, mask + ch0 + offset + (~mask | ~ch0)));
        }
        return message.toString();
    }

    /**
     * Reads only a short fixed-size prefix of the stored file, enough for parseVersion, rather
     * than the whole record. On an IOException, such as a missing file, it returns the value
     * produced by decode("").
     */
    private String readFileVersion(String fileName) {
        String version = decode("");
        InputStream is = null;
        try {
            byte[] buffer = new byte[(int) keys[2] ^ 0x4e2b6bfd];
            is = context.openFileInput(fileName);
            // A single read call may fill less than the buffer, and its return value is ignored.
            // Unfilled bytes stay zero before parsing.
            is.read(buffer);
            version = parseVersion(buffer);

        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        return version;
    }

    /**
     * Mirrors readFileVersion but reads from the APK assets, so the two results can be compared
     * directly in updateIfNewer.
     */
    private String readAssetVersion(String fileName) {
        String version = decode("");
        InputStream is = null;
        try {
            byte[] buffer = new byte[(int) keys[2] ^ 0x4e2b6bfd];
            is = context.getAssets().open(fileName);
            is.read(buffer);
            version = parseVersion(buffer);

        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        return version;
    }

    /**
     * Loads the whole stored file and parses it into a SecureMessage, which exposes the version
     * and payload compared in updateFromAssets. Any IOException is rethrown wrapped in a
     * VGException.
     */
    private SecureMessage loadFileRecord(String fileName) throws VGException {
        SecureMessage message;
        InputStream is = null;
        try {
            is = context.openFileInput(fileName);
            byte[] buffer = readAll(is);
            message = new SecureMessage(buffer);
            is.close();
        } catch (IOException e) {
            throw new VGException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        return message;
    }

    /**
     * Asset-side twin of loadFileRecord. The same parsing is applied, so both records can be
     * compared field by field.
     */
    private SecureMessage loadAssetRecord(String fileName) throws VGException {
        AssetManager am = context.getAssets();
        SecureMessage message;
        InputStream is = null;
        try {
            is = am.open(fileName);
            byte[] buffer = readAll(is);
            message = new SecureMessage(buffer);
            is.close();

        } catch (IOException e) {
            throw new VGException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        return message;
    }

    /**
     * Returns true only when a copy task was started.
     */
    private boolean updateFromAssets(String fileName, FileIoListener listener) throws VGException {
        boolean isUpdated = false;
        try {
            SecureMessage fileRecord = loadFileRecord(fileName);
            SecureMessage assetsRecord = loadAssetRecord(fileName);
            String fileVersion = fileRecord.version;
            new StringBuilder(decode("\ucb80\ucba1\ucbb2\ucbad\ucba7\ucba1\ucbe4\ucbb7\ucbad\ucba3\ucbaa\ucba5\ucbb0\ucbb1\ucbb6\ucba1\ucbe4\ucbb2\ucba1\ucbb6\ucbb7\ucbad\ucbab\ucbaa\ucbfe\ucbe4"));
            String assetVersion = assetsRecord.version;
            new StringBuilder(decode("\ucb81\ucba9\ucba6\ucba1\ucba0\ucbe4\ucbb7\ucbad\ucba3\ucbaa\ucba5\ucbb0\ucbb1\ucbb6\ucba1\ucbe4\ucbb2\ucba1\ucbb6\ucbb7\ucbad\ucbab\ucbaa\ucbfe\ucbe4"));
            if (VersionComparator.compareVersions(assetVersion, fileVersion) >= 0) {
                if (!Arrays.equals(fileRecord.payload, assetsRecord.payload)) {
                    isUpdated = true;
                    AssetCopyTask copyTask = new AssetCopyTask(context, listener);
                    copyTask.execute(fileName);
                }
            }
        } catch (VGException e) {
            // A VGException from either loader is swallowed here, so the method returns false and
            // syncFile falls back to reading the existing file.
            new StringBuilder(decode("\ucba8\ucbab\ucba5\ucba0\ucbe4\ucbb7\ucbad\ucba3\ucbaa\ucba5\ucbb0\ucbb1\ucbb6\ucba1\ucbe4\ucba1\ucbb6\ucbb6\ucbab\ucbb6\ucbe4\ucb92\ucb83\ucb81\ucbbc\ucba7\ucba1\ucbb4\ucbb0\ucbad\ucbab\ucbaa\ucbe4\ucbec"))
                    .append(e.getMessage()).append(decode("\ucbed"));
        } catch (Exception e) {
            // hasLowStorage returns true when free space is at or above its threshold. The error
            // is therefore swallowed when it has a message or space is ample, and escalates only
            // when it has no message and space is short.
            if (e.getMessage() != null || hasLowStorage()) {
                new StringBuilder(decode("\ucba8\ucbab\ucba5\ucba0\ucbe4\ucbb7\ucbad\ucba3\ucbaa\ucba5\ucbb0\ucbb1\ucbb6\ucba1\ucbe4\ucba1\ucbb6\ucbb6\ucbab\ucbb6\ucbe4\ucba1\ucbbc\ucba7\ucba1\ucbb4\ucbb0\ucbad\ucbab\ucbaa\ucbe4\ucbec"))
                        .append(e.getMessage()).append(decode("\ucbed"));
            } else {
                throw new VGException(e);
            }
        }
        return isUpdated;
    }

    /**
     * Version-only variant: no payload comparison is made, and a copy starts only when the asset
     * version is strictly greater. Equal versions keep the stored file.
     */
    private boolean updateIfNewer(String fileName, FileIoListener listener) throws VGException {
        boolean isUpdated = false;
        try {
            String fileVersion = readFileVersion(fileName);
            new StringBuilder(decode("\ucb80\ucba1\ucbb2\ucbad\ucba7\ucba1\ucbe4\ucba2\ucbad\ucbb6\ucba9\ucbb3\ucba5\ucbb6\ucba1\ucbe4\ucbb2\ucba1\ucbb6\ucbb7\ucbad\ucbab\ucbaa\ucbfe\ucbe4"));
            String assetVersion = readAssetVersion(fileName);
            new StringBuilder(decode("\ucb81\ucba9\ucba6\ucba1\ucba0\ucbe4\ucba2\ucbad\ucbb6\ucba9\ucbb3\ucba5\ucbb6\ucba1\ucbe4\ucbb2\ucba1\ucbb6\ucbb7\ucbad\ucbab\ucbaa\ucbfe\ucbe4"));
            // A RuntimeException from parseVersion on a short buffer is also caught below, under
            // the same message and storage rule as updateFromAssets.
            if (VersionComparator.compareVersions(assetVersion, fileVersion) > 0) {
                isUpdated = true;
                AssetCopyTask copyTask = new AssetCopyTask(context, listener);
                copyTask.execute(fileName);
            }
        } catch (Exception e) {
            if (e.getMessage() != null || hasLowStorage()) {
                new StringBuilder(decode("\ucba8\ucbab\ucba5\ucba0\ucbe4\ucba2\ucbad\ucbb6\ucba9\ucbb3\ucba5\ucbb6\ucba1\ucbe4\ucba1\ucbb6\ucbb6\ucbab\ucbb6\ucbe4\ucba7\ucba5\ucbb1\ucbb7\ucba1\ucba0\ucbe4\ucbec"))
                        .append(e.getMessage()).append(decode("\ucbed"));
            } else {
                throw new VGException(e);
            }
        }
        return isUpdated;
    }

    /**
     * Base64-decodes the buffer and joins its first four bytes, as unsigned values, with a
     * separator. For example, bytes 1, 2, 3, 10 give 1, 2, 3 and 10 joined in that order. Fewer
     * than four decoded bytes throw BufferUnderflowException.
     */
    private static String parseVersion(byte[] buffer) {
        ByteBuffer bb = ByteBuffer.wrap(CryptoUtil.decodeBase64(buffer));
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // Masking with 0xff turns a signed byte such as -1 into 255. The little-endian order has
        // no effect on single-byte reads.
        int ver_4 = bb.get() & 0xff;
        int ver_3 = bb.get() & 0xff;
        int ver_2 = bb.get() & 0xff;
        int ver_1 = bb.get() & 0xff;
        return ver_4 + decode("\ucbea") + ver_3 + decode("\ucbea") + ver_2 + decode("\ucbea") + ver_1;
    }

    /**
     * Copies the stream in chunks of 1024 bytes until read returns -1, so records of any length
     * are loaded whole.
     */
    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer, (int) keys[1] ^ 0x37ae2dd5, 1024)) != -1) {
            os.write(buffer, (int) keys[1] ^ 0x37ae2dd5, len);
        }
        os.flush();
        return os.toByteArray();
    }

    // Returns true when the data partition has at least the required free space.
    public static boolean hasLowStorage() {
        boolean result;
        // Measures the partition that holds the app's data directory, which is where getFilesDir
        // lives.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Free bytes equal block size times available blocks. For example, 4096-byte blocks with
        // 1000 available give 4,096,000 bytes.
        long freeSpace = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        new StringBuilder(decode("\ucb85\ucbb2\ucba5\ucbad\ucba8\ucba5\ucba6\ucba8\ucba1\ucbe4\ucb8d\ucbaa\ucbb0\ucba1\ucbb6\ucbaa\ucba5\ucba8\ucbe4\ucb89\ucba1\ucba9\ucbab\ucbb6\ucbbd\ucbe4\ucb97\ucbad\ucbbe\ucba1\ucbfe\ucbe4"))
                .append(freeSpace);
        // The threshold is key-derived. Below it the method returns false, and at or above it,
        // true.
        if (freeSpace < (keys[3] ^ 0x2fa0b94fL)) {
            decode("\ucb81\ucb8a\ucb8b\ucb97\ucb94\ucb87\ucbe4\ucbec\ucb8a\ucbab\ucbe4\ucbb7\ucbb4\ucba5\ucba7\ucba1\ucbe4\ucba8\ucba1\ucba2\ucbb0\ucbe4\ucbab\ucbaa\ucbe4\ucba0\ucba1\ucbb2\ucbad\ucba7\ucba1\ucbed");
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Deletes from the files directory only the entries whose names match the fixed set checked
     * below. Other files are left in place.
     */
    public final boolean clearStaleFiles() {
        boolean success = true;
        String absolutePath = this.context.getFilesDir().getAbsolutePath();
        File[] files = new File(com.huawei.hms.aaid.utils.a_2.q(absolutePath).append(File.separator).toString())
                .listFiles();
        // listFiles returns null when the directory cannot be listed, and the method then reports
        // true without deleting anything.
        if (files != null) {
            for (File aFile : files) {
                String name = aFile.getName();
                // Most names match case-insensitively, but the prefix test uses startsWith and is
                // case-sensitive.
                if (name.equalsIgnoreCase(decode("\ucbb0\ucbb6\ucbb1\ucbb7\ucbb0\ucbea\ucbb2\ucbab\ucbb7"))
                        || name.equalsIgnoreCase(decode("\ucbb0\ucbb6\ucbb1\ucbb7\ucbb0\ucbea\ucbaf\ucba1\ucbbd"))
                        || name.startsWith(decode("\ucbb0\ucba5\ucba8\ucbaf\ucb9b"))
                        || name.equalsIgnoreCase(decode("\ucbb0\ucba5\ucba8\ucbaf\ucbea\ucbb2\ucbab\ucbb7"))
                        || name.equalsIgnoreCase(decode("\ucbb2\ucbab\ucbb7\ucb9b\ucbf7\ucbfd\ucba2\ucba7"))
                        || name.equalsIgnoreCase(decode("\ucb97\ucbad\ucba3\ucbaa\ucba1\ucbb6\ucb80\ucba5\ucbb0\ucba5\ucbb7\ucbb0\ucbab\ucbb6\ucba1"))) {
                    try {
                        if (aFile.exists()) {
                            // success is overwritten by each delete, so it reflects the last
                            // matching file handled, or false after a SecurityException.
                            success = aFile.delete();
                        }
                    } catch (SecurityException e) {
                        success = false;
                        new StringBuilder(decode("\ucb81\ucbbc\ucba7\ucba1\ucbb4\ucbb0\ucbad\ucbab\ucbaa\ucbe4\ucbb0\ucbac\ucbb6\ucbab\ucbb3\ucbaa\ucbe4\ucbb3\ucbac\ucbad\ucba8\ucba1\ucbe4\ucbb0\ucbb6\ucbbd\ucbad\ucbaa\ucba3\ucbe4\ucbb0\ucbab\ucbe4\ucba7\ucba8\ucba1\ucba5\ucbaa\ucbe4\ucb92\ucbe9\ucb8b\ucb97\ucbea\ucbe4\ucb81\ucbbc\ucba7\ucba1\ucbb4\ucbb0\ucbad\ucbab\ucbaa\ucbfe\ucbe4"))
                                .append(e);
                    }
                }
            }
        }
        return success;
    }

    /**
     * Returns false when the file does not exist, as well as when the delete fails or is refused.
     */
    public final boolean deleteFile(String fileName) {
        boolean success = false;
        File target = new File(org.bouncycastle.pqc.crypto.xmss.a_2.f(
                new StringBuilder().append(this.context.getFilesDir()), File.separator, fileName));
        try {
            if (target.exists()) {
                success = target.delete();
                new StringBuilder(decode("\ucb80\ucba1\ucba8\ucba1\ucbb0\ucba1\ucba0\ucbe4")).append(fileName)
                        .append(decode("\ucbfe\ucbe4")).append(success);
            }
        } catch (SecurityException e) {
            new StringBuilder(decode("\ucb81\ucbbc\ucba7\ucba1\ucbb4\ucbb0\ucbad\ucbab\ucbaa\ucbe4\ucbb0\ucbac\ucbb6\ucbab\ucbb3\ucbaa\ucbe4\ucbb3\ucbac\ucbad\ucba8\ucba1\ucbe4\ucbb0\ucbb6\ucbbd\ucbad\ucbaa\ucba3\ucbe4\ucbb0\ucbab\ucbe4\ucba7\ucba8\ucba1\ucba5\ucbaa\ucbb1\ucbb4\ucbe4"))
                    .append(fileName)
                    .append(decode("\ucbe4\ucba2\ucbad\ucba8\ucba1\ucbea\ucbe4\ucb81\ucbbc\ucba7\ucba1\ucbb4\ucbb0\ucbad\ucbab\ucbaa\ucbfe\ucbe4"))
                    .append(e);
        }
        return success;
    }

    /**
     * Blocking entry point. It runs the sync through an AuthRequestTask and rethrows any error
     * that syncFile recorded.
     */
    public final void sync(String fileName, FileIoListener listener) throws VGException {
        // One-element array used as an out-parameter, so the task running syncFile can hand an
        // exception back to this waiting thread.
        final VGException[] ie = new VGException[1];
        ie[0] = null;
        TaskGate taskGate = new TaskGate();
        taskGate.start(new AuthRequestTask(this, fileName, listener, taskGate, ie, 0));
        CountDownLatch latch = taskGate.latch;
        // Without a latch there is nothing to wait on, and the error slot is checked straight
        // away.
        if (latch != null) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag after logging. Execution still continues to the
                // error check rather than returning early.
                Thread.currentThread().interrupt();
            }
        }
        if (ie[0] != null) {
            throw ie[0];
        }
    }

    /**
     * An existing stored file may be refreshed from assets or read as is. A missing one is always
     * copied from assets.
     */
    private void syncFile(String fileName, FileIoListener listener, TaskGate taskGate, VGException[] ie) {
        try {
            File aFile = new File(this.context.getFilesDir() + File.separator + fileName);
            if (aFile.exists()) {
                boolean isUpdated = false;
                // One specific name uses only the version-prefix comparison, and it does so
                // whether or not asset updates are enabled.
                if (decode("\ucba2\ucbad\ucbb6\ucba9\ucbb3\ucba5\ucbb6\ucba1").equals(fileName)) {
                    isUpdated = updateIfNewer(fileName, listener);
                } else if (Utility.isAssetUpdateEnabled(this.context)) {
                    if (decode("\ucbb7\ucbad\ucba3\ucbaa\ucba5\ucbb0\ucbb1\ucbb6\ucba1").equals(fileName)
                            || decode("\ucbb7\ucbad\ucba3\ucbaa\ucba5\ucbb0\ucbb1\ucbb6\ucba1\ucbea\ucbb2\ucbaf\ucbbd").equals(fileName)) {
                        isUpdated = updateFromAssets(fileName, listener);
                    } else if (decode("\ucbb4\ucbb6\ucbab\ucba2\ucbad\ucba8\ucba1").equals(fileName)) {
                        // This name is recopied from assets on every sync, with no version check.
                        isUpdated = true;
                        AssetCopyTask copyTask = new AssetCopyTask(this.context, listener);
                        copyTask.execute(fileName);
                    }
                }
                decode("\ucbe4\ucbb3\ucbad\ucba8\ucba8\ucbe4\ucbaa\ucba1\ucba1\ucba0\ucbe4\ucbb0\ucbab\ucbe4\ucbb6\ucba1\ucba5\ucba0\ucbe4\ucba2\ucbb6\ucbab\ucba9\ucbe4\ucba5\ucbb7\ucbb7\ucba1\ucbb0\ucbb7\ucbe4");
                if (!isUpdated) {

                } else {

                }
                // Exactly one task is started per existing file: either a copy or a read of the
                // stored copy, never both.
                if (!isUpdated) {
                    FileReadTask readTask = new FileReadTask(this.context, listener);
                    readTask.execute(fileName);
                }
            } else {
                decode("\ucbe4\ucba0\ucbab\ucba1\ucbb7\ucbe4\ucbaa\ucbab\ucbb0\ucbe4\ucba1\ucbbc\ucbad\ucbb7\ucbb0\ucbe8\ucbe4\ucbb7\ucba5\ucbb2\ucbad\ucbaa\ucba3\ucbe4\ucba1\ucba9\ucba6\ucba1\ucba0\ucbe4\ucbb0\ucbab\ucbe4\ucba0\ucba1\ucbb2\ucbad\ucba7\ucba1");
                AssetCopyTask copyTask = new AssetCopyTask(this.context, listener);
                copyTask.execute(fileName);
            }
            // Reached only after a task was started without an exception. The catch below records
            // the error without calling release here.
            taskGate.release();
        } catch (Exception e) {
            // Wrapping keeps the original exception as the cause. sync then rethrows it on the
            // waiting thread.
            ie[0] = new VGException(e);
        }
    }

}
