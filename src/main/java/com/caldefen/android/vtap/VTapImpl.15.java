package com.caldefen.android.vtap;

import android.content.Context;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class VTapImpl implements VTapInterface {

    private static VTapCore engine;

    public String deviceId;

    public String appId;

    public String sessionId;

    private CheckSumValidator checkSumValidator;

    private Context context;

    @Override
    public int getLoadAckTokenFirmware(ArrayList<String> base64EncryptedTokenList, boolean transactionIDOverride) {
        CheckSumValidator validator = new CheckSumValidator(this.context);
        this.checkSumValidator = validator;
        FileLogger.getInstance(validator.context).log(decryptString(""), true);
        System.currentTimeMillis();
        int status;
        if (base64EncryptedTokenList != null && base64EncryptedTokenList.size() == 2 && base64EncryptedTokenList.get(0) != null && base64EncryptedTokenList.get(1) != null) {
            String tokenSerial = base64EncryptedTokenList.get(0).trim();
            String base64EncryptedToken = base64EncryptedTokenList.get(1).trim();
            if (tokenSerial.length() != 10) {
                status = 40602;
            } else {
                String acknowledgedSerials = new CacheStore(validator.context).getValue(decryptString(""));
                String[] ackArray;
                if (acknowledgedSerials != null) {
                    ackArray = acknowledgedSerials.split(decryptString(""));
                } else {
                    ackArray = null;
                }
                if (ackArray == null || !Arrays.asList(ackArray).contains(tokenSerial)) {
                    validator.tokenSerial = tokenSerial;
                    if (!base64EncryptedToken.isEmpty()
                            && (base64EncryptedToken.length() == 16 || base64EncryptedToken.length() == 46 || base64EncryptedToken.length() == 128 || base64EncryptedToken.length() == 160)) {
                        status = new VTapRequestClient(validator.context).getFirmwareStatus(tokenSerial);
                        FileLogger.getInstance(validator.context).log(new StringBuilder(decryptString("")).append(status).toString(), true);
                        new StringBuilder(decryptString(""));
                        System.currentTimeMillis();
                        decryptString("");
                        if (status == 40699) {
                            String overwriteStoreKey = decryptString("");
                            int overwriteResult = new VTapRequestClient(validator.context).sendFirmwareRequest(overwriteStoreKey, tokenSerial, transactionIDOverride);
                            FileLogger.getInstance(validator.context).log(new StringBuilder(decryptString("")).append(overwriteResult).toString(), true);
                            if (overwriteResult != 610) {
                                FileLogger.getInstance(validator.context).log(decryptString(""), true);
                                RemoteLogger.log(decryptString(""), decryptString(""), decryptString(""), true);
                                status = 40604;
                            } else {
                                FileLogger.getInstance(validator.context).log(decryptString(""), true);
                                RemoteLogger.log(decryptString(""), decryptString(""), decryptString(""), true);
                                status = new VTapRequestClient(validator.context).getFirmwareStatus(tokenSerial);
                                FileLogger fileLogger = FileLogger.getInstance(validator.context);
                                String logText = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")), status, fileLogger, true, "");
                                String remoteTag = decryptString("");
                                com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), status, logText, remoteTag, true);
                            }
                        }
                        if (status == 40600) {
                            int loadResult = validator.loadFirmware(tokenSerial, base64EncryptedToken,
                                    validator.firmwarePath = new File(validator.context.getFilesDir(), decryptString("")).getAbsolutePath());
                            FileLogger fileLogger = FileLogger.getInstance(validator.context);
                            String logText = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")), loadResult, fileLogger, true, "");
                            String remoteTag = decryptString("");
                            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), loadResult, logText, remoteTag, true);
                            if (loadResult == 40608) {
                                String overwriteStoreKey = decryptString("");
                                int overwriteResult = new VTapRequestClient(validator.context).sendFirmwareRequest(overwriteStoreKey, tokenSerial, transactionIDOverride);
                                if (overwriteResult == 610) {
                                    FileLogger overwriteLogger = FileLogger.getInstance(validator.context);
                                    String overwriteText = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")), overwriteResult, overwriteLogger, true, "");
                                    String overwriteTag = decryptString("");
                                    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), overwriteResult, overwriteText, overwriteTag, true);
                                    status = 40600;
                                } else {
                                    validator.setTokenState(false, tokenSerial);
                                    status = 40604;
                                }
                            } else {
                                String storeKey = decryptString("");
                                new VTapRequestClient(validator.context).sendFirmwareRequest(storeKey, tokenSerial, transactionIDOverride);
                                status = 40604;
                            }
                        } else if (status != 40607 && status != 41012) {
                            String storeKey = decryptString("");
                            new VTapRequestClient(validator.context).sendFirmwareRequest(storeKey, tokenSerial, transactionIDOverride);
                        }
                    } else {
                        status = 40603;
                    }
                } else {
                    // Token serial has already been acknowledged
                    FileLogger.getInstance(validator.context).log(new StringBuilder(decryptString("")).append(tokenSerial).toString(), true);
                    int loadStatus = VTapCore.getInstance(validator.context).loadToken(tokenSerial);
                    FileLogger fileLogger = FileLogger.getInstance(validator.context);
                    String logText = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")), loadStatus, fileLogger, true, "");
                    String remoteTag = decryptString("");
                    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), loadStatus, logText, remoteTag, true);
                    status = 40600;
                }
            }
        } else {
            status = 40601;
        }
        String logText = decryptString("");
        String remoteTag = decryptString("");
        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")), status, logText, remoteTag, true);
        return status;
    }

    @Override
    public int pushNotificationRegister(String pushData, String tokenSerial, String fullGcmAppId, PNSType obj) {
        if (fullGcmAppId == null || fullGcmAppId.isEmpty()){
            return 41011;
        }
        String strGcmAppId = null;
        if (pushData != null) {
            strGcmAppId = pushData;
            if (strGcmAppId.isEmpty()) {
                strGcmAppId = null;
            }
        }
        String strToken = null;
        if (tokenSerial != null) {
            strToken = tokenSerial;
            if (strToken.isEmpty()) {
                strToken = null;
            }
        }
        CacheManager cacheManager = new CacheManager(this.context);
        cacheManager.saveGcmAppId(null);
        cacheManager.savePushToken(null);
        tokenSerial = getPKITokenSerial();
        if (!isProvisioningDone() || tokenSerial.equalsIgnoreCase(decryptString(""))
                || getTokenType(tokenSerial) != VTapInterface.TokenType.PKI)
            return 41013;
        VTapCore core = VTapImpl.engine;
        int status;
        if (core != null) {
            status = new VTapRequestClient(core.context).registerPushNotification(strGcmAppId, strToken, fullGcmAppId, tokenSerial, obj);
            if (status == 41014 && strGcmAppId != null) {
                new CacheManager(core.context).saveGcmAppId(strGcmAppId);
            }
            if (status == 41014 && strToken != null) {
                new CacheManager(core.context).savePushToken(strToken);
            }
        } else {
            status = 41015;
        }
        return status;
    }

    @Override
    public void onResume(Context context) {
        VTapCore core = VTapImpl.engine;
        if (core != null) {
            core.onResume(context);
        }
    }

}
