package com.caldefen.android.vtap;

import android.content.Context;
import java.util.ArrayList;
import vkey.android.vtap.vtapTAInterface;

public class VTapImpl implements VTapInterface {
	// digits of OTP
	private int digits = 8;
	public String tokenSerial;
	private Context context;
	private ProvisionListener session;

	@Override
	public ArrayList<String> generateTOTP(int intervalCount) {
		ArrayList<String> otpInfo = new ArrayList<String>();

		String tokenSerial = getTokenSerial();
		if (!isProvisioningDone() || tokenSerial.equalsIgnoreCase(decryptString("")) || getTokenType(tokenSerial) != TokenType.OTP) {
			com.huawei.hms.aaid.utils.a_2.v("", "", otpInfo);
			return otpInfo;
		}
		session = new ProvisionListener(context);
		int digits = this.digits;
		long vmHandle = this.session.vmManager.getVmHandle();
		java.util.ArrayList<java.lang.String> arrayList;
		arrayList = new ArrayList<String>();
		if (vmHandle == 0L) {
			FileLogger.getInstance(this.session.context).log((new StringBuilder(decryptString(""))).append(vmHandle).toString(), true);
			RemoteLogger.logError(decryptString(""), decryptString(""), (new StringBuilder(decryptString(""))).append(vmHandle).toString(), true);
			arrayList.add(decryptString(""));
			arrayList.add(decryptString(""));
			return arrayList;
		}

		int totpInterval[] = new int[1];
		totpInterval[0] = 0;

		int errorCode = vtapTAInterface.getInstance(this.session.context).generateTotp(vmHandle, totpInterval, intervalCount, digits);
		session.vmManager.releaseVmHandle();
		new StringBuilder(decryptString(""));
		decryptString("");
		decryptString("");
		FileLogger fileLogger;
		if (errorCode > 0){
			String otp;
			fileLogger = FileLogger.getInstance(this.session.context);
			fileLogger.log(decryptString(""), true);
			RemoteLogger.logInfo(decryptString(""), decryptString(""), decryptString(""), true);
			otp = String.format(com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), digits, ""), new Object[] {
					Integer.valueOf(errorCode)
			});

			arrayList.add(otp);
			arrayList.add(String.valueOf(totpInterval[0]));

		}
		else if (errorCode == -30405) {
			String otp;
			fileLogger = FileLogger.getInstance(this.session.context);
			fileLogger.log((new StringBuilder(decryptString(""))).append(errorCode).append(decryptString("")).append(decryptString("")).toString(), true);
			RemoteLogger.logError(decryptString(""), decryptString(""), com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), errorCode, ""), true);
			otp = "";
			com.huawei.hms.aaid.utils.a_2.v(otp, otp, arrayList);

		}
		else if (errorCode == -30406) {
			String otp;
			fileLogger=  FileLogger.getInstance(this.session.context);
			fileLogger.log((new StringBuilder(decryptString(""))).append(errorCode).append(decryptString("")).append(decryptString("")).toString(), true);
			RemoteLogger.logError(decryptString(""), decryptString(""), com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), errorCode, ""), true);
			otp = "";
			com.huawei.hms.aaid.utils.a_2.v(otp, otp, arrayList);
		}
		else if (ErrorCodeSet.codes.contains(Integer.valueOf(errorCode))) {
			String otp;
			fileLogger =  FileLogger.getInstance(this.session.context);
			fileLogger.log((new StringBuilder(decryptString(""))).append(errorCode).append(decryptString("")).append(decryptString("")).toString(), true);
			RemoteLogger.logError(decryptString(""), decryptString(""), com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), errorCode, ""), true);
			otp = "";
			com.huawei.hms.aaid.utils.a_2.v(otp, otp, arrayList);
		}
		else if (errorCode == -30303) {
			String otp;
			fileLogger =  FileLogger.getInstance(this.session.context);
			fileLogger.log((new StringBuilder(decryptString(""))).append(errorCode).append(decryptString("")).append(decryptString("")).toString(), true);
			RemoteLogger.logError(decryptString(""), decryptString(""), com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), errorCode, ""), true);
			otp = "";
			com.huawei.hms.aaid.utils.a_2.v(otp, otp, arrayList);

		}
		else if (errorCode == -30302) {
			String otp;
			fileLogger = FileLogger.getInstance(this.session.context);
			fileLogger.log((new StringBuilder(decryptString(""))).append(errorCode).append(decryptString("")).append(decryptString("")).toString(), true);
			RemoteLogger.logError(decryptString(""), decryptString(""), com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), errorCode, ""), true);
			otp = "";
			com.huawei.hms.aaid.utils.a_2.v(otp, otp, arrayList);
		}
		else {
			String otp;
			fileLogger = FileLogger.getInstance(this.session.context);
			fileLogger.log((new StringBuilder(decryptString(""))).append(errorCode).append(decryptString("")).append(decryptString("")).toString(), true);
			RemoteLogger.logError(decryptString(""), decryptString(""), com.huawei.hms.aaid.utils.a_2.o(new StringBuilder(decryptString("")), errorCode, ""), true);
			otp = "";
			com.huawei.hms.aaid.utils.a_2.v(otp, otp, arrayList);
		}


		return arrayList;

	}
}
