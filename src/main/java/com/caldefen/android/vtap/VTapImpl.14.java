package com.caldefen.android.vtap;

import android.content.Context;
import android.os.Build;
import com.caldefen.android.vguard.VGException;
import com.caldefen.android.vguard.VGuardFactory;
import com.caldefen.vos.vslogger.LogLevel;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import vkey.android.vos.VosWrapper;

public class VTapImpl implements VTapInterface {
    private int digits = 8;
    private VGuardFactory.Builder guardBuilder;
    private ProvisionListener session;
    public int timeoutMillis = 15000;
    private CheckSumValidator checkSumValidator;
    private static VTapCore engine;
    private static VTapImpl instance;
    private static RemoteLogger logger;
    private Context context;
    public String appId;
    public String deviceId;
    public String pkiHostName;
    public String threatIntelligenceServerUrl;

    @Override
    public int setMessageTypeData(String data) {
        if (engine != null) {
            return engine.setAdditionalData(VTapInterface.AdditionDataType.MESSAGE_TYPE, data);
        } else {
            return 41018;
        }
    }

    @Override
    public int setOtpLength(int digits) {
        if (digits != 6 && digits != 7 && digits != 8) {
            return 41001;
        } else {
            this.digits = digits;
            return 41000;
        }
    }

    @Override
    public void setPKIHostName(String pKIHostName) {
        pkiHostName = pKIHostName;
    }

    @Override
    public void setThreatIntelligenceServerURL(String sUrl) throws VGException {
        VGuardFactory.Builder builder = new VGuardFactory.Builder();
        builder.setThreatIntelligenceServerURL(sUrl);
        threatIntelligenceServerUrl = sUrl;
    }

