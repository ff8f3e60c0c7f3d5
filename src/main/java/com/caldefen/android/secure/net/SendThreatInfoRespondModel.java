/*
 * Holds the string "code" field that Gson fills from a JSON response, and carries it between
 * Android components as a Parcelable. The single writeString must stay paired with the single
 * readString in the Parcel constructor.
 */
package com.caldefen.android.secure.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.ResponseModelCreator;

import com.google.gson.annotations.SerializedName;

public class SendThreatInfoRespondModel implements Parcelable {

	private static long[] xorKeys=new long[4];

	static {
		xorKeys[0] = 1625947211;
		xorKeys[1] = 1855452432;
		xorKeys[2] = 73917202;
		xorKeys[3] = 91957692;
		
	}

	/**
	 * Android requires this public static creator, which rebuilds instances from a Parcel.
	 */
	public static final Creator<SendThreatInfoRespondModel> CREATOR = new ResponseModelCreator();
	
	@SerializedName("code")
	public String code;

	public SendThreatInfoRespondModel() {}

	@Override
	public int describeContents() {
		// As in DataSyncCheckRespond, the flags are a static key XORed with a constant.
		return (int) SendThreatInfoRespondModel.xorKeys[0] ^ 0x60e9fc4b;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
	}
	
	public SendThreatInfoRespondModel(Parcel in) {
		this.code = in.readString();
	}
}
