package com.caldefen.android.vtap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.caldefen.android.ScanRequest;
import com.caldefen.android.vguard.LocalBroadcastManager;
import com.caldefen.android.vguard.VGuard;
import com.caldefen.android.vguard.VGuardFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import vkey.android.pki.pkiTAInterface;
import vkey.android.vos.VosWrapper;
import vkey.android.vtap.vtapTAInterface;

/**
 * The VTap engine: starts VGuard (and with it V-OS), loads the OTP and PKI trusted apps and the provisioned tokens
 * once V-OS is ready, and reports the outcome with the broadcast vkey.android.vtap.VTAP_SETUP (extra
 * VTAP_SETUP_STATUS: 40200 ready, 40203 V-OS failed, 40204 tokens not loaded, 40208 emulator).
 */
public class VTapCore {
    public static final String ACTION_VTAP_SETUP = "vkey.android.vtap.VTAP_SETUP";
    public static final String EXTRA_VTAP_SETUP_STATUS = "vkey.android.vtap.VTAP_SETUP_STATUS";
    static final String ACTION_VOS_READY = "vkey.android.vguard.VOS_READY";
    static final String EXTRA_FIRMWARE_RETURN_CODE = "vkey.android.vguard.FIRMWARE_RETURN_CODE";
    private static final String TOKENS_KEY = "vtap.tokens";

    private static VTapCore instance;
    /** The V-OS whose VM handle the trusted-app calls run on. */
    static VosWrapper vos;

    public final Context context;
    VGuard vGuard;
    LocalBroadcastManager broadcastManager;
    BroadcastReceiver receiver;
    Object lifecycleHook;
    final AtomicBoolean destroyed = new AtomicBoolean(false);
    boolean started;
    boolean vGuardReady;
    boolean tokensReady;
    boolean paramsReady;
    boolean setupDone;
    boolean vosReady;
    boolean threatsReceived;
    boolean vosExisting;
    boolean setupComplete;
    boolean firmwareLoaded;
    boolean taLoaded;
    boolean allowAutoSendTroubleshootingLog;
    long setupStartTime;
    String threatIntelligenceServerUrl;
    int taId = 1;
    int taSession;

    private VTapCore(Context context) {
        this.context = context;
    }

