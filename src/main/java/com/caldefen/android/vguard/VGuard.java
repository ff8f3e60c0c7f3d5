package com.caldefen.android.vguard;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import vkey.android.vos.VosWrapper;

/**
 * The running VGuard: starts V-OS through VosWrapper and tells the app through local broadcasts
 * (vkey.android.vguard.VOS_READY with the firmware return code, vkey.android.vguard.status with the code as
 * message, vkey.android.vguard.SCAN_COMPLETE after the threat scan).
 */
public class VGuard {

    public static final String ACTION_VOS_READY = VGuardBroadcastReceiver.ACTION_VOS_READY;
    public static final String ACTION_STATUS = VGuardBroadcastReceiver.ACTION_STATUS;
    public static final String ACTION_SCAN_COMPLETE = VGuardBroadcastReceiver.ACTION_SCAN_COMPLETE;
    public static final String ACTION_FINISH = VGuardBroadcastReceiver.ACTION_FINISH;

    private final Context context;
    private final VGuardFactory.Builder builder;
    private boolean vosStarted;
    private long firmwareReturnCode;
    private boolean allowsArbitraryNetworking;
    private boolean allowSendStacktraceLog;
    private Thread.UncaughtExceptionHandler exceptionHandler;
    private int customerId;

    VGuard(Context context, VGuardFactory.Builder builder) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.builder = builder;
        this.allowsArbitraryNetworking = builder.isAllowsArbitraryNetworking();
        this.exceptionHandler = builder.getVgExceptionHandler();
    }

    public Context getContext() {
        return context;
    }

    public VGuardFactory.Builder getBuilder() {
        return builder;
    }

    /** Base URL of the threat-intelligence server. */
    public String getThreatIntelligenceServerURL() {
        return builder.getThreatIntelligenceServerURL();
    }

    /**
     * Starts V-OS and sends VOS_READY and status. The firmware and its signature come from assets whose names
     * the SDK hides; the engine here is given none. Returns the firmware return code (negative on failure).
     */
    public synchronized long startVos() {
        VosWrapper vos = VosWrapper.getInstance(context);
        int[] status = new int[1];
        int[] errorCode = new int[1];
        byte[][] errorData = new byte[1][];
        ArrayList<String> logs = new ArrayList<>();
        long code;
        try {
            int result = vos.startVOS(null, null, status, errorCode, errorData, logs, null, new byte[1][], new byte[1][]);
            code = result > 0 ? result : (errorCode[0] != 0 ? errorCode[0] : result);
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            code = -1;
        }
        firmwareReturnCode = code;
        vosStarted = code > 0;
        Intent ready = new Intent(ACTION_VOS_READY);
        ready.putExtra(VGuardBroadcastReceiver.EXTRA_FIRMWARE_RETURN_CODE, code);
        sendBroadcast(ready);
        sendStatus(String.valueOf(code));
        return code;
    }

    /** Sends vkey.android.vguard.status with the message. */
    public void sendStatus(String message) {
        Intent status = new Intent(ACTION_STATUS);
        status.putExtra(VGuardBroadcastReceiver.EXTRA_MESSAGE, message);
        sendBroadcast(status);
    }

    /** Sends vkey.android.vguard.SCAN_COMPLETE. */
    public void sendScanComplete() {
        sendBroadcast(new Intent(ACTION_SCAN_COMPLETE));
    }

    private void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public long getFirmwareReturnCode() {
        return firmwareReturnCode;
    }

    public void allowsArbitraryNetworking(boolean allow) {
        this.allowsArbitraryNetworking = allow;
    }

    public boolean isAllowsArbitraryNetworking() {
        return allowsArbitraryNetworking;
    }

    public boolean getIsVosStarted() {
        return vosStarted;
    }

    /** The device's troubleshooting id from V-OS; empty while V-OS is not started. */
    public String getTroubleshootingId() {
        if (!vosStarted) {
            return "";
        }
        byte[] id = VosWrapper.getInstance(context).getTroubleshootingId();
        return id != null ? new String(id) : "";
    }

    public int getCustomerId() {
        return customerId;
    }

    /** Stops V-OS and deletes its trusted storage; V-OS must be started again afterwards. */
    public synchronized boolean resetVOSTrustedStorage() {
        VosWrapper vos = VosWrapper.getInstance(context);
        if (vosStarted) {
            vos.stopVOS();
            vosStarted = false;
        }
        return vos.clearVOS();
    }

    public void setAllowSendStacktraceLog(boolean allow) {
        this.allowSendStacktraceLog = allow;
    }

    public boolean isAllowSendStacktraceLog() {
        return allowSendStacktraceLog;
    }

    public void setVGExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        this.exceptionHandler = handler;
    }

    public Thread.UncaughtExceptionHandler getVGExceptionHandler() {
        return exceptionHandler;
    }

    /** Stops V-OS and forgets this instance. */
    public synchronized void destroy() {
        if (vosStarted) {
            VosWrapper.getInstance(context).stopVOS();
            vosStarted = false;
        }
        if (VGuardFactory.getInstance() == this) {
            VGuardFactory.setInstance(null);
        }
    }

    /** The app went to the background; V-OS keeps running. */
    public void onPause(Object lifecycleHook) {
    }

    public void onResume(Object lifecycleHook) {
    }
}
