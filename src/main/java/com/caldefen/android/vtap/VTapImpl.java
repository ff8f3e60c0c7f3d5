package com.caldefen.android.vtap;

import android.content.Context;
import android.util.Base64;
import com.caldefen.android.vguard.VGException;
import com.caldefen.android.vguard.VGuardFactory;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vkey.android.pki.pkiTAInterface;

public class VTapImpl implements VTapInterface {

    private static final String TAG = decryptString("") + VTapImpl.class.getName();
    private static VTapImpl instance;
    private static VTapCore engine;
    private static RemoteLogger logger;
    private Context context;
    private VGuardFactory.Builder guardBuilder;
    public int timeoutMillis = 15000;
    public String tokenSerial;
    public String appId;
    public String deviceId;
    public String deviceId2;
    private TokenRepository tokenRepository;
    private TokenService tokenService;
    private PkiContext pkiContext;
    private int maxAttempts = 8;

    private VTapImpl() {}

    private int provisionAndRecord(String vMn) {
        int result;

        if (validateToken(vMn)) {
            CacheManager cm = new CacheManager(this.context);
            String tag = cm.cache.read(com.huawei.hms.aaid.utils.a_2.q(vMn).append(decryptString("")).toString());
            String code = cm.cache.read(com.huawei.hms.aaid.utils.a_2.q(vMn).append(decryptString("")).toString());

            if (cm.isPending(vMn)) {
                cm.markState(0, vMn, false);
                result = new VTapRequestClient(this.context).queryRecord(tag, code, null, vMn);
                recordEvent(new StringBuilder(decryptString("")).append(result).toString());
            } else {
                result = 41017;
            }

            if (cm.isRetry(vMn)) {
                cm.markState(2, vMn, false);
            }

            if (cm.isFailed(vMn)) {
                cm.markState(1, vMn, false);
                result = new VTapRequestClient(this.context).sendTokenRequest(tag, code, vMn);
                recordEvent(new StringBuilder(decryptString("")).append(result).toString());
            }

            // Clear both stored entries for this token
            DataStore dataStore = new DataStore(this.context);
            String tagKey = com.huawei.hms.aaid.utils.a_2.q(vMn).append(decryptString("")).toString();
            try {
                dataStore.storage.put(tagKey, null);
            } catch (VGException e) {
                dataStore.logError(decryptString(""), e);
            }
            String codeKey = com.huawei.hms.aaid.utils.a_2.q(vMn).append(decryptString("")).toString();
            try {
                dataStore.storage.put(codeKey, null);
            } catch (VGException e) {
                dataStore.logError(decryptString(""), e);
            }
            return result;
        }

        recordEvent(decryptString(""));
        return 41013;
    }

    private boolean validateToken(String token) {
        if (!isProvisioningDone()) {
            recordEvent(decryptString(""));
            return false;
        }

        if (token.equalsIgnoreCase(decryptString(""))) {
            recordEvent(new StringBuilder(decryptString("")).append(token).toString());
            return false;
        }

        VTapInterface.TokenType tokenType = getTokenType(token);

        if (tokenType != VTapInterface.TokenType.PKI) {
            recordEvent(new StringBuilder(decryptString("")).append(tokenType.getValue()).toString());
            return false;
        }

        return true;
    }

    private void recordEvent(String state) {
        String tag = decryptString("");
        FileLogger.forContext(this.context).write(tag + state, true);
        RemoteLogger.send(decryptString(""), decryptString(""), tag + state, true);
    }

    // XOR-decodes an obfuscated string, with a key that shifts by character position
    public static String decryptString(String encryptedText) {
        StringBuilder decryptedText = new StringBuilder();
        for (int i = 0; i < encryptedText.length(); i++) {
            decryptedText.append((char) (encryptedText.charAt(i) ^ 0x6d05 ^ i % 65535));
        }
        return decryptedText.toString();
    }

