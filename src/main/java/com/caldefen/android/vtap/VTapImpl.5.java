package com.caldefen.android.vtap;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import com.caldefen.android.vguard.VGuardFactory;
import com.caldefen.android.vtap.pki.DistinguishedName;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import vkey.android.pki.pkiTAInterface;

public class VTapImpl implements VTapInterface {
    private static VTapCore sVTapCore;
    public String mAppId = null;
    public String mDeviceId = null;
    public String mCustomerId;
    private Context mContext;
    private VGuardFactory.Builder mVGuardBuilder;
    public int mTimeoutMillis = 15000;

    @Override
    public int generateCsrAndSendSync(int functionId, DistinguishedName distinguishedName, String pin, boolean flag) {
        String pKITokenSerial = getPKITokenSerial();
        if (getTokenType(pKITokenSerial) != VTapInterface.TokenType.PKI) {
            return 41128;
        }
        if (isProvisioningDone() && !isPKIFunctionRegistered(functionId)) {
            boolean registered = new CacheManager(this.mContext).isFunctionRegistered(pKITokenSerial, functionId);
            int failedResult = 41113;
            int result;
            if (!registered && !VTapImpl.sVTapCore.isFunctionRegistered(pKITokenSerial, functionId)) {
                result = 41113;
            } else {
                FileLogger fileLogger = FileLogger.getInstance(this.mContext);
                String logTag = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                        functionId, fileLogger, true,
                        "");
                String logText = decryptString("");
                com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                        functionId, logTag, logText, true);
                result = updatePkiToken(pKITokenSerial, functionId);
            }
            if (result != 41112) {
                String registeredUserId = getRegisteredUserId();
                String registeredDeviceId = getRegisteredDeviceId();
                if (ByteCodec.isNullOrEmpty(pin) || !pin.matches(decryptString(""))
                        || TextUtils.isEmpty(distinguishedName.getCountry())
                        || !distinguishedName.getCountry().matches(decryptString(""))
                        || distinguishedName.getCountry().length() != 2 || TextUtils.isEmpty(distinguishedName.getStateName())
                        || !distinguishedName.getStateName().matches(decryptString(""))
                        || distinguishedName.getStateName().length() <= 0 || distinguishedName.getStateName().length() > 128
                        || TextUtils.isEmpty(distinguishedName.getLocalityName())
                        || !distinguishedName.getLocalityName().matches(decryptString(""))
                        || distinguishedName.getLocalityName().length() <= 0 || distinguishedName.getLocalityName().length() > 128
                        || TextUtils.isEmpty(distinguishedName.getOrganizationName()) || distinguishedName.getOrganizationName().length() <= 0
                        || distinguishedName.getOrganizationName().length() > 64 || TextUtils.isEmpty(distinguishedName.getOrganizationUnit())
                        || distinguishedName.getOrganizationUnit().length() <= 0 || distinguishedName.getOrganizationUnit().length() > 64
                        || TextUtils.isEmpty(distinguishedName.getEmailAddress())
                        || !Patterns.EMAIL_ADDRESS.matcher(distinguishedName.getEmailAddress()).matches()
                        || distinguishedName.getEmailAddress().length() <= 0 || distinguishedName.getEmailAddress().length() > 255 || (functionId != 0
                        || pin.length() != 6) && (functionId != 2 || pin.length() != 6)
                        && (functionId != 1 || !decryptString("").equalsIgnoreCase(pin))) {
                    return 41011;
                }
                int csrResult;
                if (VTapImpl.sVTapCore != null) {
                    FileLogger fileLogger = FileLogger.getInstance(this.mContext);
                    String logTag = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                            functionId, fileLogger, true,
                            "");
                    String logText = decryptString("");
                    com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                            functionId, logTag, logText, true);
                    VTapCore core = VTapImpl.sVTapCore;
                    long vmHandle = VTapCore.vmHandleProvider.getVmHandle();
                    if (vmHandle != 0L) {
                        byte[] csrBuffer = new byte[2048];
                        String subject;
                        if (!ByteCodec.isNullOrEmpty(registeredUserId)) {
                            subject = distinguishedName.toString(registeredUserId);
                        } else if (!ByteCodec.isNullOrEmpty(registeredDeviceId)) {
                            subject = distinguishedName.toString(registeredDeviceId);
                        } else {
                            subject = distinguishedName.toString(pKITokenSerial);
                        }
                        FileLogger.getInstance(core.mContext)
                                .log(new StringBuilder(decryptString(""))
                                .append(subject).toString(), true);
                        RemoteLogger.debug(decryptString(""),
                                decryptString(""),
                                new StringBuilder(decryptString(""))
                                .append(subject).toString(), true);
                        int pkiGenerateEccCsr = pkiTAInterface.getInstance(core.mContext)
                                .pkiGenerateEccCsr(vmHandle, functionId, subject, subject.length(), pin, flag, csrBuffer, 2048);
                        VTapCore.vmHandleProvider.releaseVmHandle();
                        FileLogger resultLogger = FileLogger.getInstance(core.mContext);
                        RemoteLogger.debug(com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                                pkiGenerateEccCsr, resultLogger, true,
                                ""),
                                decryptString(""),
                                new StringBuilder(decryptString(""))
                                .append(pkiGenerateEccCsr).toString(), true);
                        String csrText = new String(ByteCodec.encode(csrBuffer));
                        FileLogger.getInstance(core.mContext)
                                .log(new StringBuilder(decryptString("")).append(csrText)
                                .append(decryptString(""))
                                .append(csrText.length()).toString(), true);
                        RemoteLogger.debug(decryptString(""),
                                decryptString(""),
                                new StringBuilder(decryptString(""))
                                .append(csrText)
                                .append(decryptString(""))
                                .append(csrText.length()).toString(), true);
                        // The native buffer holds fields, each prefixed by a little-endian 4-byte length
                        if (pkiGenerateEccCsr == 30000 && !csrText.isEmpty()) {
                            byte[] csrLengthBytes = Arrays.copyOfRange(csrBuffer, 0, 4);
                            if (csrLengthBytes.length == 4) {
                                ByteBuffer buffer = ByteBuffer.wrap(csrLengthBytes);
                                ByteOrder order = ByteOrder.LITTLE_ENDIAN;
                                int csrLength = buffer.order(order).getInt();
                                int csrEnd = csrLength + 4;
                                byte[] csrBytes = Arrays.copyOfRange(csrBuffer, 4, csrEnd);
                                String csr = new String(csrBytes);
                                int dataStart = csrLength + 8;
                                byte[] dataLengthBytes = Arrays.copyOfRange(csrBuffer, csrEnd, dataStart);
                                if (dataLengthBytes.length == 4) {
                                    int dataEnd = ByteBuffer.wrap(dataLengthBytes).order(order).getInt() + dataStart;
                                    String encodedData = Base64.encodeToString(Arrays.copyOfRange(csrBuffer, dataStart, dataEnd), 0).trim();
                                    int extraStart = dataEnd + 4;
                                    byte[] extraLengthBytes = Arrays.copyOfRange(csrBuffer, dataEnd, extraStart);
                                    String wrappedData = decryptString("");
                                    if (extraLengthBytes.length == 4) {
                                        int extraLength = ByteBuffer.wrap(extraLengthBytes).order(order).getInt();
                                        if (extraLength > 0) {
                                            byte[] extraBytes = Arrays.copyOfRange(csrBuffer, extraStart, extraLength + extraStart);
                                            wrappedData = new StringBuilder(decryptString(""))
                                                    .append(Base64.encodeToString(extraBytes, 0).trim())
                                                    .append(decryptString(""))
                                                    .toString();
                                        }
                                    }
                                    csrResult = new VTapRequestClient(core.mContext)
                                            .sendCsr(functionId, registeredUserId, registeredDeviceId, csr, encodedData, wrappedData, pKITokenSerial);
                                } else {
                                    csrResult = 41101;
                                }
                            } else {
                                csrResult = 41101;
                            }
                        } else {
                            csrResult = 41101;
                        }
                        String resultTag = decryptString("");
                        String resultText = decryptString("");
                        com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                                csrResult, resultTag, resultText, true);
                    } else {
                        FileLogger.getInstance(core.mContext)
                                .log(new StringBuilder(decryptString(""))
                                .append(vmHandle).toString(), true);
                        RemoteLogger.error(decryptString(""),
                                decryptString(""),
                                new StringBuilder(decryptString(""))
                                .append(vmHandle).toString(), true);
                        csrResult = 41101;
                    }
                } else {
                    csrResult = 41101;
                }
                result = csrResult == 41100 ? updatePkiToken(pKITokenSerial, functionId) : failedResult;
            }
            int finalResult;
            if (result != 41112) {
                finalResult = 41101;
            } else {
                finalResult = 41100;
            }
            String logTag = decryptString("");
            String logText = decryptString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                    finalResult, logTag, logText, true);
            return finalResult;
        }
        return 41013;
    }
}
