package com.caldefen.android.vtap;

import android.content.Context;
import com.caldefen.android.vguard.VGuard;
import com.caldefen.android.vguard.VGuardFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import vkey.android.pki.pkiTAInterface;

public class VTapImpl implements VTapInterface {
    private static VTapImpl instance;

    private Context context;
    private static RemoteLogger logger;
    public String appId;
    public String deviceId;
    public String deviceId2;
    public String tokenSerial;
    private CheckSumValidator checkSumValidator;
    private PkiContext pkiContext;
    public int timeoutMillis = 15000;

    private static VTapCore engine;

    @Override
    public String getAdditionalData(VTapInterface.AdditionDataType type) {
        if(engine != null)
        {
            String addKey = VTapCore.additionalDataKey(type);
            CacheStore cacheStore = new CacheStore(engine.context);
            return cacheStore.get(addKey);
        }
        return  decryptString("");
    }

    @Override
    public String[] getAllProvisionedTokens() {
        checkSumValidator = new CheckSumValidator(context);
        CacheStore cacheStore = new CacheStore(checkSumValidator.context);
        String tokenSerials = cacheStore.get(decryptString(""));
        String[] serials = null;

        if(tokenSerials != null)
        {
            serials = tokenSerials.split(decryptString(""));
        }

        FileLogger.getInstance(checkSumValidator.context).log(decryptString("")+ Arrays.toString(serials), true);
        RemoteLogger.trace(decryptString(""), decryptString(""),
                decryptString("")+Arrays.toString(serials), true);

        return serials;
    }

    @Override
    public byte[] getCert(CertType certType) {
        String serialNumber = getPKITokenSerial();
        if(getTokenType(serialNumber) != TokenType.PKI)
        {
            return new byte[0];
        }
        CacheStore cacheStore = new CacheStore(context);
        String key = certType == CertType.CERT_TYPE_ASP ? decryptString("")
                : decryptString("");

        String hashedKey = cacheStore.get(serialNumber + decryptString("") + key);
        String filePath = context.getFilesDir() + decryptString("") + serialNumber + decryptString("") + hashedKey;
        File file = new File(filePath);

        try {
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[(int) file.length()];
            inputStream.read(buffer, 0, buffer.length);
            inputStream.close();

            return buffer;
        }
        catch (IOException e)
        {
            FileLogger.getInstance(context).log(decryptString("")+e.getMessage(), true);
            RemoteLogger.log(decryptString(""), decryptString(""),
                    decryptString("")+e.getMessage(), true);
            return new byte[0];
        }
    }

    @Override
    public ArrayList<Object> getCertAliases() {
        pkiContext = new PkiContext(context);
        String logMsg2 = decryptString("");
        ArrayList<Object> certAliases = new ArrayList<>();
        int[] err = {0};

        certAliases.add(pkiTAInterface.getInstance(pkiContext.context).getCertAliases(err));
        if (err[0] == 30000) {
            FileLogger.getInstance(pkiContext.context).log(logMsg2 + "", true);
            certAliases.add(Integer.valueOf(42016));
        }else {
            FileLogger.getInstance(pkiContext.context).log(com.huawei.hms.aaid.utils.a_2.q(logMsg2).append(err[0]).toString(), true);
            certAliases.add(Integer.valueOf(42017));
        }
        String tag = decryptString("");
        String message = decryptString("");
        com.huawei.hms.aaid.utils.a_2.w(com.huawei.hms.aaid.utils.a_2.q(logMsg2), err[0], tag, message, true);
        return certAliases;
    }

    @Override
    public ArrayList<Object> getCertWithAlias(int alias) {
        pkiContext = new PkiContext(context);
        String logMsg2 = decryptString("");
        ArrayList<Object> certWithAlias = new ArrayList<>();
        int[] err = {0};

        certWithAlias.add(pkiTAInterface.getInstance(pkiContext.context).getCertWithAlias(alias, err));
        if (err[0] == 30000) {
            FileLogger.getInstance(pkiContext.context).log(logMsg2 + "", true);
            certWithAlias.add(Integer.valueOf(42010));
        }else {
            FileLogger.getInstance(pkiContext.context).log(com.huawei.hms.aaid.utils.a_2.q(logMsg2).append(err[0]).toString(), true);
            certWithAlias.add(Integer.valueOf(42011));
        }
        String tag = decryptString("");
        String message = decryptString("");
        com.huawei.hms.aaid.utils.a_2.w(com.huawei.hms.aaid.utils.a_2.q(logMsg2), err[0], tag, message, true);
        return certWithAlias;
    }

    @Override
    public CertificateInfo getCertWithExpiryDate(CertType certType) {
        byte[] cert = getCert(certType);
        Date expiryDate;
        if(cert.length > 0)
        {
            expiryDate = parseCertificateExpiry(cert);
        }
        else
        {
            expiryDate = null;
        }

        if(cert.length == 0 || expiryDate == null)
        {
            return null;
        }

        String message = String.format(decryptString(""),certType.toString(), expiryDate.getTime());
        FileLogger.getInstance(context).log(message, true);
        RemoteLogger.log(decryptString(""),decryptString(""), message, true);
        return new CertificateInfo(cert, expiryDate);
    }

    @Override
    public String getDFPHash() {
        checkSumValidator = new CheckSumValidator(context);
        return checkSumValidator.getHash();
    }

    @Override
    public String getFIDO2TokenSerial() {
        String serial = decryptString("");
        if(engine != null)
        {
            serial =  engine.getSelectedTokenSerial();
            if(getTokenType(serial) != TokenType.FIDO2)
            {
                serial = decryptString("");
            }
        }
        return serial;
    }