    public static synchronized VTapCore getInstance(Context context) {
        if (instance == null) {
            instance = new VTapCore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        vos = VosWrapper.getInstance(instance.context);
        return instance;
    }

    static synchronized void reset() {
        instance = null;
    }

    // ---------------------------------------------------------------- setup

    /** Starts VGuard with the app's configuration; the rest of the setup runs when V-OS reports ready. */
    void setupVGuard(VGuardFactory.Builder builder) {
        destroyed.set(false);
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(context);
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (ACTION_VOS_READY.equals(intent.getAction())) {
                        onVosReady(intent.getLongExtra(EXTRA_FIRMWARE_RETURN_CODE, 0L));
                    }
                }
            };
            broadcastManager.registerReceiver(receiver, new IntentFilter(ACTION_VOS_READY));
        }
        VGuard running = VGuardFactory.getInstance();
        if (running != null && running.getIsVosStarted()) {
            onVosReady(0L);
            return;
        }
        VGuardFactory.Builder configuration = builder != null ? builder : new VGuardFactory.Builder();
        if (threatIntelligenceServerUrl != null) {
            configuration.setThreatIntelligenceServerURL(threatIntelligenceServerUrl);
        }
        final String key = threatIntelligenceServerUrl;
        new Thread(() -> ScanRequest.setUp(context, configuration, key)).start();
    }

    /** V-OS is up (or failed with a negative firmware code): load the trusted apps and tokens and report. */
    synchronized void onVosReady(long firmwareCode) {
        vosReady = true;
        if (firmwareCode < 0) {
            FileLogger.getInstance(context).log("V-OS failed " + firmwareCode, false);
            notifyStatus(firmwareCode == -1039 ? 40208 : 40203);
            return;
        }
        vGuard = VGuardFactory.getInstance();
        vGuardReady = true;
        initialize();
        setupDone = true;
        notifyStatus(setupComplete ? 40200 : 40204);
    }

    /** Loads the trusted apps on the VM and the provisioned tokens into them. */
    void initialize() {
        vos = VosWrapper.getInstance(context);
        long vmHandle = vos.getVmHandle();
        if (vmHandle == 0) {
            setupComplete = false;
            return;
        }
        OtpTokenHelper.init(context);
        PkiTokenHelper.init(context);
        vos.releaseVmHandle();
        taLoaded = OtpTokenHelper.loaded && PkiTokenHelper.loaded;
        firmwareLoaded = true;
        boolean allLoaded = true;
        for (String serial : provisionedSerials()) {
            allLoaded &= loadToken(serial) > 0;
        }
        tokensReady = allLoaded;
        paramsReady = true;
        started = true;
        setupComplete = taLoaded && allLoaded;
        FileLogger.getInstance(context).log("VTap setup " + setupComplete + " in "
                + (System.currentTimeMillis() - setupStartTime) + " ms", false);
    }

    /** Sends vkey.android.vtap.VTAP_SETUP with the status. */
    void notifyStatus(int status) {
        Intent intent = new Intent(ACTION_VTAP_SETUP);
        intent.putExtra(EXTRA_VTAP_SETUP_STATUS, status);
        FileLogger.getInstance(context).log("VTAP_SETUP " + status, false);
        RemoteLogger.log(VTapCore.class.getSimpleName(), "setup", "VTAP_SETUP " + status, true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    void onResume(Context resumed) {
        if (vGuard == null && vosReady) {
            vGuard = VGuardFactory.getInstance();
        }
    }

    boolean isStopping() {
        return destroyed.get();
    }

    boolean isActive() {
        return started && vosReady;
    }

    void prepareUnload() {
        firmwareLoaded = false;
    }

    // ---------------------------------------------------------------- tokens

    List<String> provisionedSerials() {
        String list = new CacheStore(context).get(TOKENS_KEY);
        List<String> serials = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            serials.addAll(Arrays.asList(list.split(",")));
        }
        return serials;
    }

    void setProvisioned(String serial, boolean provisioned) {
        List<String> serials = provisionedSerials();
        serials.remove(serial);
        if (provisioned) {
            serials.add(serial);
        }
        new CacheStore(context).put(TOKENS_KEY, serials.isEmpty() ? null : String.join(",", serials));
    }

    int loadToken(String serial) {
        return vtapTAInterface.getInstance(context).loadToken(serial);
    }

    int unloadToken(String serial) {
        return vtapTAInterface.getInstance(context).unloadToken(serial);
    }

    boolean isProvisioningDone() {
        return !provisionedSerials().isEmpty()
                && (!getTokenSerial().isEmpty() || !getSelectedTokenSerial().isEmpty());
    }

    VTapInterface.TokenType getTokenType(String serial) {
        switch (vtapTAInterface.getInstance(context).getTokenType(serial)) {
            case 2:
                return VTapInterface.TokenType.OTP;
            case 3:
                return VTapInterface.TokenType.PKI;
            default:
                return VTapInterface.TokenType.UNKNOWN_TOKEN;
        }
    }

    /** The loaded OTP token's serial, "" when none is loaded. */
    String getTokenSerial() {
        String serial = vtapTAInterface.getInstance(context).getLoadedSerial(0);
        return serial == null ? "" : serial;
    }

    /** The loaded PKI token's serial, "" when none is loaded. */
    String getSelectedTokenSerial() {
        String serial = vtapTAInterface.getInstance(context).getLoadedSerial(1);
        return serial == null ? "" : serial;
    }

    String getPrimarySerial() {
        return getTokenSerial();
    }

    String getSecondarySerial() {
        return getSelectedTokenSerial();
    }

    // ---------------------------------------------------------------- PKI functions and data

    static String certificateKey(String serial, int function) {
        return "vtap.pki." + serial + ".cert." + function;
    }

    /** The file name of the function's certificate, empty when it has none. */
    String resolveToken(String serial, int function) {
        String name = new CacheStore(context).get(certificateKey(serial, function));
        return name == null ? "" : name;
    }

    boolean isFunctionRegistered(String serial, int function) {
        return !resolveToken(serial, function).isEmpty();
    }

    static String additionalDataKey(VTapInterface.AdditionDataType type) {
        return "vtap.additional." + type.name();
    }

    /** The CacheStore key that data of this type is kept under; callers read the data from it. */
    static String getAdditionDataKey(VTapInterface.AdditionDataType type) {
        return additionalDataKey(type);
    }

    int setAdditionalData(VTapInterface.AdditionDataType type, String data) {
        if (data == null || data.isEmpty()) {
            return 41018;
        }
        return new CacheStore(context).put(additionalDataKey(type), data) ? 41020 : 41018;
    }

    /** Decrypts a message sent to the token's message-decryption key; "" when it cannot be decrypted. */
    String decryptMessage(byte[] encrypted) {
        long vmHandle = vos.getVmHandle();
        if (vmHandle == 0) {
            return "";
        }
        byte[] plain = pkiTAInterface.getInstance(context).pkiDecrypt(vmHandle, 1, encrypted);
        vos.releaseVmHandle();
        FileLogger.getInstance(context).log("message decryption " + (plain != null), true);
        return plain == null ? "" : new String(plain, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Decrypts a server answer sent encrypted to the token's message-decryption key. */
    String decryptString(byte[] encrypted) {
        return decryptMessage(encrypted);
    }

    /** Removes the provisioned tokens from trusted storage and clears V-OS's stores. */
    static boolean clearTrustedStorage() {
        VTapCore core = instance;
        if (core == null) {
            return false;
        }
        vtapTAInterface ta = vtapTAInterface.getInstance(core.context);
        for (String serial : ta.getTokenSerials()) {
            ta.removeToken(serial);
        }
        new CacheStore(core.context).put(TOKENS_KEY, null);
        return vos.clearVOS();
    }
}
