package com.caldefen.android.vtap;

import android.content.Context;
import android.text.TextUtils;
import java.io.File;

public class VTapImpl implements VTapInterface {

    private static VTapCore engine;
    private Context context;
    public String tokenSerial;

    // Updates the provisioned PKI token over the given channel (0, 1 or 2).
    // Returns 41013 when no matching PKI token is provisioned and 41011 for an unknown channel.
    private int updatePKITokenInternal(String tokenSerial, int method) {
        String currentTokenSerial = getPKITokenSerial();

        if (!isProvisioningDone() || !currentTokenSerial.equalsIgnoreCase(tokenSerial) ||
                getTokenType(currentTokenSerial) != VTapInterface.TokenType.PKI) {
            return 41013;
        }

        if (method != 0 && method != 2 && method != 1)
            return 41011;

        String tokenFileName = engine.resolveToken(currentTokenSerial, method);
        int result;
        if (TextUtils.isEmpty(tokenFileName)) {
            VTapRequestClient iwRequest = new VTapRequestClient(context);
            result = iwRequest.sendCode(currentTokenSerial, method, getRegisteredUserId(), getRegisteredDeviceId());
        } else {
            result = 41112;
        }

        if (result == 41112){
            //Trigger verification on the existing token
            tokenFileName = engine.resolveToken(currentTokenSerial, method);
            File certToVerifyPath = new File(context.getFilesDir() + decryptString("") +
                    currentTokenSerial + decryptString(""), tokenFileName);
            int ret = verifyCertificateFile(method, certToVerifyPath, currentTokenSerial, tokenFileName);
            if(ret != 41124) result = ret;
        } else {
            VTapRequestClient iwRequest = new VTapRequestClient(context);
            int sendResult = iwRequest.sendWithOptions(currentTokenSerial, method, getRegisteredUserId(),
                    getRegisteredDeviceId(), tokenFileName, decryptString(""), false);
            FileLogger logger = FileLogger.getInstance(context);
            String message = com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                    sendResult, logger, true, "");
            String extra = decryptString("");
            com.huawei.hms.aaid.utils.a_2.w(new StringBuilder(decryptString("")),
                    sendResult, message, extra, true);
        }

        return result;
    }

}
