package com.caldefen.android.vtap;

import android.content.Context;
import java.math.BigInteger;
import java.util.ArrayList;
import vkey.android.vtap.vtapTAInterface;

public class VTapImpl implements VTapInterface
{
    public String tokenSerial;
    private int digits=8;
    private Context context;
    private ProvisionListener session;

    // Generates an OTP transaction code: checks provisioning and the input, runs the native TA call
    // and logs the outcome. On success the list holds the formatted code and the value returned
    // through the out-parameter.
    @Override
    public ArrayList<String> generateTxS(String time, String count)
    {
        String mSID = getTokenSerial();
        ArrayList<String> result = new ArrayList<>();
        if(!isProvisioningDone() || mSID.equalsIgnoreCase(decryptString(""))|| getTokenType(mSID)!= TokenType.OTP){

            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        if(time==null || time.isEmpty()||count==null || count.isEmpty()){
            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        /* Input validation. */
        if(!time.matches(decryptString("")) ||!count.matches(decryptString("")) || !(time.length()+ count.length()<=40))
        {
            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        session = new ProvisionListener(this.context);
        ProvisionListener listener = session;
        String input = time.concat(count);
        int digits = this.digits;
        long vmHandle = listener.vmManager.getVmHandle();
        if(vmHandle == 0L)
        {
            LogStore.getInstance(listener.context)
                    .append(new StringBuilder(decryptString(""))
                    .append(vmHandle).toString(), true);
            EventLog.error(decryptString(""),
                    decryptString(""),
                    new StringBuilder(decryptString(""))
                    .append(vmHandle).toString(), true);
            result.add(decryptString(""));
            result.add(decryptString(""));
            return result;
        }

        /* Out-parameter filled by the native call. */
        int[] outValue = {0};
        String hexInput = new BigInteger(input).toString(16);
        int status = vtapTAInterface.getInstance(listener.context)
                .generateTxs(vmHandle, hexInput, hexInput.length(), outValue, digits);
        listener.vmManager.releaseVmHandle();
        new StringBuilder(decryptString(""));
        decryptString("");
        decryptString("");
        if(status > 0)
        {
            LogStore.getInstance(listener.context)
                    .append(decryptString(""), true);
            EventLog.info(decryptString(""),
                    decryptString(""),
                    decryptString(""),
                    true);
            result.add(String.format(com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")),
                    digits, ""), Integer.valueOf(status)));
            result.add(String.valueOf(outValue[0]));
            return result;
        }
        if(status == -30404)
        {
            LogStore.getInstance(listener.context)
                    .append(new StringBuilder(decryptString(""))
                    .append(status)
                    .append(decryptString(""))
                    .append(decryptString(""))
                    .toString(), true);
            EventLog.error(decryptString(""),
                    decryptString(""),
                    com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")),
                    status,
                    ""),
                    true);
            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        if(status == -30406)
        {
            LogStore.getInstance(listener.context)
                    .append(new StringBuilder(decryptString(""))
                    .append(status)
                    .append(decryptString(""))
                    .append(decryptString(""))
                    .toString(), true);
            EventLog.error(decryptString(""),
                    decryptString(""),
                    com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")),
                    status,
                    ""),
                    true);
            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        if(ErrorCodes.vmFailures.contains(status))
        {
            LogStore.getInstance(listener.context)
                    .append(new StringBuilder(decryptString(""))
                    .append(status)
                    .append(decryptString(""))
                    .append(decryptString(""))
                    .toString(), true);
            EventLog.error(decryptString(""),
                    decryptString(""),
                    com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")),
                    status,
                    ""),
                    true);
            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        if(status == -30303)
        {
            LogStore.getInstance(listener.context)
                    .append(new StringBuilder(decryptString(""))
                    .append(status)
                    .append(decryptString(""))
                    .append(decryptString(""))
                    .toString(), true);
            EventLog.error(decryptString(""),
                    decryptString(""),
                    com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")),
                    status,
                    ""),
                    true);
            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        if(status == -30302)
        {
            LogStore.getInstance(listener.context)
                    .append(new StringBuilder(decryptString(""))
                    .append(status)
                    .append(decryptString(""))
                    .append(decryptString(""))
                    .toString(), true);
            EventLog.error(decryptString(""),
                    decryptString(""),
                    com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")),
                    status,
                    ""),
                    true);
            com.huawei.hms.aaid.utils.a_2.v("", "", result);
            return result;
        }
        LogStore.getInstance(listener.context)
                .append(new StringBuilder(decryptString(""))
                .append(status)
                .append(decryptString(""))
                .append(decryptString(""))
                .toString(), true);
        EventLog.error(decryptString(""),
                decryptString(""),
                com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")),
                status,
                ""),
                true);
        com.huawei.hms.aaid.utils.a_2.v("", "", result);
        return result;
    }
}
