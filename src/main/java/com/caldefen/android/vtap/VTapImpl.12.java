package com.caldefen.android.vtap;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import com.caldefen.android.vguard.VGuardFactory;
import java.io.File;

import vkey.android.pki.pkiTAInterface;

@SuppressWarnings("SameParameterValue")
public class VTapImpl implements VTapInterface
{
    private Context context;

    private VGuardFactory.Builder guardBuilder;
    private static VTapCore mVTapCore;

    public String primaryText;
    public String secondaryText;
    public String tertiaryText;
    public int delayTimeOnLicenseRetrieval = 15000;


    @Override
    @SuppressWarnings("WeakerAccess")
    public int pkiFunctionAuthenticate(String challengeCode, String bankCode, boolean isAlreadyBase64Encoded)
    {
        String tokenSerial = getPKITokenSerial();
        if (getTokenType(tokenSerial) != TokenType.PKI)
        {
            return 41128;
        }
        if (!isProvisioningDone() || tokenSerial.equalsIgnoreCase(decode(""))
                || !isPKIFunctionRegistered(0))
        {
            return 41013;
        }
        String userId = getRegisteredUserId();
        String deviceId = getRegisteredDeviceId();
        if (challengeCode == null || challengeCode.isEmpty() || bankCode == null || bankCode.isEmpty())
        {
            return 41011;
        }
        CacheStore cacheStore = new CacheStore(context);
        File userProfile = new File(context.getFilesDir() + decode("") + tokenSerial + decode(""),
                cacheStore.getFileName(com.huawei.hms.aaid.utils.a_2.q(tokenSerial).append(decode("")).toString()));
        if (!userProfile.exists())
        {
            return 41105;
        }
        byte[] chUser, sigResponse = new byte[1024];
        int res;

        if (mVTapCore != null)
        {
            String decodeString = new String(Base64.decode(bankCode, Base64.DEFAULT));
            // Payload signed by the PKI trusted application
            String chApp = (decodeString.trim() + decode("") + tokenSerial + decode("") + (TextUtils.isEmpty(userId) ? decode("") : userId) + decode("") + (TextUtils.isEmpty(deviceId) ? decode("") : deviceId) + decode("") + Boolean.toString(!isAlreadyBase64Encoded) + decode("") + challengeCode + decode("")).trim();
            new StringBuilder(decode(""));

            chUser = chApp.getBytes();

            long vmHandle = VTapCore.vmUtils.getVmHandle();
            if (vmHandle != 0)
            {
                res = pkiTAInterface.getInstance(mVTapCore.context).pkiEccSha256Sign(vmHandle, 0, chUser, chUser.length, sigResponse, 1024);
                VTapCore.vmUtils.releaseVmHandle();

                FileLogger fileLogger = FileLogger.getInstance(mVTapCore.context);
                String resultCode = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decode("")), res, fileLogger, true, "");
                String logTag = decode("");
                com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decode("")), res, resultCode, logTag, true);
            } else
            {
                FileLogger.getInstance(mVTapCore.context).log(new StringBuilder(decode("")).append(vmHandle).toString(), true);

                RemoteLogger.logEvent(decode(""), decode(""), new StringBuilder(decode("")).append(vmHandle).toString(), true);
                res = 0;
            }
            new StringBuilder(decode(""));

            if (res == 30000)
            {
                String signature = Base64.encodeToString(ByteCodec.toSignatureBytes(sigResponse), Base64.DEFAULT).trim();
                VTapRequestClient requestClient = new VTapRequestClient(mVTapCore.context);

                return requestClient.sendAsync(tokenSerial, userId, deviceId, signature, !isAlreadyBase64Encoded, challengeCode);
            }
            if (isAlreadyBase64Encoded)
            {
                return 41161;
            }
        }
        return 41103;
    }

    @Override
    public int pkiFunctionChangePIN(int type, String oldpin, String newpin)
    {
        String tokenSerial = getPKITokenSerial();
        if (getTokenType(tokenSerial) != TokenType.PKI)
        {
            return 41128;
        }
        if (!isProvisioningDone() || tokenSerial.equalsIgnoreCase(decode("")))
        {
            return 41013;
        }
        if (oldpin == null || oldpin.length() != 6
                || !oldpin.matches(decode("")) || newpin == null
                || newpin.length() != 6 || !newpin.matches(decode(""))
                || oldpin.equals(newpin)
                || (type != 0 && type != 2))
        {
            return 41011;
        }
        int returnCode = 41117;
        if (mVTapCore != null)
        {
            long vmHandle = VTapCore.vmUtils.getVmHandle();
            if (vmHandle != 0)
            {
                int res = pkiTAInterface.getInstance(mVTapCore.context).pkiChangeMobileIdPin(vmHandle, type, oldpin, newpin);
                VTapCore.vmUtils.releaseVmHandle();

                FileLogger.getInstance(mVTapCore.context).log(new StringBuilder(decode("")).append(res).toString(), true);

                if (res == 30000)
                {
                    returnCode = 41116;
                } else if (res == -30303)
                {
                    returnCode = 40802;
                } else if (res == -30401)
                {
                    returnCode = 41119;
                }
            } else
            {
                FileLogger.getInstance(mVTapCore.context).log(new StringBuilder(decode("")).append(vmHandle).toString(), true);

                RemoteLogger.logEvent(decode(""), decode(""), new StringBuilder(decode("")).append(vmHandle).toString(), true);
            }
            String decodeString = decode("");
            String pinOp = decode("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decode("")), returnCode, decodeString, pinOp, true);
        }
        return returnCode;
    }

    @Override
    public int pkiFunctionCheckPIN(int type, String pin, boolean isExceptionRequested)
    {
        String tokenSerial = getPKITokenSerial();
        if (getTokenType(tokenSerial) != TokenType.PKI)
        {
            return 41128;
        }
        if (!isProvisioningDone() || tokenSerial.equalsIgnoreCase(decode("")))
        {
            return 41013;
        }
        if (pin == null || pin.length() != 6 || !pin.matches(decode(""))
                || (type != 0 && type != 2))
        {
            return 41011;
        }
        int returnCode = 41115;
        if (mVTapCore != null)
        {
            long vmHandle = VTapCore.vmUtils.getVmHandle();
            if (vmHandle != 0)
            {
                int res = pkiTAInterface.getInstance(mVTapCore.context).pkiCheckMobileIdPin(vmHandle, type, pin, isExceptionRequested);
                VTapCore.vmUtils.releaseVmHandle();

                FileLogger.getInstance(mVTapCore.context).log(new StringBuilder(decode("")).append(res).toString(), true);

                if (res == 30000)
                {
                    returnCode = 41114;
                } else if (res == -30303)
                {
                    returnCode = 40802;
                }
            } else
            {
                FileLogger.getInstance(mVTapCore.context).log(new StringBuilder(decode("")).append(vmHandle).toString(), true);

                RemoteLogger.logMessage(decode(""), decode(""), new StringBuilder(decode("")).append(vmHandle).toString(), false);
            }
            String decodeString = decode("");
            String pinOp = decode("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decode("")), returnCode, decodeString, pinOp, true);
        }
        return returnCode;
    }

}