    @Override
    public void setTimeout(int sec) {
        // Timeout is kept between 15 and 60 seconds
        int timeout = sec * 1000;
        if (timeout < 15000) {
            timeout = 15000;
        }
        if (timeout > 60000) {
            timeout = 60000;
        }

        timeoutMillis = timeout;
        FileLogger fileLogger = FileLogger.getInstance(context);
        String logMessage = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decode("")),
                timeout, fileLogger, false,
                "");
        String logDescription = decode("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decode("")),
                timeout, logMessage, logDescription, true);
    }

    @Override
    public void setupVTap() {
        if (engine != null) {
            reportConfig();
            VTapCore core = engine;
            VGuardFactory.Builder builder = guardBuilder;
            String deviceInfo = Build.MANUFACTURER + decode("") + Build.MODEL + decode("") + Build.PRODUCT;
            FileLogger.getInstance(core.context).logDeviceInfo(deviceInfo);
            FileLogger.getInstance(core.context).logEnvironment();
            FileLogger.getInstance(core.context)
                    .log(new StringBuilder(decode(""))
                    .append(decode("").toUpperCase()).toString(), false);
            RemoteLogger.log(decode(""),
                    decode(""),
                    new StringBuilder(decode(""))
                    .append(decode("").toUpperCase()).toString(), true);
            core.setupStartTime = System.currentTimeMillis();
            core.setupDone = false;
            core.vosReady = false;
            core.vguardReady = false;
            core.threatsReceived = false;
            core.threatIntelligenceServerUrl = getInstance(core.context).threatIntelligenceServerUrl;
            core.setupVGuard(builder);
        }
    }

    @Override
    public void setupVTapWithVosApExisting() {
        if (engine != null) {
            reportConfig();
            VTapCore core = engine;
            VGuardFactory.Builder builder = guardBuilder;
            ExistingVosSetup vosSetup = new ExistingVosSetup(core);
            String deviceInfo = Build.MANUFACTURER + decode("") + Build.MODEL + decode("") + Build.PRODUCT;
            FileLogger.getInstance(vosSetup.context).logDeviceInfo(deviceInfo);
            FileLogger.getInstance(vosSetup.context).logEnvironment();
            FileLogger.getInstance(vosSetup.context)
                    .log(new StringBuilder(decode(""))
                    .append(decode("").toUpperCase()).toString(), false);
            VTapCore setupCore = vosSetup.core;
            setupCore.setupDone = false;
            setupCore.vosReady = false;
            setupCore.vguardReady = false;
            setupCore.threatsReceived = false;
            setupCore.threatIntelligenceServerUrl = getInstance(vosSetup.context).threatIntelligenceServerUrl;
            if (ExistingVosSetup.isVosStarted()) {
                VTapCore runningCore = vosSetup.core;
                runningCore.vosExisting = true;
                runningCore.initialize();
                VTapCore notifyingCore = vosSetup.core;
                if (notifyingCore.setupComplete) {
                    notifyingCore.notifyStatus(40200);
                    return;
                }
                // Start the background setup only once
                AtomicBoolean setupRunning = ExistingVosSetup.setupRunning;
                if (!setupRunning.get()) {
                    setupRunning.set(true);
                    ExistingVosSetupTask task = new ExistingVosSetupTask(vosSetup);
                    new Thread(task).start();
                    return;
                }
            } else {
                vosSetup.core.setupVGuard(builder);
            }
        }
    }

    @Override
    public int unloadToken(String sTokenSerial) {
        FileLogger.getInstance(context).log(new StringBuilder(decode(""))
                .append(sTokenSerial).append(decode("")).toString(), true);
        RemoteLogger.log(decode(""),
                decode(""),
                new StringBuilder(decode(""))
                .append(sTokenSerial).toString(), true);
        if (sTokenSerial == null || sTokenSerial.isEmpty() || sTokenSerial.length() != 10) {
            return 41011;
        }
        if (engine != null && engine.removeToken(sTokenSerial) > 0) {
            return 40614;
        }
        return 40615;
    }

    @Override
    public int vMessageAck(String sMessageId) {
        int ret;
        String pkiTCTokenSerial = getPKITokenSerial();
        if (getTokenType(pkiTCTokenSerial) != TokenType.PKI) {
            return 41128;
        } else if (!isProvisioningDone() || pkiTCTokenSerial.equalsIgnoreCase(decode(""))) {
            return 41013;
        } else if (sMessageId == null || sMessageId.isEmpty()) {
            return 41011;
        } else {
            ret = new VTapRequestClient(context).sendMessageStatus(pkiTCTokenSerial, getRegisteredUserId(), getRegisteredDeviceId(), sMessageId, decode(""), true);
        }
        return ret;
    }

    @Override
    public String vMessageDecrypt(byte[] encryptedData) {
        String pkiTCTokenSerial = getPKITokenSerial();
        if (getTokenType(pkiTCTokenSerial) != TokenType.PKI) {
            return decode("");
        } else if (!isProvisioningDone() || pkiTCTokenSerial.equalsIgnoreCase(decode("")) || !isPKIFunctionRegistered(1)) {
            return decode("");
        }

        CacheStore store = new CacheStore(context);
        String path = context.getFilesDir() + decode("") + pkiTCTokenSerial + decode("");
        File cPrivFile = new File(path, store.getValue(com.huawei.hms.aaid.utils.a_2.q(pkiTCTokenSerial)
                .append(decode(""))
                .toString()));
        String result;
        if (cPrivFile.exists()) {
            result = decode("");
            result = engine != null ? engine.decryptMessage(encryptedData) : result;
        } else {
            return decode("");
        }

        return result;
    }

    @Override
    public String[] vMessageDownload(String encryptedMessageBase64, String authKeyBase64, String tooniBase64) {
        String pkiTCTokenSerial = getPKITokenSerial();
        if (getTokenType(pkiTCTokenSerial) != TokenType.PKI) {
            return new String[]{decode("")};
        } else if (!isProvisioningDone() || pkiTCTokenSerial.equalsIgnoreCase(decode(""))) {
            return new String[]{decode("")};
        }

        if (encryptedMessageBase64 == null || encryptedMessageBase64.isEmpty()) {
            return new String[]{decode("")};
        } else if (authKeyBase64 == null || authKeyBase64.isEmpty()) {
            return new String[]{decode("")};
        } else if (tooniBase64 == null || tooniBase64.isEmpty()) {
            return new String[]{decode("")};
        }

        String userId = getRegisteredUserId();
        String deviceId = getRegisteredDeviceId();
        String[] result = new VTapRequestClient(context).downloadMessage(pkiTCTokenSerial, userId, deviceId, encryptedMessageBase64, authKeyBase64, tooniBase64);
        if (result != null && result[0].equalsIgnoreCase(decode(""))) {
            int statusCode = new VTapRequestClient(context).sendMessageStatus(pkiTCTokenSerial, userId, deviceId, encryptedMessageBase64, decode(""), false);
            FileLogger fileLogger = FileLogger.getInstance(context);
            String logMessage = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decode("")),
                    statusCode, fileLogger, true,
                    "");
            String logDescription = decode("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decode("")),
                    statusCode, logMessage, logDescription, true);
        } else if (result != null && result[0].equalsIgnoreCase(decode(""))) {
            return new String[]{decode("")};
        } else {
            int statusCode = new VTapRequestClient(context).sendMessageStatus(pkiTCTokenSerial, userId, deviceId, encryptedMessageBase64, decode(""), true);
            FileLogger fileLogger = FileLogger.getInstance(context);
            String logMessage = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decode("")),
                    statusCode, fileLogger, true,
                    "");
            String logDescription = decode("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decode("")),
                    statusCode, logMessage, logDescription, true);
        }

        return result;
    }

    @Override
    public boolean validateCheckSum(ArrayList<String> apkPaths) {
        checkSumValidator = new CheckSumValidator(context);

        return checkSumValidator.validate(apkPaths);
    }

    public static VTapImpl getInstance(Context p_oCtx) {
        if (instance == null) {
            instance = new VTapImpl();
            FileLogger.getInstance(p_oCtx).startSession();
            FileLogger.getInstance(p_oCtx).log(decode(""), false);
            if (RemoteLogger.instance == null) {
                RemoteLogger.instance = new RemoteLogger();
            }
            RemoteLogger.vos = VosWrapper.getInstance(p_oCtx);
            String subType = decode("");
            JSONObject info = new JSONObject();
            try {
                info.put(decode(""), decode(""));
                info.put(decode(""), decode("").toUpperCase());
                info.put(decode(""), decode(""));
                info.put(decode(""), decode(""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RemoteLogger.vos.log(LogLevel.LOG_LEVEL_INFO, (short) 3,
                    decode(""), subType,
                    decode(""), decode(""), info);
            new StringBuilder(decode(""));
            decode("").toUpperCase();
            decode("");
            decode("");
            decode("");
            decode("");
            engine = VTapCore.getInstance(p_oCtx);
        }
        instance.context = p_oCtx;
        if (RemoteLogger.instance == null) {
            RemoteLogger.instance = new RemoteLogger();
        }
        RemoteLogger.vos = VosWrapper.getInstance(p_oCtx);
        logger = RemoteLogger.instance;

        return instance;
    }
}
