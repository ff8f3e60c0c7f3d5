package com.caldefen.android.vtap;

import android.content.Context;
import com.caldefen.android.vguard.VGException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import vkey.android.pki.pkiTAInterface;

public class VTapImpl implements VTapInterface {



    private Context context;
    private static VTapCore engine;
    public int timeoutMillis = 15000;

    public String appId;
    public String deviceId;
    public String tokenSerial;


    private int verifyCertificateFile(int keyType, File certificateFile, String appId, String env) {
        int verificationStatus = 41124;
        String httpStatusCodeString;
        int requestStatus;
        CacheStore db;
        String cacheKey;

        try {
            FileInputStream certificateFileInputStream = new FileInputStream(certificateFile);

            CertificateFactory certificateFactory = CertificateFactory.getInstance(decryptString(""));
            Collection<? extends Certificate> rawnodeCertCollection =
                    certificateFactory.generateCertificates(certificateFileInputStream);

            Iterator<? extends Certificate> certificateIter = rawnodeCertCollection.iterator();

            X509Certificate certificateToBeVerified = (X509Certificate) certificateIter.next();

            boolean verifySignatureResult = false;
            if (engine != null) {
                FileLogger.getInstance(context).log(decryptString(""),false);

                long tcVMHandle = VTapCore.vmHandleManager.getVmHandle();
                if (tcVMHandle != 0) {
                    int verifySignatureFromCertificateStatus = pkiTAInterface.getInstance(engine.context).pkiVerifySignature(
                            tcVMHandle, keyType, certificateToBeVerified.getEncoded(), certificateToBeVerified.getEncoded().length);
                    VTapCore.vmHandleManager.releaseVmHandle();

                    FileLogger.getInstance(engine.context).log(new StringBuilder(decryptString("")).append(verifySignatureFromCertificateStatus).toString(), true);
                    RemoteLogger.log(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(verifySignatureFromCertificateStatus).toString(),true);

                    verifySignatureResult = (verifySignatureFromCertificateStatus == 30000);
                } else {
                    FileLogger.getInstance(engine.context).log(new StringBuilder(decryptString("")).append(tcVMHandle).toString(),true);
                    RemoteLogger.logError(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(tcVMHandle).toString(),true);
                }

                FileLogger.getInstance(context).log(new StringBuilder(decryptString("")).append(verifySignatureResult).toString(),true);
                RemoteLogger.log(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(verifySignatureResult).toString(),true);
            }

            // Check the rest of the chain
            List<X509Certificate> certificateChain = new ArrayList<X509Certificate>();
            while (certificateIter.hasNext()) {
                X509Certificate realnodeCert = (X509Certificate) certificateIter.next();
                certificateChain.add(realnodeCert);
            }

            X509Certificate[] x509CertificateChain =
                    certificateChain.toArray(new X509Certificate[certificateChain.size()]);

            boolean verificationResult = verifyCertificates( x509CertificateChain, x509CertificateChain[0].getSigAlgName());

            FileLogger.getInstance(context).log(new StringBuilder(decryptString("")).append(verificationResult).toString(), true);
            RemoteLogger.log(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(verificationResult).toString(),true);


            // Both the signature and the chain must be verified
            if (!verifySignatureResult || !verificationResult) {
                removePKIFunction(keyType);
                verificationStatus = 41123;
                return verificationStatus;
            }

            // Build the request based on the key type
            DeviceInfo info = new DeviceInfo(context);
            db = new CacheStore(context);

            String filePath = "";
            String filePathVal = "";
            httpStatusCodeString = decryptString("");

            switch (keyType) {
                case 0: {
                    long vmHandle = VTapCore.vmHandleManager.getVmHandle();
                    int replaceKeyStatus;
                    if (vmHandle != 0L) {
                        replaceKeyStatus = pkiTAInterface.getInstance(engine.context).pkiReplacePreGenKeyWithActiveAuthKey(vmHandle);
                        VTapCore.vmHandleManager.releaseVmHandle();
                        FileLogger.getInstance(engine.context).log(new StringBuilder(decryptString("")).append(replaceKeyStatus).toString(), true);
                        RemoteLogger.log(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(replaceKeyStatus).toString(),true);
                    } else {
                        replaceKeyStatus = 0;
                    }
                    if (replaceKeyStatus == 30000) {
                        filePath = appId + decryptString("");
                        filePathVal = decryptString("");
                        try {
                            info.cacheStore.storage.put(filePath, filePathVal);
                        } catch (VGException e) {
                            info.cacheStore.logError(decryptString(""), e);
                        }
                        requestStatus = new VTapRequestClient(context).sendRequest(appId,
                                keyType, getRegisteredUserId(), getRegisteredDeviceId(), env, decryptString(""), true);
                        FileLogger.getInstance(context).log(new StringBuilder(decryptString("")).append(requestStatus).toString(), true);
                        RemoteLogger.log(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(requestStatus).toString(),true);

                        httpStatusCodeString = decryptString("");
                    } else {
                        removePKIFunction(keyType);
                        requestStatus = 41131;
                        verificationStatus = 41123;
                    }
                    break;
                }

                case 1:
                    filePath = appId + decryptString("");
                    filePathVal = decryptString("");
                    try {
                        info.cacheStore.storage.put(filePath, filePathVal);
                    } catch (VGException e) {
                        info.cacheStore.logError(decryptString(""), e);
                    }
                    requestStatus = new VTapRequestClient(context).sendRequest(appId,
                            keyType, getRegisteredUserId(), getRegisteredDeviceId(), env, decryptString(""), true);
                    FileLogger.getInstance(context).log(new StringBuilder(decryptString("")).append(requestStatus).toString(), true);
                    RemoteLogger.log(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(requestStatus).toString(),true);

                    httpStatusCodeString = decryptString("");
                    break;

                case 2:
                    filePath = appId + decryptString("");
                    filePathVal = decryptString("");
                    try {
                        info.cacheStore.storage.put(filePath, filePathVal);
                    } catch (VGException e) {
                        info.cacheStore.logError(decryptString(""), e);
                    }
                    requestStatus = new VTapRequestClient(context).sendRequest(appId,
                            keyType, getRegisteredUserId(), getRegisteredDeviceId(), env, decryptString(""), true);
                    FileLogger.getInstance(context).log(new StringBuilder(decryptString("")).append(requestStatus).toString(), true);
                    RemoteLogger.log(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(requestStatus).toString(),true);

                    httpStatusCodeString = decryptString("");
                    break;
                default:
                    requestStatus = 41131;
                    verificationStatus = 41123;
            }

            if (httpStatusCodeString.isEmpty() || requestStatus == 41130) {
                return verificationStatus;
            }

            cacheKey = appId + decryptString("") + httpStatusCodeString;
        } catch (FileNotFoundException e) {
            FileLogger.getInstance(context).log(new StringBuilder(decryptString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(e.getMessage()).toString(),true);
            return 41123;
        } catch (CertificateException e) {
            FileLogger.getInstance(context).log(new StringBuilder(decryptString("")).append(e.getMessage()).toString(), true);
            RemoteLogger.logError(decryptString(""),decryptString(""),new StringBuilder(decryptString("")).append(e.getMessage()).toString(),true);
            return 41123;
        }

        // Remove the cached entry for this request
        try {
            db.storage.remove(cacheKey);
        } catch (Exception e) {
            db.logError(decryptString(""), e);
        }

        return requestStatus;
    }

}