    @Override
    public ArrayList<Object> getKeyAliases() {
        pkiContext = new PkiContext(context);
        String logMsg2 = decryptString("");
        ArrayList<Object> keyAliases = new ArrayList<>();
        int[] err = {0};

        keyAliases.add(pkiTAInterface.getInstance(pkiContext.context).getKeyAliases(err));
        if (err[0] == 30000) {
            FileLogger.getInstance(pkiContext.context).log(logMsg2 + "", true);
            keyAliases.add(Integer.valueOf(42014));
        }else {
            FileLogger.getInstance(pkiContext.context).log(com.huawei.hms.aaid.utils.a_2.q(logMsg2).append(err[0]).toString(), true);
            keyAliases.add(Integer.valueOf(42015));
        }
        String tag = decryptString("");
        String message = decryptString("");
        com.huawei.hms.aaid.utils.a_2.w(com.huawei.hms.aaid.utils.a_2.q(logMsg2), err[0], tag, message, true);
        return keyAliases;
    }

    @Override
    public int getLoadAckTokenFirmware(ArrayList<String> pathToByteFiles) {
        return getLoadAckTokenFirmware(pathToByteFiles, false);
    }

    @Override
    public String getPKITokenSerial() {
        String serial = decryptString("");
        if(engine != null)
        {
            serial = engine.getSelectedTokenSerial();
            if(getTokenType(serial) != TokenType.PKI)
            {
                serial = decryptString("");
            }
        }
        return serial;
    }

    @Override
    public String getRegisteredDeviceId() {
        String pkiTokenSerial = getPKITokenSerial();
        if (isProvisioningDone() && !pkiTokenSerial.equalsIgnoreCase(decryptString("")) && getTokenType(pkiTokenSerial) == TokenType.PKI) {
            CacheManager cacheManager = new CacheManager(context);
            return cacheManager.store.get(com.huawei.hms.aaid.utils.a_2.q(pkiTokenSerial)
                    .append(decryptString("")).toString());
        }
        return null;
    }

    @Override
    public String getRegisteredUserId() {
        String pkiTokenSerial = getPKITokenSerial();
        if (isProvisioningDone() && !pkiTokenSerial.equalsIgnoreCase(decryptString("")) && getTokenType(pkiTokenSerial) == TokenType.PKI) {
            CacheManager cacheManager = new CacheManager(context);
            return cacheManager.store.get(com.huawei.hms.aaid.utils.a_2.q(pkiTokenSerial)
                    .append(decryptString("")).toString());
        }
        return null;
    }

    @Override
    public int getTimeout() {
        return timeoutMillis / 1000;
    }

    @Override
    public String getTokenFirmwareVersion(String serial) {
        String firmware = decryptString("");
        if(serial == null || serial.isEmpty() || serial.length() != 10)
        {
            return firmware;
        }

        if(engine != null)
        {
            firmware = decryptString("");
            long handle = VTapCore.vm.getVmHandle();
            if(handle != 0)
            {
                TokenType type = engine.getTokenType(serial);
                if(type == TokenType.OTP)
                {
                    OtpTokenHelper.init(engine.context);
                    firmware = decryptString("");
                    if(OtpTokenHelper.loaded)
                    {
                        firmware = OtpTokenHelper.api.getVersion(handle);
                    }
                    else {
                        OtpTokenHelper.logNotLoaded(firmware);
                    }
                    FileLogger.getInstance(engine.context).log(decryptString("")+ firmware, true);
                    RemoteLogger.trace(decryptString(""),
                            decryptString(""), decryptString("")+ firmware, true);
                }
                else if (type == TokenType.PKI || type == TokenType.FIDO2) {
                    PkiTokenHelper.init(engine.context);
                    firmware = decryptString("");
                    if(PkiTokenHelper.loaded)
                    {
                        firmware = PkiTokenHelper.api.pkiGetVersion(handle);
                    }
                    else
                    {
                        PkiTokenHelper.logNotLoaded(firmware);
                    }
                    FileLogger.getInstance(engine.context).log(decryptString("")+firmware, true);
                    RemoteLogger.trace(decryptString(""),
                            decryptString(""), decryptString("")+firmware, true);
                }
                VTapCore.vm.releaseVmHandle();
            }
            else
            {
                FileLogger.getInstance(engine.context).log(decryptString("")+ handle, true);
                RemoteLogger.log(decryptString(""), decryptString(""),
                        decryptString("")+ handle, true);
            }
        }
        return firmware;
    }

    @Override
    public String getTokenSerial() {
        String serial = decryptString("");
        if(engine != null)
        {
            serial = engine.getTokenSerial();
        }
        return serial;
    }

    @Override
    public TokenType getTokenType(String serialNumber) {
        TokenType type = TokenType.UNKNOWN_TOKEN;
        if(engine != null)
        {
            type = engine.getTokenType(serialNumber);
        }
        return type;
    }

    @Override
    public String getTroubleshootingId() {
        VGuard vguard = VGuardFactory.getInstance();
        String debugInfo = null;
        if(vguard != null)
        {
            debugInfo = vguard.getTroubleshootingId();
            FileLogger.getInstance(context).log(decryptString("")+ debugInfo, false);
            RemoteLogger.trace(decryptString("")
                    ,decryptString("")
                    ,decryptString("")+ debugInfo, false);
        }
        return debugInfo;
    }

}
