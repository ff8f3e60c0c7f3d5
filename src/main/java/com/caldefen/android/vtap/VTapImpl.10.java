package com.caldefen.android.vtap;

import android.content.Context;
import com.caldefen.android.vguard.VGuardFactory;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import vkey.android.pki.pkiTAInterface;
import vkey.android.vos.VosWrapper;

/**
 * The class allows the application to access VTap functionality.
 */

public class VTapImpl implements VTapInterface
{
    /**
     * The shared VTapCore instance.
     */
    private static VTapCore engine;

    /**
     * The context.
     */
    private Context context;

    /**
     * The vGuard factory builder.
     */
    private VGuardFactory.Builder guardBuilder;

    /**
     * The PKI context created by the last alias check.
     */
    private PkiContext pkiContext;

    /**
     * The application id used with this instance.
     */
    public String appId;

    /**
     * The device id used with this instance.
     */
    public String deviceId;

    /**
     * The tokenSerial used with this instance.
     */
    public String tokenSerial;

    /**
     * The timeout used with this instance.
     */
    public int timeoutMillis = 15000;

    /**
     * Get the trusted time.
     *
     * @return the trusted time reported by VosWrapper; -1111 marks an error.
     */
    @Override
    public int getTrustedTime() {

        TrustedTimeChecker timeChecker = new TrustedTimeChecker(context, this.deviceId);
        AtomicBoolean trustedTimeError = TrustedTimeChecker.trustedTimeError;
        File file;
        boolean isTimeBackwardLimitCheckogHack;
        // The stored file is only removed when the previous read did not fail.
        if (!trustedTimeError.get() && (file = new File(timeChecker.context.getFilesDir(),
                decodeString(""))).exists()) {
            isTimeBackwardLimitCheckogHack = file.delete();
        } else {
            isTimeBackwardLimitCheckogHack = false;
        }
        int iTrustedTime = VosWrapper.getInstance(timeChecker.context).getTrustedTime();
        trustedTimeError.set(iTrustedTime == -1111);
        FileLogger.getInstance(timeChecker.context).log(new StringBuilder(decodeString("")).append(iTrustedTime).append(decodeString("")).append(isTimeBackwardLimitCheckogHack).toString(), false);
        Context loggerContext = timeChecker.context;
        if (RemoteLogger.instance == null) {
            RemoteLogger.instance = new RemoteLogger();
        }
        RemoteLogger.vosWrapper = VosWrapper.getInstance(loggerContext);
        RemoteLogger.logInfo(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(iTrustedTime).append(decodeString("")).append(isTimeBackwardLimitCheckogHack).toString(), true);

        return iTrustedTime;
    }

    /**
     * Check if PKI cert alias is present or not.
     *
     * @param certAlias The certificate alias.
     * @return 42022 on a PKI result of 30000, 42023 on -30505, 42019 otherwise.
     */
    @Override
    public int isCertAlias (final int certAlias) {
        pkiContext = new PkiContext(context);
        final String isCertAliasLog = decodeString("");
        int iCertAlias = pkiTAInterface.getInstance(pkiContext.context).isCertAlias(certAlias);
        int checkCertAlias;
        if (iCertAlias == 30000) {
            FileLogger certLogger = FileLogger.getInstance(pkiContext.context);
            checkCertAlias = 42022;
            certLogger.log(isCertAliasLog + "", true);
        } else {
            FileLogger.getInstance(pkiContext.context).log(isCertAliasLog + iCertAlias, true);
            if (iCertAlias == -30505) {
                checkCertAlias = 42023;
            } else {
                checkCertAlias = 42019;
            }
        }
        RemoteLogger.logInfo(decodeString(""), decodeString(""), isCertAliasLog + checkCertAlias, true);

        return checkCertAlias;
    }

    /**
     * Check if PKI key alias is present or not.
     *
     * @param keyAlias The key alias.
     * @return 42022 on a PKI result of 30000, 42023 on -30505, 42018 otherwise.
     */
    @Override
    public int isKeyAlias(final int keyAlias) {
        pkiContext = new PkiContext(context);
        final String isKeyAliasLog = decodeString("");
        int iKeyAlias = pkiTAInterface.getInstance(pkiContext.context).isKeyAlias(keyAlias);
        int checkKeyAlias;
        if (iKeyAlias == 30000) {
            FileLogger keyLogger = FileLogger.getInstance(pkiContext.context);
            checkKeyAlias = 42022;
            keyLogger.log(isKeyAliasLog + "", true);
        } else {
            FileLogger.getInstance(pkiContext.context).log(isKeyAliasLog + iKeyAlias, true);
            if (iKeyAlias == -30505) {
                checkKeyAlias = 42023;
            } else {
                checkKeyAlias = 42018;
            }
        }
        RemoteLogger.logInfo(decodeString(""), decodeString(""), isKeyAliasLog + checkKeyAlias, true);

        return checkKeyAlias;
    }

