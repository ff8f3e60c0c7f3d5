/*
 * Holds three integer hashes that Gson fills from a JSON response by their serialized names, and
 * carries them between Android components as a Parcelable. The three values are written in a fixed
 * order and read back in that same order, and both sides must keep matching.
 */
package com.caldefen.android.secure.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.DataSyncCheckRespondCreator;

import com.google.gson.annotations.SerializedName;

public class DataSyncCheckRespond implements Parcelable {

	private static long[] xorKeys=new long[4];

	static {
		xorKeys[0] = 1646752071;
		xorKeys[1] = 694820691;
		xorKeys[2] = 729967216;
		xorKeys[3] = 1176051266;

	}

	/**
	 * Android finds a Parcelable's creator through this public static field, and this one is built
	 * from a separate creator class.
	 */
	public static final Creator<DataSyncCheckRespond> CREATOR = new DataSyncCheckRespondCreator();
	
	@SerializedName("td_hash")
	public int tdHash;
	
	@SerializedName("ad_hash")
	public int adHash;
	
	@SerializedName("dd_hash")	
	public int ddHash;		

	public DataSyncCheckRespond() {}

	@Override
	public int describeContents() {
		// The flags come from XORing a static key with a constant, not from a literal.
		return (int) DataSyncCheckRespond.xorKeys[0] ^ 0x62277147;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order tdHash, adHash, ddHash must match the reads in the Parcel constructor, or
		// values land in the wrong fields.
		dest.writeInt(tdHash);
		dest.writeInt(adHash);
		dest.writeInt(ddHash);
	}
	
	public DataSyncCheckRespond(Parcel in) {
		this.tdHash = in.readInt();
		this.adHash = in.readInt();		
		this.ddHash = in.readInt();
	}
}
