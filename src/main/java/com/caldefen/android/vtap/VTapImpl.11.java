package com.caldefen.android.vtap;

import android.content.Context;

import com.caldefen.android.vguard.VGuardFactory;

public class VTapImpl implements VTapInterface {

    private static final String TAG = new StringBuilder(decodeString(""))
            .append(VTapImpl.class.getName()).toString();

    private static VTapCore engine;
    private static RemoteLogger logger;

    private ProvisionListener session;
    private int digits = 8;

    private Context context;

    public String deviceId;

    public String tokenSerial;

    public String appId;

    public int timeoutMillis = 15000;

    private static VTapImpl instance;

    private VGuardFactory.Builder guardBuilder;

    private PkiContext pkiContext;

    private CheckSumValidator checkSumValidator;

    public String deviceId2;

    @Override
    public boolean isTokenRegistered(String tokenSerial) {

        boolean result = false;

        if (tokenSerial == null || tokenSerial.isEmpty() || tokenSerial.length()!=10 || engine == null) return result;

        long pVm = VTapCore.vm.getVmHandle();

        if (pVm != 0) {

            int allowToken = 0;
            TokenType type = engine.getTokenType(tokenSerial);

            if (type == TokenType.OTP) {

                OtpTokenHelper.init(engine.context);
                if (OtpTokenHelper.loaded) allowToken = OtpTokenHelper.nativeApi.isUserPinRegistered(pVm);
                else OtpTokenHelper.reportUnavailable(allowToken);
                FileLogger.getInstance(engine.context).log(decodeString("") + allowToken, true);

            } else if (type == TokenType.PKI || type == TokenType.FIDO2) {

                PkiTokenHelper.init(engine.context);
                if (PkiTokenHelper.loaded) allowToken = PkiTokenHelper.nativeApi.pkiIsTokenPinRegistered(pVm);
                else PkiTokenHelper.reportUnavailable(allowToken);
                FileLogger.getInstance(engine.context).log(decodeString("") + allowToken, true);
            }

            VTapCore.vm.releaseVmHandle();

            result = allowToken == 1;
            FileLogger.getInstance(engine.context).log(decodeString("") + result, true);

        } else {
            FileLogger.getInstance(engine.context).log(decodeString("")+pVm, true);
            RemoteLogger.logError(decodeString(""), decodeString(""), decodeString("")+pVm, true);
        }

        RemoteLogger.log(decodeString(""), decodeString(""), decodeString("")+result, true);

        return result;
    }

    @Override
    public int loadToken(String tokenSerial) {

        FileLogger.getInstance(context).log(decodeString("")+tokenSerial+decodeString(""), true);
        RemoteLogger.log(decodeString(""), decodeString(""), decodeString("")+tokenSerial, true);

        if (tokenSerial == null || tokenSerial.isEmpty() || tokenSerial.length()!=10) return 41011;

        int result = 40613;
        if (engine != null) {
            if (engine.loadToken(tokenSerial) > 0) result = 40612;
            else result = 40613;
        }

        return result;

    }

    @Override
    public int loadTokenFirmware(String activationId, String activationCode, String deviceId) {

        checkSumValidator =  new CheckSumValidator(context);
        return checkSumValidator.validate(activationId, activationCode, deviceId);
    }

    @Override
    public void onDestroy() {

        if (engine != null) {

            if (engine.isStopping() || ShutdownFlags.stopping.get()) FileLogger.getInstance(engine.context).logWarning(decodeString(""), false);
            else FileLogger.getInstance(engine.context).log(decodeString(""), false);

            RemoteLogger.log(decodeString(""), decodeString(""), decodeString(""), true);

            engine.destroyed.set(true);

            if (engine.isActive() && engine.firmwareLoaded && engine.taLoaded) {

                String tokenSerial = engine.getPrimarySerial();

                if (!ByteCodec.isEmpty(tokenSerial) && engine.unloadToken(tokenSerial) <= 0) {

                    engine.prepareUnload();

                    long pVm = VTapCore.vm.getVmHandle();
                    if (pVm != 0) {

                        int result = VTapCore.vm.unLoadTA(pVm, engine.taId, engine.taSession);
                        VTapCore.vm.releaseVmHandle();

                        FileLogger fileLogger = FileLogger.getInstance(engine.context);
                        String message = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decodeString("")),
                                result, fileLogger, true, "");
                        String source = decodeString("");
                        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                                result, message, source, true);

                        if (result >= 0) engine.taLoaded = false;

                    }else {

                        FileLogger.getInstance(engine.context).log(decodeString("")+pVm, true);
                        RemoteLogger.logError(decodeString(""), decodeString(""), decodeString("")+pVm, true);
                    }
                }

                tokenSerial = engine.getSecondarySerial();
                if (!ByteCodec.isEmpty(tokenSerial)) {

                    engine.unloadToken(tokenSerial);

                }

            }

            if (engine.broadcastManager != null) {
                engine.broadcastManager.unregisterReceiver(engine.receiver);
                FileLogger.getInstance(engine.context).log(decodeString(""), false);
                RemoteLogger.log(decodeString(""), decodeString(""), decodeString(""), true);
            }

            if (engine.vGuard != null) {
                engine.vGuard.setVGExceptionHandler(null);
                FileLogger.getInstance(engine.context).log(decodeString(""), false);
                RemoteLogger.log(decodeString(""), decodeString(""), decodeString(""), true);
                FileLogger.getInstance(engine.context).log(decodeString(""), false);
                engine.vGuard.destroy();
                engine.vGuard = null;
            }

            engine.started = false;

            engine.vGuardReady = false;
            engine.tokensReady = false;
            engine.paramsReady = false;

            VTapCore.reset();

        }

        engine = null;
        logger = null;
        instance = null;

    }

    @Override
    public void onPause() {

        if (engine != null) {

            FileLogger.getInstance(engine.context).log(decodeString(""), false);
            RemoteLogger.log(decodeString(""), decodeString(""), decodeString(""), true);

            if (engine.vGuard != null) engine.vGuard.onPause(engine.lifecycleHook);

        }

    }

    @Deprecated
    @Override
    public void onResume() {

        if (engine != null) engine.resume((Context) null);

    }

    @Override
    public int pkiCertDownloadRetry(int retry) {

        String tokenSerial = getPKITokenSerial();
        TokenType type = getTokenType(tokenSerial);

        if (type != TokenType.PKI) return 41128;

        CacheManager cacheManager = new CacheManager((context));
        FileLogger.getInstance(context).log(decodeString("")+retry, true);

        if (!isProvisioningDone() || tokenSerial.equalsIgnoreCase(decodeString(""))) return 41013;

        type = getTokenType(tokenSerial);
        if (type != TokenType.PKI) return 41013;

        if (isPKIFunctionRegistered(retry)) return 41013;

        boolean bCache = cacheManager.isCached(tokenSerial, retry);
        bCache = bCache || engine.hasPkiFunction(tokenSerial, retry);

        if (!bCache) return 41013;

        int resultCode = updatePkiToken(tokenSerial, retry);

        if (resultCode == 41112){
            resultCode = 41100;
        }

        String message = decodeString("");
        String source = decodeString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                resultCode, message, source, true);

        return resultCode;
    }
}
