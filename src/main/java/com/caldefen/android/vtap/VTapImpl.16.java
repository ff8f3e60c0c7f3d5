package com.caldefen.android.vtap;

import android.content.Context;
import com.caldefen.android.vguard.MemoryConfiguration;
import com.caldefen.android.vguard.VGuardFactory;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Implementation of VTapInterface.
 */
public class VTapImpl implements VTapInterface {

    private static VTapEngine engine;

    public String deviceId;
    public String appId;
    public String userId;
    private Context context;

    //vGuard configuration parameters
    private VGuardFactory.Builder guardBuilder;

    public int timeout = 15000;


    private void reportConfig() {

        if (guardBuilder == null) {
            guardBuilder = new VGuardFactory.Builder();
        }

        MemoryConfiguration configuration = guardBuilder.getMemoryConfiguration();
        String memConf = (configuration != null) ? configuration.toString() : decryptString("");
        boolean hasCustomExpHandler = guardBuilder.getVgExceptionHandler() != null;

        StringBuilder sb = new StringBuilder(decryptString(""));
        sb.append(memConf).append(decryptString(""));
        sb.append(guardBuilder.getRetriesWaitTime()).append(decryptString(""));
        sb.append(guardBuilder.getRetriesTime()).append(decryptString(""));
        sb.append(guardBuilder.getNetworkRetry()).append(decryptString(""));
        sb.append(guardBuilder.isAllowsArbitraryNetworking()).append(decryptString(""));
        sb.append(hasCustomExpHandler ? decryptString("") : decryptString(""));

        FileLogger.get(context).write(sb.toString(), false);
    }

    private boolean verifyCertificates(X509Certificate[] certificates, String authType) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            for (X509Certificate certificate : certificates) {
                keyStore.setCertificateEntry(certificate.toString(), certificates[0]);
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManager = trustManagerFactory.getTrustManagers();
            X509TrustManager x509TrustManager = null;
            if (trustManager.length > 0) {
                x509TrustManager = (X509TrustManager) trustManager[0];
            }
            if (x509TrustManager != null) {
                x509TrustManager.checkServerTrusted(certificates, authType);
                FileLogger.get(context).write(decryptString(""), true);
                RemoteLogger.logInfo(decryptString(""), decryptString(""),
                        decryptString(""), true);
                return true;
            }
        } catch (KeyStoreException e) {
            FileLogger.get(context).write(decryptString("") + e.getMessage(), true);
            RemoteLogger.logError(decryptString(""), decryptString(""),
                    decryptString("") + e.getMessage(), true);
        } catch (NoSuchAlgorithmException e) {
            FileLogger.get(context).write(decryptString("") + e.getMessage(), true);
            RemoteLogger.logError(decryptString(""), decryptString(""),
                    decryptString("") + e.getMessage(), true);
        } catch (CertificateException e) {
            FileLogger.get(context).write(decryptString("") + e.getMessage(), true);
            RemoteLogger.logError(decryptString(""), decryptString(""),
                    decryptString("") + e.getMessage(), true);
        } catch (IOException e) {
            FileLogger.get(context).write(decryptString("") + e.getMessage(), true);
            RemoteLogger.logError(decryptString(""), decryptString(""),
                    decryptString("") + e.getMessage(), true);
        }
        return false;
    }

    @Override
    public int checkTokenPIN(String pin, boolean generateCryptogram, String tokenSerial,
            int algorithmId) {
        if (tokenSerial == null || tokenSerial.isEmpty() || tokenSerial.length() != 10) {
            return 41011;
        }

        VTapEngine engine = VTapImpl.engine;
        if (engine == null) {
            return 40801;
        }

        int result = 41011;

        if (pin.length() != 6 || !pin.matches(decryptString(""))) {
            // the PIN itself is kept out of the logs
            FileLogger.get(engine.context).write(decryptString("") + pin.length(), true);
            RemoteLogger.logError(decryptString(""), decryptString(""),
                    decryptString("") + pin.length(), true);
        } else {

            long vmHandle = VTapEngine.vmHolder.getVmHandle();
            if (vmHandle == 0L) {
                FileLogger.get(engine.context).write(decryptString("") + vmHandle, true);
                RemoteLogger.logError(decryptString(""), decryptString(""),
                        decryptString("") + vmHandle, true);
                result = 40801;
            } else {
                TokenType tokenType = engine.resolveTokenType(tokenSerial);
                result = 0;
                if (tokenType == TokenType.OTP) {
                    OtpTokenHelper.init(engine.context);
                    if (OtpTokenHelper.loaded) {
                        result = OtpTokenHelper.library.checkPinSeed(vmHandle, pin, generateCryptogram,
                                algorithmId);
                    } else {
                        OtpTokenHelper.onLibraryNotLoaded(0);
                    }
                    FileLogger fileLogger = FileLogger.get(engine.context);
                    String extraLogInfo = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                            result, fileLogger, true, "");
                    String operation = decryptString("");
                    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                            result, extraLogInfo, operation, true);
                } else if (tokenType == TokenType.PKI || tokenType == TokenType.FIDO2) {
                    PkiTokenHelper.init(engine.context);
                    if (PkiTokenHelper.loaded) {
                        result = PkiTokenHelper.library.pkiCheckTokenPin(vmHandle, pin, generateCryptogram);
                    } else {
                        PkiTokenHelper.onLibraryNotLoaded(0);
                    }

                    FileLogger fileLogger = FileLogger.get(engine.context);
                    String extraLogInfo = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                            result, fileLogger, true, "");
                    String operation = decryptString("");
                    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                            result, extraLogInfo, operation, true);
                } else {
                    result = 40801;
                }
                // map native result codes to the codes returned to the caller
                switch (result) {
                    case -30402:
                    case -30401:
                    case -30301:
                        result = 40801;
                        break;

                    case -30303:
                        result = 40802;
                        break;

                    case 30000:
                        result = 40800;
                        break;

                    default:
                        // do nothing
                }
                VTapEngine.vmHolder.releaseVmHandle();
                FileLogger.get(engine.context).write(
                        decryptString("") + result, true);
            }
        }

        String operation = decryptString("");
        String msgId = decryptString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                result, operation, msgId, true);

        return result;
    }


}
