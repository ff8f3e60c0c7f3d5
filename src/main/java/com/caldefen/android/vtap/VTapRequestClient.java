/*
 * Runs each network operation of the client on a fresh worker thread, waits for it to end, and
 * then reports a numeric code. Each int-returning request method follows the same order: it
 * presets resultCode to its own default and checks ByteCodec.isAvailable. If that check fails it
 * returns 41012 without starting a task. Otherwise it hands this instance and its arguments to a
 * task Runnable, starts and joins it, passes the code on through a_2.y and a_2.w, and returns the
 * field. Because the tasks receive this object, they can reach its package-visible fields such as
 * resultCode, poResultCode, connection, customerId and troubleshootingId. Two helpers stand apart:
 * one zips an app database and returns it as Base64, and the other picks a cached value by a
 * stored message type.
 */
package com.caldefen.android.vtap;

import android.content.Context;
import android.util.Base64;

import com.caldefen.android.secure.net.SecureHttpUrlConnection;
import com.caldefen.android.vguard.VGuard;
import com.caldefen.android.vguard.VGuardFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import vkey.android.vos.VosWrapper;

/**
 * Every call writes the same resultCode field, so the returned value belongs to whichever call
 * last set it. Overlapping calls on one instance share that single slot.
 */
public class VTapRequestClient {

    /**
     * Static copy of the RemoteLogger singleton. Every constructor reassigns it, and all instances
     * of this client share it.
     */
    static RemoteLogger remoteLogger;

	/**
	 * Log tag made of a decoded prefix followed by the fully qualified class name; it is computed
	 * once, when the class loads.
	 */
	static final String TAG = new StringBuilder(decodeString("")).append(VTapRequestClient.class.getName()).toString();

    /**
     * Decoded once at class load and shared by all instances and by other code in the package.
     */
    static String firstSharedString = decodeString("");
    static String secondSharedString = decodeString("");
    static String thirdSharedString = decodeString("");

    /**
     * Context used for logger lookups, database paths, private file output and the availability
     * check. It is held for the life of the instance.
     */
    Context context;

    /**
     * Outcome slot for the int-returning methods. Each method sets a default here before its task
     * runs and returns whatever the field holds after the join.
     */
    int resultCode = 0;

    private String cachedValue = null;

    /**
     * Three-slot result for performLookup. The same array object is returned every time, so a
     * caller holding an earlier result sees it change on the next lookup.
     */
    String[] poResultCode = new String[3];

    /**
     * Holds the VGuard customer id as decimal text; for example, 1234 becomes "1234". It stays
     * null when VGuardFactory yields no instance.
     */
    String customerId;

    /**
     * Copied from the same VGuard object as customerId; it is null when no instance exists.
     */
    String troubleshootingId;

    /**
     * Wires up the shared loggers and the connection before any request can run. The VGuard lookup
     * may return null, in which case the two id fields keep their null defaults.
     */
    public VTapRequestClient(Context context) {
        this.context = context;
        final VGuard poVTap = VGuardFactory.getInstance();

        // Each client instance gets its own connection, stored in a package-visible field so that
        // task objects handed this instance can reach it.
        connection = new SecureHttpUrlConnection();

        // The RemoteLogger singleton is created only on first construction; later clients reuse
        // the existing one.
        if (RemoteLogger.instance == null)
            RemoteLogger.instance = new RemoteLogger();

        // Runs on every construction, so the static vos always points at the wrapper for the most
        // recently supplied context.
        RemoteLogger.vos = VosWrapper.getInstance(context);
        remoteLogger = RemoteLogger.instance;

        // getCustomerId yields a number, which is converted to text, while the troubleshooting id
        // is stored as returned.
        if (poVTap != null) {
        	customerId = Integer.toString(poVTap.getCustomerId());
        	troubleshootingId = poVTap.getTroubleshootingId();
        }
    }