    @Override
    public int addCertWithAlias(ArrayList<String> streamList, int slotIndex) {
        PkiContext pki = new PkiContext(this.context);
        pkiContext = pki;
        String tag = decryptString("");
        ArrayList certificates = new ArrayList<>();
        // Decode the first three entries; entries that do not match become empty
        for (int index = 0; index < 3; index++) {
            String entry = streamList.get(index);
            Matcher matcher;
            byte[] certBytes;
            if (entry != null
                    && (matcher = Pattern.compile(decryptString(""))
                    .matcher(entry.trim())).matches()) {
                certBytes = Base64.decode(matcher.group(1), 0);
            } else {
                certBytes = new byte[0];
            }
            certificates.add(certBytes);
        }
        int status = pkiTAInterface.getInstance(pki.context).addCertWithAlias(certificates, slotIndex);
        int result;
        if (status == 30000) {
            FileLogger fileLogger = FileLogger.forContext(pki.context);
            result = 42008;
            fileLogger.write(tag + "", true);
        } else {
            FileLogger.forContext(pki.context).write(tag + status, true);
            result = 42009;
        }
        RemoteLogger.report(decryptString(""), decryptString(""), tag + result, true);
        return result;
    }

    @Override
    public int changeTokenPIN(String oldPIN, String newPIN, String vMN) {
        int result = 41011;
        if (vMN != null && !vMN.isEmpty() && vMN.length() == 10) {
            VTapCore core = VTapImpl.engine;
            int response = 40901;
            if (core != null) {
                int sizeLengthOldPIN = oldPIN.length();
                int sizeLengthNewPIN = newPIN.length();
                if (sizeLengthOldPIN == 6 && sizeLengthNewPIN == 6 && !oldPIN.equals(newPIN)
                        && oldPIN.matches(decryptString("")) && newPIN.matches(decryptString(""))) {
                    long vmHandle = VTapCore.vmManager.getVmHandle();
                    if (vmHandle != 0L) {
                        VTapInterface.TokenType tokenType = core.tokenTypeOf(vMN);
                        if (tokenType == VTapInterface.TokenType.OTP) {
                            OtpTokenHelper.init(core.context);
                            if (OtpTokenHelper.initialized) {
                                result = OtpTokenHelper.lib.changePin(vmHandle, oldPIN, newPIN);
                            } else {
                                OtpTokenHelper.setStatus(0);
                                result = 0;
                            }
                            FileLogger fileLogger = FileLogger.forContext(core.context);
                            String message = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                                    result, fileLogger, true, "");
                            String tag = decryptString("");
                            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                                    result, message, tag, true);
                        } else if (tokenType == VTapInterface.TokenType.PKI) {
                            PkiTokenHelper.init(core.context);
                            if (PkiTokenHelper.initialized) {
                                result = PkiTokenHelper.lib.pkiChangeTokenPin(vmHandle, oldPIN, newPIN);
                            } else {
                                PkiTokenHelper.setStatus(0);
                                result = 0;
                            }
                            FileLogger fileLogger = FileLogger.forContext(core.context);
                            String message = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                                    result, fileLogger, true, "");
                            String tag = decryptString("");
                            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                                    result, message, tag, true);
                        } else {
                            result = 40901;
                        }
                        // Map native status codes to API result codes
                        switch (result) {
                            case -30402:
                                result = 40901;
                                break;
                            case -30401:
                                result = 40902;
                                break;
                            case -30303:
                                result = 40802;
                                break;
                            case -30301:
                                result = 40901;
                                break;
                            case 30000:
                                result = 40900;
                                break;
                        }
                        VTapCore.vmManager.releaseVmHandle();
                        FileLogger.forContext(core.context).write(new StringBuilder(decryptString("")).append(result).toString(), true);
                    } else {
                        FileLogger.forContext(core.context).write(new StringBuilder(decryptString("")).append(vmHandle).toString(), true);
                        RemoteLogger.send(decryptString(""), decryptString(""),
                                new StringBuilder(decryptString("")).append(vmHandle).toString(), true);
                        result = 40901;
                    }
                } else {
                    FileLogger.forContext(core.context).write(new StringBuilder(decryptString(""))
                            .append(sizeLengthOldPIN).append(decryptString("")).append(sizeLengthNewPIN)
                            .toString(), true);
                    RemoteLogger.send(decryptString(""), decryptString(""),
                            new StringBuilder(decryptString(""))
                            .append(sizeLengthOldPIN).append(decryptString("")).append(sizeLengthNewPIN)
                            .toString(), true);
                }
                String message = decryptString("");
                String tag = decryptString("");
                com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                        result, message, tag, false);
                response = result;
            }
            return response;
        }
        return 41011;
    }
}
