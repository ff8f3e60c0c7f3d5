package com.caldefen.android.vtap;

import android.content.Context;
import java.math.BigInteger;
import java.util.ArrayList;
import vkey.android.vtap.vtapTAInterface;

public class VTapImpl implements VTapInterface{

    private int digits = 8;
    private Context context;
    public String tokenSerial;
    private ProvisionListener session;

    @Override
    public ArrayList<String> generateCR(String challenge)
    {
        String tsn = this.getTokenSerial();
        boolean isProvisioningDone = isProvisioningDone();
        ArrayList<String> resultList = new ArrayList<>();

        if (!isProvisioningDone || tsn.equalsIgnoreCase(decryptString(""))
                || getTokenType(tsn)!=TokenType.OTP)
        {
            com.huawei.hms.aaid.utils.a_2.v("", "", resultList);

            return resultList;
        }

        boolean isChallengeValid = (challenge != null) && !challenge.isEmpty() && challenge.matches(decryptString(""))
                && (challenge.length() <= 40);

        if (!isChallengeValid) {
            com.huawei.hms.aaid.utils.a_2.v("", "", resultList);
            return resultList;
        }

        session = new ProvisionListener(context);
        int codeLength = digits;
        long vmHandle = session.vm.getVmHandle();
        if (vmHandle != 0)  {
            int[] pReadInterval = new int[]{0};
            BigInteger value = new BigInteger(challenge);
            String cr = value.toString(16);
            int generateCrRet = vtapTAInterface.getInstance(session.context).generateCR(vmHandle, cr, cr.length(),
                    pReadInterval, codeLength);
            session.vm.releaseVmHandle();

            new StringBuilder(decryptString(""));
            decryptString("");
            decryptString("");

            if (generateCrRet > 0) {
                FileLogger.getInstance(session.context).log(decryptString(""), true);
                RemoteLogger.logInfo(decryptString(""),
                        decryptString(""),
                        decryptString(""),
                        true);

                String generateCrRetStr = String.format(
                        com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), codeLength, ""),
                        Integer.valueOf(generateCrRet));
                String pReadIntervalStr = String.valueOf(pReadInterval[0]);

                resultList.add(generateCrRetStr);
                resultList.add(pReadIntervalStr);

            } else {
                if (generateCrRet == -0x76C4) {
                    StringBuilder sbLogger = new StringBuilder(decryptString(""));
                    sbLogger.append(generateCrRet).append(decryptString("")).append(decryptString(""));
                    FileLogger.getInstance(session.context).log(sbLogger.toString(), true);

                    RemoteLogger.logError(decryptString(""), decryptString(""),
                            com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), generateCrRet, ""),
                            true);

                    resultList = new ArrayList<String>();
                    com.huawei.hms.aaid.utils.a_2.v("", "", resultList);
                } else if (generateCrRet == -0x76C6) {
                    StringBuilder sbLogger = new StringBuilder(decryptString(""));
                    sbLogger.append(generateCrRet).append(decryptString("")).append(decryptString(""));
                    FileLogger.getInstance(session.context).log(sbLogger.toString(), true);

                    RemoteLogger.logError(decryptString(""), decryptString(""),
                            com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), generateCrRet, ""),
                            true);

                    resultList = new ArrayList<String>();
                    com.huawei.hms.aaid.utils.a_2.v("", "", resultList);
                } else {
                    if (ErrorCodeSet.codes.contains(generateCrRet)) {
                        StringBuilder sbLogger = new StringBuilder(decryptString(""));
                        sbLogger.append(generateCrRet).append(decryptString("")).append(decryptString(""));
                        FileLogger.getInstance(session.context).log(sbLogger.toString(), true);

                        RemoteLogger.logError(decryptString(""), decryptString(""),
                                com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), generateCrRet, ""),
                                true);

                        resultList = new ArrayList<String>();
                        com.huawei.hms.aaid.utils.a_2.v("", "", resultList);

                    } else if (generateCrRet == -30303) {
                        StringBuilder sbLogger = new StringBuilder(decryptString(""));
                        sbLogger.append(generateCrRet).append(decryptString("")).append(decryptString(""));
                        FileLogger.getInstance(session.context).log(sbLogger.toString(), true);

                        RemoteLogger.logError(decryptString(""), decryptString(""),
                                com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), generateCrRet, ""),
                                true);

                        resultList = new ArrayList<String>();
                        com.huawei.hms.aaid.utils.a_2.v("", "", resultList);

                    } else if (generateCrRet == -30302) {
                        StringBuilder sbLogger = new StringBuilder(decryptString(""));
                        sbLogger.append(generateCrRet).append(decryptString("")).append(decryptString(""));
                        FileLogger.getInstance(session.context).log(sbLogger.toString(), true);

                        RemoteLogger.logError(decryptString(""), decryptString(""),
                                com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), generateCrRet, ""),
                                true);

                        resultList = new ArrayList<String>();
                        com.huawei.hms.aaid.utils.a_2.v("", "", resultList);
                    } else {
                        StringBuilder sbLogger = new StringBuilder(decryptString(""));
                        sbLogger.append(generateCrRet).append(decryptString("")).append(decryptString(""));
                        FileLogger.getInstance(session.context).log(sbLogger.toString(), true);

                        RemoteLogger.logError(decryptString(""), decryptString(""),
                                com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), generateCrRet, ""),
                                true);

                        resultList = new ArrayList<String>();
                        com.huawei.hms.aaid.utils.a_2.v("", "", resultList);
                    }
                }
            }
        } else {
            StringBuilder sbLogger = new StringBuilder(decryptString(""));
            sbLogger.append(vmHandle);
            FileLogger.getInstance(session.context)
                    .log(sbLogger.toString(), true);

            StringBuilder errorBuilder = new StringBuilder(decryptString(""));
            errorBuilder.append(vmHandle);

            RemoteLogger.logError(decryptString(""), decryptString(""), errorBuilder.toString(), true);

            resultList.add(decryptString(""));
            resultList.add(decryptString(""));
        }

        return resultList;
    }

}