    @Override
    public boolean isPKIFunctionPINRemembered(final int functionCode) {
        final String pkiTokenSerial = getPKITokenSerial();

        if (!isProvisioningDone() || pkiTokenSerial.equalsIgnoreCase(decodeString("")) ||
                getTokenType(pkiTokenSerial) != TokenType.PKI ||
                (functionCode != 0 && functionCode != 2))
            return false;

        int ret = 0;
        if (engine != null) {
            long vmHandle = VTapCore.vmHandleHolder.getVmHandle();
            if (vmHandle != 0) {
                ret = pkiTAInterface.getInstance(engine.context).pkiIsMobileIdPinRemembered(vmHandle, functionCode);
                VTapCore.vmHandleHolder.releaseVmHandle();
                FileLogger pinLogger = FileLogger.getInstance(engine.context);
                String fileLogMessage = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decodeString("")),
                        ret, pinLogger, true, "");
                String remoteLogTag = decodeString("");
                com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                        ret, fileLogMessage, remoteLogTag, true);
            } else {
                FileLogger.getInstance(engine.context).log(new StringBuilder(decodeString("")).append(vmHandle).toString(), true);
                RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(vmHandle).toString(), true);
            }
        }

        return (ret > 0);
    }

    @Override
    public boolean isPKIFunctionRegistered(final int functionCode) {
        final String pkiTokenSerial = getPKITokenSerial();

        if (!isProvisioningDone() || pkiTokenSerial.equalsIgnoreCase(decodeString("")) ||
                getTokenType(pkiTokenSerial) != TokenType.PKI)
            return false;

        CacheManager cacheManager = new CacheManager(this.context);
        if (functionCode == 0) {
            return cacheManager.isSignatureFunctionRegistered(pkiTokenSerial);
        } else if (functionCode == 2) {
            return cacheManager.isStepUpFunctionRegistered(pkiTokenSerial);
        } else if (functionCode == 1) {
            return cacheManager.isStrongKeyFunctionRegistered(pkiTokenSerial);
        }
        return false;
    }

    /**
     * Check if the provisioning is done or not.
     *
     * @return true if the provisioning is done; false otherwise.
     */
    @Override
    public boolean isProvisioningDone() {
        return engine != null && engine.isProvisioningDone();
    }

    @Override
    public boolean isTokenPINRemembered(final String tokenSerial) {
        if (null == tokenSerial || tokenSerial.isEmpty() || tokenSerial.length() != 10) return false;

        int ret = 0;
        if (engine != null) {

            long vmHandle = VTapCore.vmHandleHolder.getVmHandle();
            if (vmHandle != 0) {
                final VTapInterface.TokenType tokenType = engine.getTokenType(tokenSerial);
                if(tokenType == TokenType.OTP) {
                    OtpTokenHelper.init(engine.context);
                    if (OtpTokenHelper.loaded) {
                        ret = OtpTokenHelper.otpInterface.isPinRemembered(vmHandle);
                    } else {
                        OtpTokenHelper.reportStatus(0);
                        ret = 0;
                    }
                    FileLogger otpLogger = FileLogger.getInstance(engine.context);
                    String fileLogMessage = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decodeString("")),
                            ret, otpLogger, true, "");
                    String remoteLogTag = decodeString("");
                    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                            ret, fileLogMessage, remoteLogTag, false);
                } else if(tokenType == TokenType.PKI) {
                    PkiTokenHelper.init(engine.context);
                    if (PkiTokenHelper.loaded) {
                        ret = PkiTokenHelper.pkiInterface.pkiIsTokenPinRemembered(vmHandle);
                    } else {
                        PkiTokenHelper.reportStatus(0);
                        ret = 0;
                    }
                    FileLogger pkiLogger = FileLogger.getInstance(engine.context);
                    String fileLogMessage = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decodeString("")),
                            ret, pkiLogger, true, "");
                    String remoteLogTag = decodeString("");
                    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decodeString("")),
                            ret, fileLogMessage, remoteLogTag, false);
                }

                VTapCore.vmHandleHolder.releaseVmHandle();
            } else {
                FileLogger.getInstance(engine.context).log(new StringBuilder(decodeString("")).append(vmHandle).toString(), true);
                RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(vmHandle).toString(), true);
            }
        }

        return (ret > 0);
    }
}