    /**
     * The preset 40604 is returned unchanged unless CertificateDownloadTask assigns resultCode
     * during its run.
     */
    public final int sendSingleRequest(String requestData) {
        resultCode = 40604;

        // Guard shared by every request method: when ByteCodec reports unavailable, no thread
        // starts and the caller gets 41012 at once.
        if (!ByteCodec.isAvailable(context)) {
            resultCode = 41012;
            final FileLogger fileLogger = FileLogger.getInstance(context);
            // A fresh builder, the code and the file logger go to a_2.y. Its returned text is then
            // passed with a decoded tag to a_2.w, and the same pair of calls closes every
            // int-returning method.
            String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                    resultCode, fileLogger, true, "");
            String resultTag = decodeString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                    resultCode, resultMessage, resultTag, true);
            return resultCode;
        }

        try {
            // The task gets this instance and the raw request text. Calling start and then join
            // makes the call synchronous for the caller, and join also guarantees that the task's
            // writes to resultCode are visible here.
            final Thread thread = new Thread(new CertificateDownloadTask(this, requestData));

            thread.start();
            thread.join();
        } catch (Exception e) {
            // This catch takes any Exception, not only interruption. It sets the interrupt flag on
            // the calling thread, logs, and then falls through to the normal reporting instead of
            // rethrowing.
            Thread.currentThread().interrupt();

            FileLogger.getInstance(context).log(new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
        }

        // Reached both after a normal join and after a caught exception; in either case the
        // reported code is the field's value at this point.
        final FileLogger fileLogger = FileLogger.getInstance(context);
        String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                resultCode, fileLogger, true, "");
        String resultTag = decodeString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                resultCode, resultMessage, resultTag, true);

        return resultCode;
    }

    /**
     * Blocks until PostRequestTask completes, even though the work runs on a worker thread. The
     * parameter cachedValue hides the private field of the same name, so only the argument reaches
     * the task.
     */
    public final int sendAsync(String appId, String sessionToken, String userId, String PIN,
            boolean hasCachedValue, String cachedValue) {

        // The default code depends on the cache flag: false presets 41161 and true presets 41103.
        // Either one stands as the result if the task leaves resultCode alone.
        if (!hasCachedValue)
        	resultCode = 41161;
        else
        	resultCode = 41103;
        
    	if (!ByteCodec.isAvailable(context)) {
    		resultCode = 41012;
            final FileLogger fileLogger = FileLogger.getInstance(context);
            String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                    resultCode, fileLogger, true, "");
            String resultTag = decodeString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                    resultCode, resultMessage, resultTag, true);
            return resultCode;
        }

        try {
            // The task's constructor alone decides what each position means. Here the arguments
            // keep this method's parameter order after the instance.
            final PostRequestTask postRequestTask = new PostRequestTask(this, appId,
                    sessionToken, userId, PIN, hasCachedValue, cachedValue);
            final Thread thread = new Thread(postRequestTask);

            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            // An interrupt while waiting ends the wait early, but the task thread keeps running.
            // The code reported below is whatever resultCode holds at that moment.
            Thread.currentThread().interrupt();

            FileLogger.getInstance(context).log(new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
        }

        final FileLogger fileLogger = FileLogger.getInstance(context);
        String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                resultCode, fileLogger, true, "");
        String resultTag = decodeString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                resultCode, resultMessage, resultTag, true);

        return resultCode;
    }

    public final int sendSecondaryRequest(String appId, String sessionToken, String userId, String pin,
            boolean flag, String extraValue) {
        // The preset 41107 is returned if ServerPostTask leaves resultCode unchanged.
        resultCode = 41107;

        if (!ByteCodec.isAvailable(context)) {
            resultCode = 41012;
            final FileLogger fileLogger = FileLogger.getInstance(context);
            String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                    resultCode, fileLogger, true, "");
            String resultTag = decodeString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                    resultCode, resultMessage, resultTag, true);
            return resultCode;
        }

        try {
            // The argument order differs from this method's parameters: extraValue and flag come
            // before pin, which moves to the last position. When editing, keep the ServerPostTask
            // constructor order, not this method's order.
            final Thread thread = new Thread(new ServerPostTask(this, appId, sessionToken,
                    userId, extraValue, flag, pin));

            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();

            FileLogger.getInstance(context).log(new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
        }

        // Same reporting tail as the other request methods, using the value resultCode holds after
        // the join.
        final FileLogger fileLogger = FileLogger.getInstance(context);
        String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                resultCode, fileLogger, true, "");
        String resultTag = decodeString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                resultCode, resultMessage, resultTag, true);

        return resultCode;
    }

    /**
     * Created in the constructor; although declared here among the methods, it is set before any
     * of them can run.
     */
    SecureHttpUrlConnection connection;

    /**
     * Returns the shared poResultCode array instead of an int. Its availability failure path
     * writes a decoded code text into index 0 instead of using 41012, and it reports through
     * FileLogger.log and RemoteLogger.log directly rather than the a_2 calls.
     */
    public final String[] performLookup(String appId, String pin, String resId, String baseUrl,
            String certUrl, String contentType) {

        // Index 0 gets a default before the task runs. Indexes 1 and 2 keep whatever a previous
        // lookup left there unless the task writes them.
        poResultCode[0] = decodeString("");
        if (!ByteCodec.isAvailable(context)) {
            poResultCode[0] = decodeString("");
            final FileLogger fileLogger = FileLogger.getInstance(context);
            fileLogger.log(decodeString("") + poResultCode[0], true);
            RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + poResultCode[0], true);
            return poResultCode;
        }

        try {
            // The arguments follow this instance in the same order as this method's parameters.
            final ServerReportTask serverReportTask = new ServerReportTask(this, appId,
                    pin, resId, baseUrl, certUrl, contentType);
            final Thread thread = new Thread(serverReportTask);

            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            // If the wait is interrupted, the task may still be running and may write into the
            // array after it has been returned to the caller.
            Thread.currentThread().interrupt();

            final FileLogger fileLogger = FileLogger.getInstance(context);
            fileLogger.log(decodeString("") + e.getMessage(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), decodeString("") + e.getMessage(), true);
        }

        final FileLogger fileLogger = FileLogger.getInstance(context);
        // Only index 0 is logged, with a decoded prefix in front.
        fileLogger.log(decodeString("") + poResultCode[0], true);
        RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + poResultCode[0], true);

        return poResultCode;
    }

    /**
     * The preset 40503 stands unless ReportTask changes resultCode. The task takes only this
     * instance as its argument.
     */
    public final int checkStatus() {

        resultCode = 40503;

        if (!ByteCodec.isAvailable(context)) {
            resultCode = 41012;
            final FileLogger fileLogger = FileLogger.getInstance(context);
            String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                    resultCode, fileLogger, true, "");
            String resultTag = decodeString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                    resultCode, resultMessage, resultTag, true);
            return resultCode;
        }

        try {
            // Starting and then joining the thread keeps the call synchronous, exactly as in the
            // other request methods.
            final Thread thread = new Thread(new ReportTask(this));

            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();

            FileLogger.getInstance(context).log(new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
        }

        final FileLogger fileLogger = FileLogger.getInstance(context);
        String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                resultCode, fileLogger, true, "");
        String resultTag = decodeString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                resultCode, resultMessage, resultTag, true);

        return resultCode;
    }

    /**
     * Zips one app database into private storage, reads the archive back whole, deletes it, and
     * returns the bytes as Base64 text. It returns null when the database or the archive is
     * absent. An IOException from opening the archive reaches the caller, while compression errors
     * are only logged inside compressFile.
     */
    public String readDatabaseAsBase64(String databaseName) throws IOException {
        // getDatabasePath only resolves the name under the app's database directory and does not
        // create the file, hence the exists check.
        File myFile = context.getDatabasePath(databaseName);

        if (myFile.exists()) {
            // Archive path in the app's files directory: the database name followed by a decoded
            // suffix.
            String zipFile = context.getFilesDir().getAbsolutePath() + File.separator
                    + databaseName + decodeString("");

            File dbFile = new File(zipFile);
            // A leftover archive from an earlier call is removed first, so a stale file cannot
            // pass the exists check below when compression fails this time.
            if (dbFile.exists()) {
                dbFile.delete();
            }

            // compressFile writes through openFileOutput, which places its file in the files
            // directory that zipFile also points into. The target name handed over is built by
            // a_2.q from databaseName.
            compressFile(myFile.toString(), com.huawei.hms.aaid.utils.a_2.q(databaseName).append(decodeString("")).toString());
            FileLogger.getInstance(context).log(com.huawei.hms.aaid.utils.a_2.q(databaseName).append(decodeString("")).append(myFile.toString()).append(decodeString("")).append(zipFile).toString(), true);
            RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + databaseName + decodeString("") + myFile.toString() + decodeString("") + zipFile, true);

            // Serves as the success test for compressFile, which swallows its own errors.
            if (dbFile.exists()) {

                FileInputStream fis = new FileInputStream(dbFile);

                // The buffer is sized from the file length cast to int, so the whole archive is
                // held in memory; for example, a 2048-byte archive gives a 2048-byte array.
                byte[] bytes = new byte[(int) dbFile.length()];

                fis.read(bytes);

                // Deleting the archive once it has been read leaves no copy in the files directory
                // after a successful call.
                if (dbFile.exists()) {
                    dbFile.delete();
                }

                FileLogger.getInstance(context).log(decodeString("") + databaseName + decodeString(""), true);
                RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + databaseName + decodeString(""), true);
                // Base64.DEFAULT inserts line breaks every 76 output characters, so callers
                // receive multi-line text.
                return Base64.encodeToString(bytes, Base64.DEFAULT);
            } else {
                // The archive is missing after compression: the case is logged, and the method
                // falls through to return null.
                FileLogger.getInstance(context).log(com.huawei.hms.aaid.utils.a_2.q(databaseName).append(decodeString("")).toString(), true);
                RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + databaseName + decodeString(""), true);
            }
        } else {
            // No database exists under that name: the case is logged, and null is returned.
            FileLogger.getInstance(context).log(com.huawei.hms.aaid.utils.a_2.q(databaseName).append(decodeString("")).toString(), true);
            RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + databaseName + decodeString(""), true);
        }

        return null;
    }

    /**
     * Writes a zip holding one entry with the contents of sourceFile under the app's private files
     * directory. Errors are caught and logged, never thrown, so callers can detect failure only by
     * the archive's absence.
     */
    private void compressFile(String sourceFile, String compressedFile) {

        try {

            // MODE_PRIVATE creates or replaces the file and limits access to this app. The name is
            // resolved inside the files directory.
            FileOutputStream dest = context.openFileOutput(compressedFile, Context.MODE_PRIVATE);

            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(dest);
            // The zip stream sits on a buffered stream, which sits on the file stream; closing zos
            // later closes all three.
            ZipOutputStream zos = new ZipOutputStream(bufferedOutputStream);

            int BUFFER_SIZE = 1024;
            byte data[] = new byte[BUFFER_SIZE];

            FileInputStream fis = new FileInputStream(sourceFile);
            BufferedInputStream origin = new BufferedInputStream(fis, BUFFER_SIZE);

            // The entry name is the text after the last occurrence of the decoded separator. If
            // the separator does not occur, lastIndexOf gives -1, and -1 + 1 = 0 keeps the whole
            // path as the name.
            ZipEntry entry = new ZipEntry(sourceFile.substring(sourceFile
                    .lastIndexOf(decodeString("")) + 1));

            zos.putNextEntry(entry);

            int count;

            // Copies in 1024-byte chunks until read returns -1 at end of file. The final count may
            // be smaller than the buffer; for example, a 2500-byte file is copied as 1024, 1024
            // and 452 bytes.
            while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                zos.write(data, 0, count);
            }

            origin.close();
            // Closing the zip stream finishes the entry and writes the archive's central
            // directory, which a reader needs to list the entry.
            zos.close();

        } catch (Exception e) {
            FileLogger.getInstance(context).log(new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
        }
    }

    /**
     * The preset 609 stands as the result unless RequestTask assigns resultCode. The
     * isPushRegistration flag goes straight to the task.
     */
    public final int sendMessageSync(String appId, String sessionToken, boolean isPushRegistration) {
        resultCode = 609;

        if (!ByteCodec.isAvailable(context)) {
            resultCode = 41012;
            final FileLogger fileLogger = FileLogger.getInstance(context);
            String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                    resultCode, fileLogger, true, "");
            String resultTag = decodeString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                    resultCode, resultMessage, resultTag, true);
            return resultCode;
        }

        try {

            // The task receives this instance, then appId, sessionToken and the flag, matching
            // this method's parameter order.
            final Thread thread = new Thread(new RequestTask(this, appId, sessionToken, isPushRegistration));
            thread.start();
            thread.join();

        } catch (InterruptedException e) {

            Thread.currentThread().interrupt();

            FileLogger.getInstance(context).log(new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
        }

        final FileLogger fileLogger = FileLogger.getInstance(context);
        String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                resultCode, fileLogger, true, "");
        String resultTag = decodeString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                resultCode, resultMessage, resultTag, true);

        return resultCode;
    }

    public final int sendWithCode(String payload, String sessionToken, int extensionVersion) {
    	
    	// The preset 40401 is returned if PostTask does not change resultCode.
    	resultCode = 40401;

        if (!ByteCodec.isAvailable(context)) {
            resultCode = 41012;
            final FileLogger fileLogger = FileLogger.getInstance(context);
            String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                    resultCode, fileLogger, true, "");
            String resultTag = decodeString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                    resultCode, resultMessage, resultTag, true);
            return resultCode;
        }

        try {
            // The int extensionVersion is forwarded to PostTask unchanged, after the payload and
            // the session token.
            final PostTask postTask = new PostTask(this, payload, sessionToken, extensionVersion);
            final Thread thread = new Thread(postTask);

            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();

            // Here the remote error is sent before the file log, the reverse of the other methods;
            // both still run before the final reporting.
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
            FileLogger.getInstance(context).log(new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
        }

        final FileLogger fileLogger = FileLogger.getInstance(context);
        String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                resultCode, fileLogger, true, "");
        String resultTag = decodeString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                resultCode, resultMessage, resultTag, true);

        return resultCode;
    }

    public final int uploadData(int requestFlag, String featureName, String sessionToken,
                                String zipFilePath, String signFilePath, String tokenValue, String appId) {
        // The preset 41101 stands unless CertificateFetchTask assigns resultCode.
        resultCode = 41101;

        if (!ByteCodec.isAvailable(context)) {
            resultCode = 41012;
            final FileLogger fileLogger = FileLogger.getInstance(context);
            String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                    resultCode, fileLogger, true, "");
            String resultTag = decodeString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                    resultCode, resultMessage, resultTag, true);
            return resultCode;
        }

        try {
        	
        	// appId moves to the first position after this instance and requestFlag to the fourth,
        	// so the constructor order differs from this method's parameter order.
        	CertificateFetchTask certficateFetchTask = new CertificateFetchTask(this, appId, featureName, sessionToken, requestFlag, zipFilePath, signFilePath, tokenValue);
            
        	final Thread thread = new Thread(certficateFetchTask);
        	thread.start();
            thread.join();
            
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();

            FileLogger.getInstance(context).log(new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
        }

        final FileLogger fileLogger = FileLogger.getInstance(context);
        String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                resultCode, fileLogger, true, "");
        String resultTag = decodeString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                resultCode, resultMessage, resultTag, true);

        return resultCode;
    }

    public final int sendIndexedRequest(String target, int requestType, String sessionToken, String payload) {
        // The preset 41113 is returned if SecureSyncTask leaves resultCode alone.
        resultCode = 41113;

        if (!ByteCodec.isAvailable(context)) {
            resultCode = 41012;
            final FileLogger fileLogger = FileLogger.getInstance(context);
            String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                    resultCode, fileLogger, true, "");
            String resultTag = decodeString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                    resultCode, resultMessage, resultTag, true);
            return resultCode;
        }

        try {
            // requestType is passed before target, the reverse of this method's parameter order.
            final Thread thread = new Thread(new SecureSyncTask(this, requestType, target, sessionToken, payload));

            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();

            FileLogger.getInstance(context).log(new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
        }

        final FileLogger fileLogger = FileLogger.getInstance(context);
        String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                resultCode, fileLogger, true, "");
        String resultTag = decodeString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                resultCode, resultMessage, resultTag, true);

        return resultCode;
    }

    public final int sendPushNotification(String TPAID, String clientId, String senderId,
            String RegistrationId, PNSType PNStype) {

        // The preset 41015 is returned if PushRegistrationTask leaves resultCode unchanged.
        resultCode = 41015;

        if (!ByteCodec.isAvailable(context)) {
            resultCode = 41012;
            final FileLogger fileLogger = FileLogger.getInstance(context);
            String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                    resultCode, fileLogger, true, "");
            String resultTag = decodeString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                    resultCode, resultMessage, resultTag, true);
            return resultCode;
        }

        try {
            // RegistrationId moves ahead of TPAID, clientId and senderId, and PNStype comes last.
            final PushRegistrationTask pushregistrationTask = new PushRegistrationTask(this,
                    RegistrationId, TPAID, clientId, senderId, PNStype);
            final Thread thread = new Thread(pushregistrationTask);

            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();

            FileLogger.getInstance(context).log(new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
        }

        final FileLogger fileLogger = FileLogger.getInstance(context);
        String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                resultCode, fileLogger, true, "");
        String resultTag = decodeString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                resultCode, resultMessage, resultTag, true);

        return resultCode;
    }

    public final int sendTokenRequest(String subscriptionKey, String signature, String userId) {

        // The preset 41017 is shared with queryRecord, so that value alone does not tell the two
        // methods apart in logs.
        resultCode = 41017;

        if (!ByteCodec.isAvailable(context)) {
            resultCode = 41012;
            final FileLogger fileLogger = FileLogger.getInstance(context);
            String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                    resultCode, fileLogger, true, "");
            String resultTag = decodeString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                    resultCode, resultMessage, resultTag, true);
            return resultCode;
        }

        try {
            // userId moves to the first position, ahead of subscriptionKey and signature.
            final UploadTask uploadTask = new UploadTask(this, userId, subscriptionKey, signature);
            final Thread thread = new Thread(uploadTask);

            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();

            FileLogger.getInstance(context).log(new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
        }

        final FileLogger fileLogger = FileLogger.getInstance(context);
        String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                resultCode, fileLogger, true, "");
        String resultTag = decodeString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                resultCode, resultMessage, resultTag, true);

        return resultCode;
    }

    public final int sendRequestWithFlag(String appId, String payload, String resId, String sessionToken,
                                         String contentType, boolean contentFlag) {
        // The preset 41127 is returned if SubmitTask leaves resultCode unchanged.
        resultCode = 41127;

        if (!ByteCodec.isAvailable(context)) {
            resultCode = 41012;
            final FileLogger fileLogger = FileLogger.getInstance(context);
            String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                    resultCode, fileLogger, true, "");
            String resultTag = decodeString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                    resultCode, resultMessage, resultTag, true);
            return resultCode;
        }

        try {

            // SubmitTask takes the arguments in the same order as this method's parameters.
            SubmitTask submitTask = new SubmitTask(this, appId, payload, resId, sessionToken,
                    contentType, contentFlag);
            final Thread thread = new Thread(submitTask);
            thread.start();
            thread.join();

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();

            FileLogger.getInstance(context).log(new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
        }

        final FileLogger fileLogger = FileLogger.getInstance(context);
        String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                resultCode, fileLogger, true, "");
        String resultTag = decodeString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                resultCode, resultMessage, resultTag, true);

        return resultCode;
    }

    public final int queryRecord(String signature, String subscriptionKey, String contentType,
            String authType) {

        // The preset is 41017, the same default that sendTokenRequest uses.
        resultCode = 41017;

        if (!ByteCodec.isAvailable(context)) {
            resultCode = 41012;
            final FileLogger fileLogger = FileLogger.getInstance(context);
            String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                    resultCode, fileLogger, true, "");
            String resultTag = decodeString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                    resultCode, resultMessage, resultTag, true);
            return resultCode;
        }

        try {
            // authType, the last parameter here, becomes the first argument after this instance.
            final RecordQueryTask recordQueryTask = new RecordQueryTask(this, authType, signature,
                    subscriptionKey, contentType);
            final Thread thread = new Thread(recordQueryTask);

            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();

            FileLogger.getInstance(context).log(new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
        }

        final FileLogger fileLogger = FileLogger.getInstance(context);
        String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                resultCode, fileLogger, true, "");
        String resultTag = decodeString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                resultCode, resultMessage, resultTag, true);

        return resultCode;

    }

    public final int sendWithFlag(String payload, int requestType, String resId, String sessionToken,
            String contentType, String secondaryToken, boolean contentFlag) {

        // The preset 41131 is returned if ServerPostTask2 leaves resultCode unchanged.
        resultCode = 41131;

        if (!ByteCodec.isAvailable(context)) {
            resultCode = 41012;
            final FileLogger fileLogger = FileLogger.getInstance(context);
            String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                    resultCode, fileLogger, true, "");
            String resultTag = decodeString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                    resultCode, resultMessage, resultTag, true);
            return resultCode;
        }

        try {
            // requestType moves ahead of payload; the remaining arguments keep this method's
            // order.
            final ServerPostTask2 serverPostTask2 = new ServerPostTask2(this, requestType, payload, resId,
                    sessionToken, contentType, secondaryToken, contentFlag);
            final Thread thread = new Thread(serverPostTask2);

            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();

            final FileLogger fileLogger = FileLogger.getInstance(context);
            fileLogger.log(new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
        }

        final FileLogger fileLogger = FileLogger.getInstance(context);
        String resultMessage = com.huawei.hms.aaid.utils.a_2.y(new StringBuilder(decodeString("")),
                resultCode, fileLogger, true, "");
        String resultTag = decodeString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                resultCode, resultMessage, resultTag, true);

        return resultCode;

    }

    /**
     * Performs a two-step lookup in CacheStore. When messageType matches a decoded constant, the
     * stored MESSAGE_TYPE entry selects which of twelve cached entries to return. A non-matching
     * messageType, a missing stored type, or a stored type that matches no branch all yield null.
     */
    public String getCertificateByType(String messageType) {

        String value = null;

        // Calling equals on the constant rather than on messageType means a null argument simply
        // skips the block and returns null.
        if (decodeString("").equals(messageType)) {

            VTapCore vTapCore = VTapCore.getInstance(context);
            String dataKey = VTapCore.getAdditionDataKey(VTapInterface.AdditionDataType.MESSAGE_TYPE);
            // Each read builds a new CacheStore over VTapCore's context and looks up the key
            // derived from an AdditionDataType.
            String selectedValueByType = new CacheStore(vTapCore.context).get(dataKey);

            // No stored type means there is nothing to select, so the result stays null.
            if (selectedValueByType == null) {
                value = null;
            } else if (selectedValueByType.equals(decodeString(""))) {
                // Each branch fetches VTapCore again before deriving its key; only the
                // AdditionDataType differs from one branch to the next.
                vTapCore = VTapCore.getInstance(context);
                dataKey = VTapCore.getAdditionDataKey(VTapInterface.AdditionDataType.MESSAGE_TYPE_ASP_CERT);
                value = new CacheStore(vTapCore.context).get(dataKey);
            } else if (selectedValueByType.equals(decodeString(""))) {
                vTapCore = VTapCore.getInstance(context);
                dataKey = VTapCore.getAdditionDataKey(VTapInterface.AdditionDataType.MESSAGE_TYPE_SMP_CERT);
                value = new CacheStore(vTapCore.context).get(dataKey);
            } else if (selectedValueByType.equals(decodeString(""))) {
                vTapCore = VTapCore.getInstance(context);
                dataKey = VTapCore.getAdditionDataKey(VTapInterface.AdditionDataType.MESSAGE_TYPE_ASP_DOC_CERT);
                value = new CacheStore(vTapCore.context).get(dataKey);
            } else if (selectedValueByType.equals(decodeString(""))) {
                vTapCore = VTapCore.getInstance(context);
                dataKey = VTapCore.getAdditionDataKey(VTapInterface.AdditionDataType.MESSAGE_TYPE_AUTH);
                value = new CacheStore(vTapCore.context).get(dataKey);
            } else if (selectedValueByType.equals(decodeString(""))) {
                vTapCore = VTapCore.getInstance(context);
                dataKey = VTapCore.getAdditionDataKey(VTapInterface.AdditionDataType.MESSAGE_TYPE_DOC_SIGN);
                value = new CacheStore(vTapCore.context).get(dataKey);
            } else if (selectedValueByType.equals(decodeString(""))) {
                vTapCore = VTapCore.getInstance(context);
                dataKey = VTapCore.getAdditionDataKey(VTapInterface.AdditionDataType.MESSAGE_TYPE_ASP_CERT_RENEW);
                value = new CacheStore(vTapCore.context).get(dataKey);
            } else if (selectedValueByType.equals(decodeString(""))) {
                vTapCore = VTapCore.getInstance(context);
                dataKey = VTapCore.getAdditionDataKey(VTapInterface.AdditionDataType.MESSAGE_TYPE_ASP_CERT_EXPIRED);
                value = new CacheStore(vTapCore.context).get(dataKey);
            } else if (selectedValueByType.equals(decodeString(""))) {
                vTapCore = VTapCore.getInstance(context);
                dataKey = VTapCore.getAdditionDataKey(VTapInterface.AdditionDataType.MESSAGE_TYPE_SMP_CERT_RENEW);
                value = new CacheStore(vTapCore.context).get(dataKey);
            } else if (selectedValueByType.equals(decodeString(""))) {
                vTapCore = VTapCore.getInstance(context);
                dataKey = VTapCore.getAdditionDataKey(VTapInterface.AdditionDataType.MESSAGE_TYPE_SMP_CERT_EXPIRED);
                value = new CacheStore(vTapCore.context).get(dataKey);
            } else if (selectedValueByType.equals(decodeString(""))) {
                vTapCore = VTapCore.getInstance(context);
                dataKey = VTapCore.getAdditionDataKey(VTapInterface.AdditionDataType.MESSAGE_TYPE_ASP_DOC_CERT_RENEW);
                value = new CacheStore(vTapCore.context).get(dataKey);
            } else if (selectedValueByType.equals(decodeString(""))) {
                vTapCore = VTapCore.getInstance(context);
                dataKey = VTapCore.getAdditionDataKey(VTapInterface.AdditionDataType.MESSAGE_TYPE_ASP_DOC_CERT_EXPIRED);
                value = new CacheStore(vTapCore.context).get(dataKey);
            } else if (selectedValueByType.equals(decodeString(""))) {
                vTapCore = VTapCore.getInstance(context);
                dataKey = VTapCore.getAdditionDataKey(VTapInterface.AdditionDataType.MESSAGE_TYPE_SMP_MSG);
                value = new CacheStore(vTapCore.context).get(dataKey);
            }
        }

        // value stays null unless one of the branches above assigned it; a stored type that
        // matches none of them leaves it null.
        return value;
    }

    // Reverses the XOR masking applied to the string constants.
    public static String decodeString(String encoded) {
        // Each char is transformed independently, so the output has the same length as the input.
        // XOR with a fixed mask is its own inverse, so the same function both masks and unmasks.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < encoded.length(); i++) {
            // For example, char 0x0041 XOR 0xb2a1 gives 0xb2e0, and 0xb2e0 XOR 0xb2a1 gives 0x0041
            // back.
            builder.append((char) (encoded.charAt(i) ^ 0xb2a1));
        }
        return builder.toString();
    }
}
